/*
 * Service-side borrow audit logic. It derives the authority key for a borrow's current step, loads
 * the audited borrow with its user data filled in, and reports which enabled audit steps have no
 * matching authority record. The generic audit transaction and SMS notice entry points are refused
 * with LunaLogicException, because borrow audits run through the state handler instead.
 */
package cylavan.core.borrowing.borrow.state.audit;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import luna.core.bizz.auditing.AuditState;
import luna.core.bizz.basicdata.user.authority.ILunaAuthorityLogic;
import luna.core.bizz.basicdata.user.authority.LunaAuthority;
import luna.core.bizz.basicdata.user.authority.LunaAuthorityCondition;
import luna.core.exception.LunaLogicException;
import luna.core.logic.LogicAbstract;
import luna.util.ArrayUtil;
import luna.util.oplog.LunaOpReturn;

import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;

import org.springframework.stereotype.Service;

/**
 * 借款审核 业务类
 * 
 */
@Service("iCylaVanBorrowAuditLogic")
public class CylaVanBorrowAuditLogic extends LogicAbstract<
		CylaVanBorrow> implements ICylaVanBorrowAuditLogic
{

	@Override
	public List<String> getMissingAuditAuthConfigKeys()
	{
		// Maps each expected authority key to its config key. If several steps map to the same
		// authority key, only the last config key is kept.
		final Map<String, String> shouldExistAuthKeyData = new HashMap<>();
		final List<BorrowType> allborrowTypes = BorrowType
				.getAllBorrowTypes();
		final List<BorrowState> allAuditState = BorrowState
				.getAllAuditStates();
		for (final BorrowType borrowType : allborrowTypes)
		{
			for (final BorrowState borrowState : allAuditState)
			{
				if (BorrowAuditStepUtil.isAuditStepAvailable(borrowType, borrowState))
				{
					final String configKey = BorrowAuditStepUtil.getConfigKey(
							borrowType, borrowState);
					final String authKey = BorrowAuditStepUtil
							.getAuditAuthorityKey(borrowType, borrowState);
					shouldExistAuthKeyData.put(authKey, configKey);
				}
			}
		}

		// A single query fetches every expected authority, and the results are then indexed by
		// their _authKey field.
		final LunaAuthorityCondition cd = new LunaAuthorityCondition();
		cd.inAuthKey(ArrayUtil.toList(shouldExistAuthKeyData.keySet()));
		final ILunaAuthorityLogic authorityLogic = getService(
				ILunaAuthorityLogic.class);
		final List<
				LunaAuthority> authorities = authorityLogic.getItems(cd);
		final Map<String, LunaAuthority> authorityMap = ArrayUtil.toMap("_authKey",
				authorities);
		final List<String> missingKeys = new ArrayList<>();
		for (final Map.Entry<String, String> en : shouldExistAuthKeyData.entrySet())
		{
			// The config key, not the authority key, is reported, so the list names which
			// configured step lacks a right.
			if (!authorityMap.containsKey(en.getKey()))
			{
				missingKeys.add(en.getValue());
			}
		}
		return missingKeys;
	}

	@Override
	public String getAuditAuthorityKey(final Long borrowId)
	{
		// Uses the borrow's current state, so the key changes as the borrow moves through its
		// steps.
		final CylaVanBorrow borrow = getEntity(borrowId);
		return BorrowAuditStepUtil.getAuditAuthorityKey(
				borrow.getBorrowType(), borrow.getBorrowState());
	}

	@Override
	public LunaOpReturn doAuditingTX(final Long itemId, final AuditState auditState, final String auditNote, final Date time, final Long loginUserId)
	{
		throw new LunaLogicException("借款审核使用状态处理器完成，不调用此方法");
	}

	@Override
	public void sendAuditingSmsNotify(final Long itemId, final AuditState auditState, final Date time, final HttpServletRequest request)
	{
		throw new LunaLogicException("借款审核动作不发送手机通知消息");
	}

	@Override
	public CylaVanBorrow getAuditingItem(final Long itemId)
	{
		final CylaVanBorrow borrow = getEntity(itemId);
		if (borrow != null)
		{
			final ICylaVanUserCacheLogic userCacheLogic = getService(
					ICylaVanUserCacheLogic.class);
			// User details are filled only for a found borrow; an unknown id returns null.
			userCacheLogic.fillUsers(new CylaVanBorrow[] { borrow });
			return borrow;
		}
		return null;
	}

}
