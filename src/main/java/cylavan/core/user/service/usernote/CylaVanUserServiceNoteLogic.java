/*
 * Cache-backed service for service notes. It creates or updates a user's note inside a transaction
 * and then resets that entity's cache entry. It also attaches cached notes to VIP records in bulk
 * by user id.
 */
package cylavan.core.user.service.usernote;

import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.util.ArrayUtil;

import cylavan.core.user.cache.LogicCacheUserBeseAbstract;
import cylavan.core.user.vip.CylaVanVip;
import cylavan.core.user.vip.CylaVanVipWrapper;

import org.springframework.stereotype.Service;

@SuppressWarnings("nls")
@Service("iCylaVanUserServiceNoteLogic")
public class CylaVanUserServiceNoteLogic extends LogicCacheUserBeseAbstract<CylaVanUserServiceNote>
		implements ICylaVanUserServiceNoteLogic {

	// Runs inside a transaction through the TX aspect woven around *TX methods.
	@Override
	public CylaVanUserServiceNote modifyUserNoteTX(Long userId, String note, Date time) {
		CylaVanUserServiceNoteCondition cd = new CylaVanUserServiceNoteCondition();
		cd.eqUserId(userId);
		CylaVanUserServiceNote serviceNote = this.getEntity(cd);
		// A user without a note gets a new entity stamped with the given time; an existing note
		// keeps its created date and only its text changes.
		if (serviceNote == null){
			serviceNote = new CylaVanUserServiceNote();
			serviceNote.setCreatedDate(time);
			serviceNote.setUserId(userId);
		}
		serviceNote.setNote(note);
		this.saveEntity(serviceNote);
		// Runs after the save, so a new note already has its generated id when its cache entry is
		// reset.
		this.resetCache(serviceNote.getId());
		return serviceNote;
	}

	@Override
	public void fillUserNote(List<CylaVanVip> vips) {
		// Null or empty input returns before any cache query.
		if (vips == null || vips.isEmpty()){
			return;
		}
		
		// VIPs are keyed by their _userId field so that every note can be fetched in one
		// in-user-id query and matched back to its VIP.
		Map<Long, CylaVanVip> vipsMap = ArrayUtil.toMap("_userId", vips);
		CylaVanUserServiceNoteCondition cd = new CylaVanUserServiceNoteCondition();
		cd.inUserId(ArrayUtil.toList(vipsMap.keySet()));
		List<CylaVanUserServiceNote> serviceNotes = this.getItemsFromCache(cd);
		for (CylaVanUserServiceNote serviceNote : serviceNotes){
			// The note is set on the VIP's entity wrapper, which is cast to CylaVanVipWrapper.
			CylaVanVipWrapper wrapper = (CylaVanVipWrapper) vipsMap.get(serviceNote.getUserId()).getEntityWrapper();
			wrapper.setServiceNote(serviceNote);
		}
		
	}

}
