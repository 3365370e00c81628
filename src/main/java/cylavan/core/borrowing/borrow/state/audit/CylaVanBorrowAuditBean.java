/*
 * Web bean behind the borrow audit pages. It submits a draft borrow into pre-audit, marks a
 * bidding borrow as succeeded, and supplies AuditingHandlerBorrow for audit posts. It also exposes
 * view values: the next step name, whether the current user may audit, and which enabled audit
 * steps lack an authority. Prototype scope gives each lookup a new instance, so the lazily filled
 * fields cache per instance, with null meaning not yet computed. Both actions redirect whether or
 * not they succeed, leaving the outcome in the notice.
 */
package cylavan.core.borrowing.borrow.state.audit;

import java.util.List;

import luna.core.bizz.auditing.IAuditingHandler;

import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowBaseBean;
import cylavan.core.borrowing.borrow.CylaVanBorrowWrapper;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 借款审核Bean
 * 
 */
@Scope("prototype")
@Controller("cylaVanBorrowAuditBean")
public class CylaVanBorrowAuditBean extends CylaVanBorrowBaseBean
{

	/**
	 * Request parameter names that are also used as keys in the state-transform argument map.
	 */
	public static final String PARAM_BORROW_COUNT = "borrowCount";
	public static final String PARAM_BID_TIME = "bidTime";
	public static final String NOTIFY_SUBMIT_DRAFT_OK = "submitDraftOK";

	public static final String NOTIFY_AUDIT_BORROW_OK = "auditBorrowOK";

	public static final String NOTIFY_AUDIT_NOTE_ERROR = "auditNoteError";

	public static final String NOTIFY_MAKE_BORROW_SUCCESS_OK = "makeBorrowSuccessOK";

	/**
	 * 微任务审核权限值元数据测试结果。用于查看
	 */
	private Boolean _auditAuthMetaOK;
	private List<String> _missingAuditAuthConfigKeys;

	private String _borrowNextStepName4Audit;
	private Boolean _hasAuditAuth;

	/**
	 * 提交草稿状态的借款标
	 */
	public String submitDraftBorrow()
	{
		final CylaVanBorrow borrow = getBorrow();

		// Authority is checked only after the borrow is confirmed to be a complete draft.
		if (checkBorrow4DraftSubmit(borrow)
				&& checkAuth(borrow))
		{
			// 提交草稿为预审状态
			handleBorrowStateTransform(borrow.getId(),
					BorrowAction.SUBMIT_TO_PRE_AUDIT, "");
			setNotify(NOTIFY_SUBMIT_DRAFT_OK);
		}
		return redirect();
	}

	private boolean checkBorrow4DraftSubmit(final CylaVanBorrow borrow)
	{
		// A missing borrow and a borrow past DRAFT share the noBorrow notice. After that, steps 2,
		// 3 and 4 must all be complete, checked in that order.
		if (borrow == null || borrow.getId() == null
				|| borrow.getBorrowState() != BorrowState.DRAFT)
		{
			setNotify("noBorrow");
			return false;
		}
		else
		{
			final CylaVanBorrowWrapper wrapper = (CylaVanBorrowWrapper) borrow
					.getEntityWrapper();

			if (!wrapper.isStep2OK())
			{
				setNotify("noStep2Error");
				return false;
			}

			if (!wrapper.isStep3OK())
			{
				setNotify("noStep3Error");
				return false;
			}

			if (!wrapper.isStep4OK())
			{
				setNotify("noStep4Error");
				return false;
			}

			return true;
		}
	}

	/**
	 * 提交一个审核时，任务的下一个状态名称
	 */
	public String getBorrowNextStepName4Audit()
	{
		// Computed once per instance from the audited borrow's current type and state.
		if (_borrowNextStepName4Audit == null)
		{
			final CylaVanBorrow borrow = (CylaVanBorrow) getAuditingItem();
			_borrowNextStepName4Audit = BorrowAuditStepUtil
					.getBorrowNextStateNameWhenSubmitOrAuditApprove(
							borrow.getBorrowType(), borrow.getBorrowState());
		}
		return _borrowNextStepName4Audit;
	}

	/**
	 * 是否有微任务审核权限
	 */
	public boolean isHasAuditAuth()
	{
		if (_hasAuditAuth == null)
		{
			// Defaults to false, so a missing borrow or a disabled step caches a denial instead of
			// being rechecked.
			_hasAuditAuth = false;
			final CylaVanBorrow borrow = (CylaVanBorrow) getAuditingItem();
			if (borrow != null
					&& BorrowAuditStepUtil.isAuditStepAvailable(borrow))
			{
				final String authKey = BorrowAuditStepUtil
						.getAuditAuthorityKey(borrow);
				_hasAuditAuth = this
						.checkAuthNoNotify(authKey);
			}
		}
		return _hasAuditAuth;
	}

	/**
	 * {@inheritDoc} 审核处理器
	 */
	@Override
	protected IAuditingHandler getAuditingHandlerInner()
	{
		final ICylaVanBorrowAuditLogic auditLogic = getLogicService(ICylaVanBorrowAuditLogic.class);
		// The handler reads parameters and services back through this bean.
		return new AuditingHandlerBorrow(this, auditLogic);
	}

	/**
	 * 审核步骤名与权限设置是否匹配
	 */
	public boolean isAuditAuthMetaOK()
	{
		if (_auditAuthMetaOK == null)
		{
			// True when every enabled audit step has a matching authority record.
			_auditAuthMetaOK = getMissingAuditAuthConfigKeys().isEmpty();
		}
		return _auditAuthMetaOK;
	}

	/**
	 * 返回未设置权限的审核步骤名称(lunaconfig.key)
	 */
	public List<String> getMissingAuditAuthConfigKeys()
	{
		if (_missingAuditAuthConfigKeys == null)
		{
			final ICylaVanBorrowAuditLogic borrowAuditLogic = getLogicService(ICylaVanBorrowAuditLogic.class);
			_missingAuditAuthConfigKeys = borrowAuditLogic
					.getMissingAuditAuthConfigKeys();
		}
		return _missingAuditAuthConfigKeys;
	}

	/**
	 * 设置借款已经成功
	 */
	public String makeBorrowSuccess()
	{
		final Long borrowId = getRequestEnv().getParamLong("brid");
		// Requires R_MAKE_BORROW_SUCCESS and a borrow still in BIDDING, the only state from which
		// the SUCCESS action advances.
		if (checkAuth("R_MAKE_BORROW_SUCCESS")
				&& checkBorrow4MakeBorrowSuccess(borrowId))
		{
			handleBorrowStateTransform(borrowId, BorrowAction.SUCCESS, "");
			setNotify(NOTIFY_MAKE_BORROW_SUCCESS_OK);
		}
		return redirect();
	}

	private boolean checkBorrow4MakeBorrowSuccess(final Long borrowId)
	{
		final CylaVanBorrow borrow = getLogicService().getEntity(borrowId);
		if (borrow == null || borrow.getBorrowState() != BorrowState.BIDDING)
		{
			setNotify("noBorrow");
			return false;
		}
		return true;
	}

}
