/*
 * Requires the bean's safe-phone verification code to pass before the normal audit flow runs. When
 * the code fails, it builds an operation-log record and takes the failure redirect instead of
 * auditing.
 */
package luna.core.bizz.auditing;

import luna.core.bizz.basicdata.user.WebBeanUserSupport;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

/**
 * 审核前需要校验安全手机验证码
 * 
 */
public class AuditingHandlerNeedSafePhoneVcode<T extends WebBeanUserSupport> extends AuditingHandler<T>
{
	public AuditingHandlerNeedSafePhoneVcode(T bean, IAuditingLogic auditingLogic)
	{
		super(bean, auditingLogic);
	}

	public static String getVcodePhoneFailedLogNote()
	{
		return "安全手机验证码不正确";
	}

	@Override
	public boolean isAuditNeedSafePhoneVcode()
	{
		return true;
	}

	@Override
	public String auditing()
	{
		if (this.checkVcodePhone())
		{
			return super.auditing();
		}
		return redirect(false);
	}

	protected boolean checkVcodePhone()
	{
		boolean isVcodeOK = getBean().isVcodePhoneOK();
		if (!isVcodeOK)
		{
			doAuditVcodePhoneFaildLog();
		}
		return isVcodeOK;
	}

	/**
	 * Builds a FAIL result carrying the item id, the fixed note and the current user's id, tagged
	 * by the annotation with the AUDIT_PHONE_SWITCH log type.
	 */
	@LunaOpLog(type = LunaOpType.AUDIT_PHONE_SWITCH)
	private LunaOpReturn doAuditVcodePhoneFaildLog()
	{
		Long itemId = getBean().getParamLong("auditingId");
		return new LunaOpReturn(LunaOpResult.FAIL, itemId, getVcodePhoneFailedLogNote(), getBean()
				.getLoginUser().getId());
	}
}
