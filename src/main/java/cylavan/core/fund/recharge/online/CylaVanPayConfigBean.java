/*
 * Web bean for the add, modify and remove actions on online payment configs. Each action reads
 * request parameters and runs a chain of validators, each of which sets a notify key when it
 * fails. Only when every check passes does it call the pay config logic and set a success notify;
 * every action ends in redirect(). Add and modify first copy the parameters toward the session,
 * and the getParams override merges session values back into the parameter map once per bean
 * instance.
 */
package cylavan.core.fund.recharge.online;

import java.util.Map;

import luna.util.StrUtil;

import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanPayConfigBean")
public class CylaVanPayConfigBean
	extends
	WebBeanUserSupportCylaVanDefault<CylaVanPayConfig, ICylaVanPayConfigLogic, CylaVanPayConfigCondition>
{
	/* PARAM */
	public static final String PARAM_PAY_CONFIG_ID = "payConfigId";

	/**
	 * Request parameter names read by the actions below.
	 */
	public final static String PARAM_merchantId = "merchantId";
	public static final String PARAM_signKey = "signKey";
	public static final String PARAM_exInfo1 = "exInfo1";
	public static final String PARAM_exInfo2 = "exInfo2";
	public static final String PARAM_PAY_SYSTEM = "paySystem";

	/* NOTIFY */
	public static final String NOTIFY_ADD_PAY_CONFIG_OK = "addPayConfigOK";
	public static final String NOTIFY_MODIFY_PAY_CONFIG_OK = "modifyPayConfigOK";
	public static final String NOTIFY_PAY_SYSTEM_ERROR = "paySystemError";
	public static final String NOTIFY_SIGN_KEY_ERROR = "signKeyError";
	public static final String NOTIFY_MERCHANT_ID_ERROR = "merchantIdError";
	public static final String NOTIFY_EX_INFO_ERROR = "exInfoError";
	public static final String NOTIFY_PAY_CONFIG_ID_ERROR = "payConfigIdError";
	public static final String NOTIFY_REMOVE_PAY_CONFIG_OK = "removePayConfigOK";

	/* OVERRIDE */
	private Map<String, Object> _paramsLocal;

	/**
	 * Fetches the parameter map once per bean instance and merges session-held values into it.
	 * Later calls return that same merged map.
	 */
	@Override
	public Map<String, Object> getParams()
	{
		if (this._paramsLocal == null)
		{
			this._paramsLocal = super.getParams();
			this.refreshSession2Params(this._paramsLocal);
		}

		return this._paramsLocal;
	}

	/* METHOD */
	// 增加支付配置
	public String addConfig()
	{
		// Parameters go to the session before validation, so they survive the redirect even when a
		// check fails.
		this.refreshParams2Session();

		int paySystem = getParamInt(PARAM_PAY_SYSTEM);

		String merchantId = getParam(PARAM_merchantId);
		String signKey = getParam(PARAM_signKey);
		String exInfo1 = getParam(PARAM_exInfo1);
		String exInfo2 = getParam(PARAM_exInfo2);

		// The checks short-circuit left to right, so only the first failure sets a notify. For
		// example, a blank merchantId sets merchantIdError, and the sign key, the extra info and
		// the phone code are never checked. A missing user fails silently, with no notify.
		if (this.checkUser() && this.checkPaySystem(paySystem)
			&& this.checkMerchantId(merchantId) && this.checkSignKey(signKey)
			&& this.checkExInfo(exInfo1, exInfo2) && isVcodePhoneOK())
		{

			// The user found by name becomes the config's owner, and the logged-in user is
			// recorded as the operator.
			this.getLogicService().addPayConfig(
				getUserByName().getId(),
				getLoginUser().getId(),
				paySystem,
				merchantId,
				signKey,
				exInfo1,
				exInfo2,
				this.getCurrentTime());
			this.setNotify(NOTIFY_ADD_PAY_CONFIG_OK);
		}
		return redirect();
	}

	private boolean checkExInfo(String exInfo1, String exInfo2)
	{
		if (this.checkExInfo(exInfo1) && this.checkExInfo(exInfo2))
		{
			return true;
		}
		return false;
	}

	/**
	 * Optional field: text with no content passes. Otherwise more than 256 characters after
	 * trimming fails, e.g. a 300-character value sets exInfoError.
	 */
	private boolean checkExInfo(String exInfo)
	{
		if (StrUtil.hasText(exInfo))
		{
			if (exInfo.trim().length() <= 0
				|| exInfo.trim().length() > 256)
			{
				this.setNotify(NOTIFY_EX_INFO_ERROR);
				return false;
			}
		}
		return true;
	}

	private boolean checkSignKey(String signKey)
	{
		// Required: it must have text and be 1 to 256 characters after trimming.
		if (StrUtil.hasText(signKey) && signKey.trim().length() > 0
			&& signKey.trim().length() <= 256)
		{
			return true;
		}
		else
		{
			this.setNotify(NOTIFY_SIGN_KEY_ERROR);
			return false;
		}
	}

	private boolean checkMerchantId(String merchantId)
	{
		// Required: it must have text and be 1 to 100 characters after trimming.
		if (StrUtil.hasText(merchantId) && merchantId.trim().length() > 0
			&& merchantId.trim().length() <= 100)
		{
			return true;
		}
		else
		{
			this.setNotify(NOTIFY_MERCHANT_ID_ERROR);
			return false;
		}
	}

	private boolean checkPaySystem(int paySystem)
	{
		// Only ints that map to a PaySystemType constant pass.
		if (!PaySystemType.UNDEFINED.isHasMatchingEnum(paySystem))
		{
			this.setNotify(NOTIFY_PAY_SYSTEM_ERROR);
			return false;
		}
		return true;
	}

	private boolean checkUser()
	{
		if (getUserByName() == null)
		{
			return false;
		}
		return true;
	}

	// 修改配置
	public String modifyConfig()
	{
		// Modify has no pay system or user check, and it passes no pay system to the logic. The
		// config id comes from "eid" and is checked last, after the phone code.
		this.refreshParams2Session();

		String merchantId = getParam(PARAM_merchantId);
		String signKey = getParam(PARAM_signKey);
		String exInfo1 = getParam(PARAM_exInfo1);
		String exInfo2 = getParam(PARAM_exInfo2);
		Long payConfigId = getRequestEnv().getParamLong("eid");

		if (this.checkMerchantId(merchantId) && this.checkSignKey(signKey)
			&& this.checkExInfo(exInfo1, exInfo2) && isVcodePhoneOK()
			&& this.checkPayConfigId(payConfigId))
		{
			this.getLogicService().modifyConfig(
				payConfigId,
				merchantId,
				signKey,
				exInfo1,
				exInfo2,
				getLoginUser().getId());
			this.setNotify(NOTIFY_MODIFY_PAY_CONFIG_OK);
		}
		return redirect();
	}

	private boolean checkPayConfigId(Long payConfigId)
	{
		// Passes only if a config entity exists for the given id.
		CylaVanPayConfig payConfig =
			this.getLogicService().getEntity(payConfigId);
		if (payConfig == null)
		{
			this.setNotify(NOTIFY_PAY_CONFIG_ID_ERROR);
			return false;
		}
		return true;
	}

	// 删除配置
	public String removeConfig()
	{
		// Remove checks the phone code before the config id, and it does not copy parameters to
		// the session.
		Long payConfigId = getRequestEnv().getParamLong("eid");

		if (isVcodePhoneOK() && this.checkPayConfigId(payConfigId))
		{
			this.getLogicService().removeConfig(
				payConfigId,
				getLoginUser().getId());
			this.setNotify(NOTIFY_REMOVE_PAY_CONFIG_OK);
		}

		return redirect();
	}
}
