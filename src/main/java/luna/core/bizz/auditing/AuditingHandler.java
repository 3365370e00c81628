/*
 * Runs one audit decision from a web request. auditing() loads the item named by the auditingId
 * parameter and checks that auditingResult names APPROVED or REJECT. It then passes the decision
 * to the IAuditingLogic and redirects. The item is fetched on first use and cached in
 * _auditingItem, so later calls on the same handler reuse it. Outcomes reach the user as notify
 * messages on the bean, and failed checks can redirect to a redirectURL parameter with the item id
 * appended.
 */
package luna.core.bizz.auditing;

import luna.core.bizz.basicdata.user.IWithLunaUserLogic;
import luna.core.bizz.basicdata.user.WebBeanUserSupport;
import luna.data.IEntity;
import luna.util.StrUtil;

/**
 * 审核类
 */
public class AuditingHandler<T extends WebBeanUserSupport> implements IAuditingHandler
{
	private T _bean;
	private IAuditingLogic _auditingLogic;
	private IEntity _auditingItem;

	public AuditingHandler(T bean, IAuditingLogic auditingLogic)
	{
		_bean = bean;
		_auditingLogic = auditingLogic;
		// Logic objects that need a user service receive the bean's one here, before any audit
		// call uses it.
		if (_auditingLogic instanceof IWithLunaUserLogic)
		{
			IWithLunaUserLogic withLunaUserLogic = (IWithLunaUserLogic) _auditingLogic;
			withLunaUserLogic.setUserLogic(bean.getUserLogic());
		}
	}

	public boolean isAuditNeedSafePhoneVcode()
	{
		return false;
	}

	public IAuditingLogic getAuditingLogic()
	{
		return _auditingLogic;
	}

	public T getBean()
	{
		return _bean;
	}

	public String auditing()
	{
		// A missing item only sets a notice and still takes the normal redirect.
		if (getAuditingItem() == null)
		{
			getBean().setNotify("auditingNoMatchingItem");
		} else {
			if (!checkAudit2TargetResult())
			{
				return redirect(false);
			}
			doAuditing();
		}
		return redirect(true);
	}

	protected String redirect(boolean isCheckingOK)
	{
		if (!isCheckingOK)
		{
			String url = getBean().getParam("redirectURL");
			if (StrUtil.hasText(url))
			{
				// The id is joined with '&', so the redirectURL value is expected to already carry
				// a query string.
				url += "&auditingId=" + getAuditingItem().getId();
				return getBean().getRequestEnv().redirect(getBean().getWebUrlRootNoEndSlash() + url);
			}
		}
		return getBean().redirect();
	}

	protected void doAuditing()
	{
		Long itemId = getBean().getParamLong("auditingId");
		String auditResultStr = getBean().getParam("auditingResult");
		String auditNote = getBean().getParam("auditingNote");
		
		// The result parameter is matched by caption, not by numeric code, the same way
		// checkAudit2TargetResult validated it.
		AuditState auditState = AuditState.UNDEFINED.getEnum(auditResultStr);
		// The transactional audit runs before the SMS notice, so the notice follows a recorded
		// decision.
		getAuditingLogic().doAuditingTX(itemId, auditState, auditNote, getBean().getCurrentTime(), getBean().getLoginUser().getId());
		getAuditingLogic().sendAuditingSmsNotify(itemId, auditState, getBean().getCurrentTime(), getBean().getRequestEnv().getRequest());
		getBean().setNotify(auditState.getCaption());
	}

	protected boolean checkAudit2TargetResult()
	{
		String auditResultStr = getBean().getParam("auditingResult");
		AuditState auditState = AuditState.UNDEFINED.getEnum(auditResultStr);
		// Only final decisions pass; an unknown caption resolves to UNDEFINED and fails here too.
		if (auditState != AuditState.APPROVED && auditState != AuditState.REJECT)
		{
			getBean().setNotify("auditingResultError");
			return false;
		}
		return true;
	}

	/**
	 * The cast is unchecked, so the caller's chosen type must match what the logic returns. A null
	 * result is not cached, so each call repeats the lookup.
	 */
	@SuppressWarnings("unchecked")
	public <E extends IAuditingEntity> E getAuditingItem()
	{
		if (_auditingItem == null)
		{
			Long itemId = getBean().getParamLong("auditingId");
			_auditingItem = getAuditingLogic().getAuditingItem(itemId);
		}
		return (E) _auditingItem;
	}
}
