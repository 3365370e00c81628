/*
 * Carries out a borrow audit request. doAuditing reads the audited id, the chosen action and the
 * note from the bean's request parameters, then runs three guards. If all pass, it hands the
 * action and an argument map to the bean's state transform and rebuilds the borrow's static detail
 * page. checkAudit2TargetResult is a separate validation hook: it accepts only approve or reject
 * and checks the optional borrow count and bid time. All state comes through the bean passed to
 * the constructor, which supplies parameters, services, authority checks and notices.
 */
package cylavan.core.borrowing.borrow.state.audit;

import java.util.Map;

import luna.core.bizz.auditing.AuditingHandler;
import luna.core.bizz.auditing.IAuditingLogic;
import luna.core.bizz.sys.sitestatic.ILunaSiteStaticLogic;
import luna.util.StrUtil;

import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;

/**
 * 借款审核处理器
 * 
 */
public class AuditingHandlerBorrow extends AuditingHandler<CylaVanBorrowAuditBean>
{

	public AuditingHandlerBorrow(final CylaVanBorrowAuditBean bean,
			final IAuditingLogic auditingLogic)
	{
		super(bean, auditingLogic);
	}

	/**
	 * 借款服务
	 */
	private ICylaVanBorrowLogic getBorrowLogic()
	{
		return getBean().getLogicService(ICylaVanBorrowLogic.class);
	}

	/**
	 * 
	 * 处理借款审核
	 */
	@Override
	protected void doAuditing()
	{
		// 获取参数
		final Long itemId = getBean().getParamLong("auditingId");
		final String auditResultStr = getBean().getParam("auditingResult");
		final String auditNote = getBean().getParam("auditingNote");

		// 审核业务判断器
		final ICylaVanBorrowAuditLogic auditLogic = getBean()
				.getLogicService(ICylaVanBorrowAuditLogic.class);

		// The guards short-circuit in order, so only the first failing one sets its notice. The
		// authority key comes from the borrow's current type and state, so the user needs the
		// right for this exact step.
		if (checkBorrowOldState(itemId)
				&& getBean().checkAuth(auditLogic.getAuditAuthorityKey(itemId))
				&& checkAuditNote(auditNote))
		{
			// 任务审核成功，进行任务状态的变迁处理
			final Map<String, Object> args = getBean().getArgs4StateHandle(
					auditNote);

			// Borrow count and bid time go into the map only when submitted, so transitions
			// without them receive no such entries.
			if (isHashBorrowCount())
			{
				args.put(CylaVanBorrowAuditBean.PARAM_BORROW_COUNT, getBean()
						.getParamInt(CylaVanBorrowAuditBean.PARAM_BORROW_COUNT));
			}

			if (getBean().isHasBidTime())
			{
				args.put(CylaVanBorrowAuditBean.PARAM_BID_TIME, getBean()
						.getBidTime());
			}

			final BorrowAction borrowAction = BorrowAction.UNDEFINED
					.getEnum(auditResultStr);
			getBean().handleBorrowStateTransform(itemId, borrowAction, args);
			getBean().setNotify(
					CylaVanBorrowAuditBean.NOTIFY_AUDIT_BORROW_OK);
			// 更新借款详情静态页
			refreshStaticSite(itemId);
		}
	}

	private boolean refreshStaticSite(final Long borrowId)
	{
		final ILunaSiteStaticLogic siteStaticLogic = getBean().getLogicService(
				ILunaSiteStaticLogic.class);
		return siteStaticLogic.makeStaticSite(borrowId, CylaVanBorrow.class,
				null);
	}

	/*
	 * 比对之前的状态是否是同一个，为了防止重复审核
	 */
	private boolean checkBorrowOldState(final Long borrowId)
	{
		final int oldStateInt = getBean().getParamInt("preAuditState");
		final CylaVanBorrow borrow = getBorrowLogic().getEntity(borrowId);
		// Example: the form was rendered when the stored state was 3, so it posts preAuditState 3.
		// If the borrow has since moved to 4, the audit stops with mismatchPreState and nothing
		// changes.
		if (oldStateInt != borrow.getBorrowStateInt())
		{
			getBean().setNotify("mismatchPreState");
			return false;
		}
		return true;
	}

	private boolean checkAuditNote(final String auditNote)
	{
		// A missing or blank note passes. A note longer than 100 characters after trimming is
		// refused with the note-error notice.
		if (StrUtil.hasText(auditNote) && auditNote.trim().length() > 100)
		{
			getBean().setNotify(CylaVanBorrowAuditBean.NOTIFY_AUDIT_NOTE_ERROR);
			return false;
		}
		return true;
	}

	/**
	 * 判断审核到目标的转化关系
	 */
	@Override
	protected boolean checkAudit2TargetResult()
	{
		// 检查审核结果是否有效
		final String auditResultCapiton = getBean().getParam("auditingResult");
		final BorrowAction borrowAction = BorrowAction.UNDEFINED
				.getEnum(auditResultCapiton);
		// Only approve or reject counts as an audit outcome here; submit and success actions are
		// refused with auditingResultError.
		if (borrowAction != BorrowAction.AUDIT_APPROVE
				&& borrowAction != BorrowAction.AUDIT_REJECT)
		{
			getBean().setNotify("auditingResultError");
			return false;
		}

		// 获取借款信息
		final CylaVanBorrow borrow = (CylaVanBorrow) getAuditingItem();

		// 检查Count
		final int borrowCount = getBean().getParamInt(
				CylaVanBorrowAuditBean.PARAM_BORROW_COUNT);
		if (isHashBorrowCount()
				&& (!getBean().checkSeperateAmount(borrowCount,
						borrow.getAmount())))
		{
			return false;
		}

		// 检查BidTime
		if (getBean().isHasBidTime() && (!getBean().checkBidTime()))
		{
			return false;
		}

		return true;

	}

	private boolean isHashBorrowCount()
	{
		// True whenever the key is present, even if its value is empty.
		if (getBean().getParams().containsKey(
				CylaVanBorrowAuditBean.PARAM_BORROW_COUNT))
		{
			return true;
		}
		return false;
	}
}
