/*
 * Auditing step for approving a makeup of an online recharge. It delegates the approval to the
 * online recharge bean and turns the outcome into the framework's redirect. It also resolves the
 * record under audit from the logic service cache using the request's eid.
 */
package cylavan.core.fund.recharge.online;

import luna.core.bizz.auditing.AuditingHandler;
import luna.core.bizz.auditing.IAuditingLogic;

public class AuditingHandlerRechargeOnlineMakeUp
	extends AuditingHandler<CylaVanRechargeOnlineBean>
{
	public AuditingHandlerRechargeOnlineMakeUp
	(
		CylaVanRechargeOnlineBean bean,
		IAuditingLogic auditingLogic
	)
	{
		super(bean, auditingLogic);
	}

	@Override
	public String auditing()
	{
		// The bean does the makeup without redirecting itself, so that this handler's redirect
		// decides where to go based on the boolean result.
		boolean result = this.getBean().rechargeOnlineMakeUpNoRedirect();

		return super.redirect(result);
	}

	/**基本属性*/
	//充值补单认申请对象
	private CylaVanRechargeOnline _rechargeOnline2MakeUp;
	/**方法*/
	//补单申请对象
	@Override
	public CylaVanRechargeOnline getAuditingItem()
	{
		// The cache lookup runs only on the first call; later calls on the same handler return the
		// same object, even if the request's eid changes.
		if (_rechargeOnline2MakeUp == null)
		{
			Long eid = getBean().getRequestEnv().getParamEid();
			_rechargeOnline2MakeUp = (CylaVanRechargeOnline)getBean().getLogicService().getValueFromCache(eid);
		}

		return _rechargeOnline2MakeUp;
	}
}
