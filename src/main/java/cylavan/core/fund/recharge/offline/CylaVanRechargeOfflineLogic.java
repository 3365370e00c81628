/*
 * Takes offline recharge requests through submission, review and crediting. applyTX saves a
 * request with an optional applicant note. doAuditingTX sets the reviewer's chosen state and
 * stores a review note. doRechargeOfflineTX credits the user's recharge account and marks the
 * request complete, but only from the pending-recharge state. Each state change saves the entity
 * and then resets its cache entry. postHandleEntity attaches the bank and note to each record's
 * wrapper, using one bulk lookup for banks and one for notes. A rejection can send an SMS to the
 * applicant; any failure there is logged and not thrown.
 */
package cylavan.core.fund.recharge.offline;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import luna.core.bizz.auditing.AuditState;
import luna.core.bizz.basicdata.bank.LunaBank;
import luna.core.bizz.basicdata.user.LunaUserWrapperBase;
import luna.core.bizz.sys.sms.ILunaSmsLogic;
import luna.core.exception.LunaLogicException;
import luna.data.IEntity;
import luna.util.ArrayUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import cylavan.core.fund.account.recharge.ICylaVanAccountRechargeLogic;
import cylavan.core.fund.recharge.offline.note.ICylaVanRechargeOfflineNoteLogic;
import cylavan.core.fund.recharge.offline.note.CylaVanRechargeOfflineNote;
import cylavan.core.fund.recharge.offline.note.CylaVanRechargeOfflineNoteCondition;
import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.bank.ICylaVanBankLogic;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;
import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

/**
 * 线下充值GRID逻辑层实现
 */
