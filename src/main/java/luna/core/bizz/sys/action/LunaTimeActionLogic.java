/*
 * Service that creates, finds and expires time actions through conditions on user, type, code and
 * expiry. addAction first asks getAvailableLunaTimeAction for a live action, so a user keeps one
 * reusable action per type while it lasts.
 */
package luna.core.bizz.sys.action;

import java.security.SecureRandom;
import java.util.Date;

import luna.core.logic.LogicAbstract;
import luna.util.DateUtil;

import org.springframework.stereotype.Service;

@Service("iLunaTimeActionLogic")
public class LunaTimeActionLogic extends LogicAbstract<LunaTimeAction> implements ILunaTimeActionLogic {

	/**
	 * One shared SecureRandom makes codes unpredictable, since a request holding only the code can
	 * act on it.
	 */
	private static final SecureRandom ACTION_CODE_RANDOM = new SecureRandom();

	public LunaTimeActionLogic() {
	}

	private static Long newActionCode() {
		// Clearing the sign bit keeps codes non-negative: -1 becomes Long.MAX_VALUE.
		return ACTION_CODE_RANDOM.nextLong() & Long.MAX_VALUE;
	}

	@Override
	public LunaTimeAction addAction(final Long userId, final LunaTimeActionType actionType, final int mins2expried,
			final String note, final Date time) {
		// Reusing the live action keeps its code, takes the new note (a second binding mail goes to
		// the address asked for last) and pushes expiry out. Time 10:00 plus 30 minutes gives 10:30.
		LunaTimeAction lunaTimeAction = this.getAvailableLunaTimeAction(userId, actionType, time);
		if (lunaTimeAction == null) {
			lunaTimeAction = new LunaTimeAction();
			lunaTimeAction.setUserId(userId);
			lunaTimeAction.setActionType(actionType);
			lunaTimeAction.setCreatedDate(time);
			lunaTimeAction.setActionCode(newActionCode());
		}
		// A null note becomes empty because the column is not nullable.
		lunaTimeAction.setNote(note == null ? "" : note);
		lunaTimeAction.setExpiredTime(DateUtil.addMin(time, mins2expried));
		return this.saveEntityTX(lunaTimeAction);
	}

	@Override
	public LunaTimeAction getAvailableLunaTimeAction(final Long userId, final LunaTimeActionType actionType,
			final Date time) {
		LunaTimeActionCondition cd = new LunaTimeActionCondition();
		cd.eqUserId(userId);
		cd.eqActionType(actionType.getValue());
		cd.expiredTimeAfter(time);
		// Matches user, type and an expiry at or after time; addAction treats a null result as
		// none found.
		return this.getEntity(cd);
	}

	@Override
	public LunaTimeAction getAction(final Long actionCode) {
		LunaTimeActionCondition cd = new LunaTimeActionCondition();
		cd.eqActionCode(actionCode);
		return this.getEntity(cd);
	}

	@Override
	public void makeLunaTimeActionExpiredNoTran(final Long lunaTimeActionId) {
		LunaTimeAction timeAction = this.getEntity(lunaTimeActionId);
		// Zero makes the stored expiry earlier than any time whose long form is positive, so
		// expiredTimeAfter no longer matches it; saving uses saveEntity, not the saveEntityTX that
		// addAction uses.
		timeAction.setExpiredTimeLong(0L);
		this.saveEntity(timeAction);
	}
}
