/*
 * Answers restriction queries by building a PelveVioBlackCondition on user id and type and reading
 * the matching rows through the cached logic base; lists it returns get their users filled in.
 */
package pelvevio.black;

import java.util.List;

import luna.data.IEntity;

import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.springframework.stereotype.Service;

@Service("iPelveVioBlackLogic")
public class PelveVioBlackLogic extends LogicCacheUserBeseAbstract<PelveVioBlack> implements
		IPelveVioBlackLogic {
	@Override
	public boolean checkBlackUser(Long userId, int type) {
		PelveVioBlackCondition condition = new PelveVioBlackCondition();
		condition.eqUserId(userId);
		condition.eqType(type);
		if (this.getItems(condition).size() > 0) {
			return true;
		}
		return false;
	}
	@Override
	public boolean checkOnlyRead(Long userId) {
		PelveVioBlackCondition condition = new PelveVioBlackCondition();
		condition.eqUserId(userId);
		// Same query as checkBlackUser, fixed to the READ_ONLY code.
		condition.eqType(PelveVioBlackType.READ_ONLY.getValue());
		if (this.getItems(condition).size() > 0) {
			return true;
		}
		return false;
	}
	@Override
	protected <E extends IEntity> void postHandleEntity(List<E> toList) {
		// Empty or null lists skip the user lookup.
		if(toList != null && toList.size() > 0){
			ICylaVanUserLogic userLogic  = this.getService(ICylaVanUserLogic.class);
			userLogic.fillUsers(toList);
		}
	}
	@Override
	public boolean checkTypeExist(int type, Long userId, Long editedId) {
		PelveVioBlackCondition condition = new PelveVioBlackCondition();
		condition.eqUserId(userId);
		condition.eqType(type);
		for (PelveVioBlack black : this.getItems(condition)) {
			// A row only conflicts if it is not the one being edited; for a new record editedId is
			// null, so any match counts.
			if (!black.getId().equals(editedId)) {
				return true;
			}
		}
		return false;
	}
}