@Service("iCylaVanRechargeOfflineLogic")
public class CylaVanRechargeOfflineLogic extends LogicCacheUserBeseAbstract<CylaVanRechargeOffline> implements
		ICylaVanRechargeOfflineLogic {

	//--------------- 字段定义 ----------------//

	private final Log _logger = LogFactory.getLog(CylaVanRechargeOfflineLogic.class);

	//--------------- 公开函数 ----------------//

	@Override
	public int getRechargeOfflinePendingCount() {
		// Counts requests that still need action: those under review and those waiting to be
		// credited.
		CylaVanRechargeOfflineCondition cd = new CylaVanRechargeOfflineCondition();
		cd.inStates(AuditState.AUDITING, AuditState.RECHARGE_OFFLINE_PENDING);
		return getDataCount(cd);
	}

	@Override
	public void doRechargeOfflineTX(Long rechargeOfflineId, Date time, Long userId) {
		// Calls the inner method and drops the LunaOpReturn it builds for its LunaOpLog
		// annotation.
		doRechargeOfflineInner(rechargeOfflineId, time, userId);
	}

	@LunaOpLog(type = LunaOpType.DO_RECHARGE_OFFLINE)
	private LunaOpReturn doRechargeOfflineInner(Long rechargeOfflineId, Date time, Long userId) {
		CylaVanRechargeOffline rechargeOffline = getEntity(rechargeOfflineId);
		// Crediting is allowed only from the pending-recharge state. The state becomes complete
		// right after crediting, so a second call for the same id throws here instead of crediting
		// twice.
		if (rechargeOffline.getState() != AuditState.RECHARGE_OFFLINE_PENDING) {
			String errMsg = "线下充值不为“待充值”时执行入账操作，"
					+ (new StringBuilder()).append("rechargeOfflineId=").append(rechargeOfflineId).append("，userId=")
							.append(userId).toString();
			throw new LunaLogicException(errMsg);
		}
		// 更新充值账户
		ICylaVanAccountRechargeLogic rechargeLogic = getService(ICylaVanAccountRechargeLogic.class);
		// The account is credited before the state changes. If this call throws, the request stays
		// pending and can be retried.
		rechargeLogic.doRechargeNoTran(rechargeOffline, time);
		// 更新线下充值状态
		{
			rechargeOffline.setState(AuditState.RECHARGE_OFFLINE_COMPLETE);
			saveEntity(rechargeOffline);
			// Clears the cached copy for this id after saving, so a later read by id does not
			// return the old pending state.
			resetCache(rechargeOffline.getCylaVanRechargeOfflineId());
		}
		// 返回LOG
		ICylaVanUserLogic userLogic = getService(ICylaVanUserLogic.class);
		CylaVanUser user = userLogic.getUserRaw(rechargeOffline.getUserId());
		// The log detail is the applicant's display name and the amount joined by ";". The last
		// argument is the operator's userId, not the applicant's.
		return new LunaOpReturn(LunaOpResult.SUCCEED, rechargeOffline.getCylaVanRechargeOfflineId(),
				(new StringBuilder()).append(user.getName()).append(";").append(rechargeOffline.getAmount()).toString(),
				userId);
	}

	@Override
	protected <E extends IEntity> void postHandleEntity(List<E> entities) {
		// An empty batch returns at once, so no bank or note lookup runs with an empty id set.
		if (entities.isEmpty()) {
			return;
		}
		List<CylaVanRechargeOffline> rechargeOfflines = ArrayUtil.toList(entities);
		// 填充银行信息
		fillRechargeBank(rechargeOfflines);
		// 填充备注
		fillRechargeNote(rechargeOfflines);
	}

	/**
	 * 填充银行信息
	 */
	private void fillRechargeBank(List<CylaVanRechargeOffline> rechargeOfflines) {
		// 准备银行映射
		Map<Long, List<CylaVanRechargeOffline>> rechargeOfflinesMap = ArrayUtil.toMap1ToMany("_bankId", rechargeOfflines);
		// 填充银行信息
		ICylaVanBankLogic bankLogic = getService(ICylaVanBankLogic.class);
		// One bulk query covers every distinct bank id. The records are grouped by bank id, so one
		// LunaBank object is shared by all records that point to it.
		List<LunaBank> banks = bankLogic.getBanks(rechargeOfflinesMap.keySet());
		for (LunaBank lunaBank : banks) {
			// A record whose bank is not returned keeps a null bank on its wrapper.
			List<CylaVanRechargeOffline> offlines = rechargeOfflinesMap.get(lunaBank.getId());
			for (CylaVanRechargeOffline rechargeOffline : offlines) {
				// The cast expects each entity's wrapper to be a CylaVanRechargeOfflineWrapper.
				CylaVanRechargeOfflineWrapper wrapper = (CylaVanRechargeOfflineWrapper) rechargeOffline
						.getEntityWrapper();
				wrapper.setRechargeOfflineBank(lunaBank);
			}
		}
	}

	/**
	 * 填充备注
	 */
	private void fillRechargeNote(List<CylaVanRechargeOffline> rechargeOfflines) {
		// 准备线下充值映射
		Map<Long, CylaVanRechargeOffline> rechargeOfflinesMap = ArrayUtil.toMap("_cylaVanRechargeOfflineId",
				rechargeOfflines);
		// 填充备注
		ICylaVanRechargeOfflineNoteLogic rechargeOfflineNoteLogic = getService(ICylaVanRechargeOfflineNoteLogic.class);
		// Notes for all records in the batch are fetched in one call, keyed by request id.
		List<CylaVanRechargeOfflineNote> rechargeOfflineNotes = rechargeOfflineNoteLogic.getNotes(rechargeOfflinesMap
				.keySet());
		// If several notes share a request id, the last one returned is the one kept. Requests
		// with no note keep a null note, which the wrapper's getNote turns into "".
		for (CylaVanRechargeOfflineNote rechargeOfflineNote : rechargeOfflineNotes) {
			CylaVanRechargeOfflineWrapper wrapper = (CylaVanRechargeOfflineWrapper) rechargeOfflinesMap.get(
					rechargeOfflineNote.getCylaVanRechargeOfflineId()).getEntityWrapper();
			wrapper.setRechargeOfflineNote(rechargeOfflineNote);
		}
	}

	//--------------- 审核管理相关 ---------------//

	@Override
	public CylaVanRechargeOffline getAuditingItem(Long itemId) {
		CylaVanRechargeOffline item = getEntity(itemId);
		ICylaVanUserCacheLogic userCacheLogic = getService(ICylaVanUserCacheLogic.class);
		// Fills user data for the single item before it goes to the review view, which reads the
		// applicant through getUser().
		userCacheLogic.fillUsers(item);
		return item;
	}

	@Override
	public void applyTX(CylaVanRechargeOffline rechargeOffline, String note) {
		// The request is saved before the note is built, because the note links to
		// rechargeOffline.getId().
		saveEntity(rechargeOffline);
		if (StrUtil.hasText(note)) {
			// A null or blank note skips note creation entirely. Otherwise getStrMax caps the text
			// at 100.
			note = StrUtil.getStrMax(note, 100);
			CylaVanRechargeOfflineNote rechargeOfflineNote = new CylaVanRechargeOfflineNote();
			// The note takes the request's creation date, not the current time.
			rechargeOfflineNote.setCreatedDate(rechargeOffline.getCreatedDate());
			rechargeOfflineNote.setNote(note);
			rechargeOfflineNote.setCylaVanRechargeOfflineId(rechargeOffline.getId());
			ICylaVanRechargeOfflineNoteLogic rechargeOfflineNoteLogic = getService(ICylaVanRechargeOfflineNoteLogic.class);
			rechargeOfflineNoteLogic.saveEntity(rechargeOfflineNote);
		}
	}

	@LunaOpLog(type = LunaOpType.AUDIT_RECHARGE_OFFLINE)
	@Override
	public LunaOpReturn doAuditingTX(Long itemId, AuditState auditState, String auditNote, Date time, Long userId) {
		CylaVanRechargeOffline rechargeOffline = getEntity(itemId);
		// A review is accepted only while isAuditing() is true. Otherwise it throws, and the
		// message includes the current state's caption.
		if (rechargeOffline.isAuditing() == false) {
			String errMsg = (new StringBuilder()).append("线下充值申请不处于审核中状态，itemId=").append(itemId).append(", 状态=")
					.append(rechargeOffline.getState().getCaption()).toString();
			throw new LunaLogicException(errMsg);
		}
		// 更新线下充值状态
		{
			// The reviewer's auditState becomes the new state. Its getLunaOpResult() also sets the
			// result that is logged.
			rechargeOffline.setState(auditState);
			saveEntity(rechargeOffline);
			resetCache(rechargeOffline.getCylaVanRechargeOfflineId());
		}
		// 更新备注
		if (StrUtil.hasText(auditNote)) {
			auditNote = StrUtil.getStrMax(auditNote, 100);
			ICylaVanRechargeOfflineNoteLogic rechargeOfflineNoteLogic = getService(ICylaVanRechargeOfflineNoteLogic.class);
			// Reuses this request's existing note row, or makes a new unsaved one, so the
			// applicant note and the review note share one row.
			CylaVanRechargeOfflineNote rechargeOfflineNote = getCylaVanRechargeOfflineNoteIfNoCreateTemp(
					rechargeOfflineNoteLogic, rechargeOffline.getCylaVanRechargeOfflineId(), time);
			// Replaces the date set by the helper, so the note ends up dated at the request's
			// creation whether it was found or newly made.
			rechargeOfflineNote.setCreatedDate(rechargeOffline.getCreatedDate());
			rechargeOfflineNote.setAudiNote(auditNote);
			rechargeOfflineNoteLogic.saveEntity(rechargeOfflineNote);
		}
		// 返回值
		ICylaVanUserLogic userLogic = getService(ICylaVanUserLogic.class);
		CylaVanUser user = userLogic.getEntity(rechargeOffline.getUserId());
		// The log detail here uses the login username, while the crediting log uses the display
		// name.
		return new LunaOpReturn(auditState.getLunaOpResult(), rechargeOffline.getId(), (new StringBuilder()).append(
				user.getUsername()).append(";").append(rechargeOffline.getAmount()).toString(), userId);
	}

	private CylaVanRechargeOfflineNote getCylaVanRechargeOfflineNoteIfNoCreateTemp(
			ICylaVanRechargeOfflineNoteLogic rechargeOfflineNoteLogic, Long rechargeOfflineId, Date time) {
		CylaVanRechargeOfflineNoteCondition cd = new CylaVanRechargeOfflineNoteCondition();
		cd.inRechargeOfflineIds(rechargeOfflineId);
		// A null result means the request has no note row yet. A new one is built, and saveEntity
		// in the caller stores it.
		CylaVanRechargeOfflineNote note = rechargeOfflineNoteLogic.getEntity(cd);
		if (note == null) {
			note = new CylaVanRechargeOfflineNote();
			note.setCreatedDate(time);
			note.setCylaVanRechargeOfflineId(rechargeOfflineId);
		}
		return note;
	}

	@Override
	public void sendAuditingSmsNotify(Long itemId, AuditState auditState, Date time, HttpServletRequest request) {
		try {
			// Only REJECT sends a message. Every other state leaves this method without doing
			// anything.
			if (auditState == AuditState.REJECT) {
				CylaVanRechargeOffline rechargeOffline = getEntity(itemId);
				// 发送短信提醒：线下充值被驳回
				ICylaVanUserLogic userLogic = getService(ICylaVanUserLogic.class);
				CylaVanUser user = userLogic.getEntity(rechargeOffline.getUserId());
				LunaUserWrapperBase userWrapper = (LunaUserWrapperBase) user.getEntityWrapper();
				// The text comes from the config template "sms_tem_recharge_offline_rejected",
				// with the masked username as its first format argument.
				String message = String.format(WebEnv.SINGLETON.getConfig("sms_tem_recharge_offline_rejected"),
						userWrapper.getUsernameMask());
				ILunaSmsLogic lunaSmsLogic = getLogicFacade().getService(ILunaSmsLogic.class);
				lunaSmsLogic.send(user, ArrayUtil.toList(user.getPhone()), false, message, time, request);
			}
		} catch (Exception e) {
			// Any exception, including a missing user or template, is logged with itemId and
			// auditState and then swallowed, so a failed SMS never reaches the caller.
			_logger.error((new StringBuilder()).append("sendAuditingSmsNotify() ERROR, itemId=").append(itemId)
					.append(", auditState=").append(auditState).toString(), e);
		}
	}

}
