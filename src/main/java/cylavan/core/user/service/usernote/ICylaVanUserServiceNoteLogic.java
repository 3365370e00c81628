/*
 * Service note logic contract that combines entity and cache access with two operations: a
 * transactional create-or-update of a user's note, and bulk attachment of notes to VIP records.
 */
package cylavan.core.user.service.usernote;

import java.util.Date;
import java.util.List;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.user.cache.IPageFromCache;
import cylavan.core.user.vip.CylaVanVip;

public interface ICylaVanUserServiceNoteLogic extends ILogic<CylaVanUserServiceNote>, ILogicCache,
		IPageFromCache<CylaVanUserServiceNote> {
	CylaVanUserServiceNote modifyUserNoteTX(final Long userId, final String note, final Date time);

	void fillUserNote(final List<CylaVanVip> vips);
}
