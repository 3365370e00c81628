/*
 * Admin controller for service accounts. It edits a named user's service profile (nickname, motto,
 * QQ number). It moves customers to another service, either by an admin or by the user themself.
 * It suspends a service that has no customers left. Form values go through the session, so a
 * failed check can show the submitted input again. Switching resets cached VIP and user data.
 */
package cylavan.core.user.service;

import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.user.userdetail.ILunaUserDetailLogic;
import luna.core.bizz.basicdata.user.userdetail.LunaUserDetail;
import luna.util.StrUtil;

import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserWrapper;
import cylavan.core.user.WebBeanUserSupportCylaVanDefault;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;
import cylavan.core.user.vip.ICylaVanVipLogic;
import cylavan.core.user.vip.CylaVanVip;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanServiceBean")
public class CylaVanServiceBean
		extends
		WebBeanUserSupportCylaVanDefault<CylaVanService, ICylaVanServiceLogic, CylaVanServiceCondition>
{
	public static final String PARAM_USERNAME_STR = "usernameStr";
	public static final String PARAM_QQ = "qq";

	public static final String NOTIFY_SAVE_SERVICE_OK = "saveServiceOK";
	public static final String NOTIFY_NICKNAME_ERROR = "nicknameError";
	public static final String NOTIFY_MOTTO_ERROR = "mottoError";
	public static final String NOTIFY_SWITCH_SERVICE_OK = "switchServiceOK";
	public static final String NOTIFY_USERNAME_STR_ERROR = "usernameStrError";
	public static final String NOTIFY_STILL_HAS_CUSTOMER = "stillHasCustomer";
	public static final String NOTIFY_SUSPEND_SERVICE_OK = "suspendServiceOK";
	public static final String NOTIFY_QQ_ERROR = "qqError";

	private CylaVanService _service4Save;

	/**
	 * The entity fields carried through the session round-trip in getService4Save and saveService.
	 */
	@Override
	protected String[] getFiledInEntity2Cache2Session()
	{
		return new String[] { "_nickName", "_motto" };
	}

	/**
	 * Built once per bean instance by getParams.
	 */
	private Map<String, Object> _paramsLocal;

	/**
	 * Adds the named user's QQ number from their detail record, which is created temporarily if
	 * missing. This happens only when the request names an existing user.
	 */
	@Override
	public Map<String, Object> getParams()
	{
		if (_paramsLocal == null)
		{
			_paramsLocal = super.getParams();

			if (getUserByNameNoNotify() != null)
			{
				ILunaUserDetailLogic detailLogic = getLogicService(ILunaUserDetailLogic.class);

				LunaUserDetail detail = detailLogic.getUserDetailWithCreateTempIfNull(getUserByName().getCylaVanUserId(),
						getCurrentTime());

				_paramsLocal.put(PARAM_QQ, detail.getQq());
			}
		}

		return _paramsLocal;
	}

	/**
	 * Uses the named user's existing service, or a new one stamped with the current time and that
	 * user's id. Session values are then copied into the params and the entity, and the session
	 * copy is cleared so it is used only once.
	 */
	public CylaVanService getService4Save()
	{
		if (_service4Save == null)
		{
			CylaVanUser user = getUserByNameNoNotify();
			if (user != null)
			{
				_service4Save = getServiceData(user.getId());
			}

			if (_service4Save == null)
			{
				_service4Save = new CylaVanService();

				_service4Save.setCreatedDate(getCurrentTime());

				if (user != null)
				{
					_service4Save.setUserId(user.getId());
				}
			}
			refreshSession2Params(getParams());
			refreshSessionParams2Entity(_service4Save);
			clearSessionParams(getParams());
		}

		return _service4Save;
	}

	private CylaVanService getServiceData(Long userId)
	{
		CylaVanServiceCondition cd = new CylaVanServiceCondition();
		cd.eqUserId(userId);

		return getLogicService().getEntity(cd);
	}

	/**
	 * Submitted values are stored into the entity and session first, so a failed check can still
	 * show them. The QQ number is saved along with the entity.
	 */
	public String saveService()
	{
		refreshParams2SessionEntity(getService4Save());
		
		String qq = getParam(PARAM_QQ);
		
		CylaVanUser user = getUserByName();

		if (//
		user != null &&//
				checkAuth("R_SERVICE_ADMIN") && //
				checkNickname(getService4Save().getNickName()) && //
				checkQq(qq) && //
				checkMotto(getService4Save().getMotto()))
		{
			getLogicService().saveServiceTX(getService4Save(), qq, getCurrentTime(), getLoginUser().getId());
			
			setNotify(NOTIFY_SAVE_SERVICE_OK);
		}

		return redirect();
	}

	/**
	 * Must parse as a long with a trimmed length of 5 to 30, so "12345" passes and "1234" fails.
	 */
	private boolean checkQq(String qq)
	{
		if (StrUtil.isLong(qq) && qq.trim().length() >= 5 && qq.trim().length() <= 30)
			return true;

		setNotify(NOTIFY_QQ_ERROR);
		return false;
	}

	/**
	 * Trimmed length must be 50 to 256.
	 */
	private boolean checkMotto(String motto)
	{
		if (StrUtil.hasText(motto) && motto.trim().length() >= 50 && motto.trim().length() <= 256)
			return true;

		setNotify(NOTIFY_MOTTO_ERROR);
		return false;
	}

	/**
	 * Trimmed length must be 2 to 15, matching the column length.
	 */
	private boolean checkNickname(String nickname)
	{
		if (StrUtil.hasText(nickname) && nickname.trim().length() >= 2 && nickname.trim().length() <= 15)
			return true;

		setNotify(NOTIFY_NICKNAME_ERROR);
		return false;
	}

	/**
	 * The admin route needs R_SERVICE_ADMIN and checks the raw usernameStr.
	 */
	public String switchService()
	{
		String usernameStr = getParam(PARAM_USERNAME_STR).toString();
		Long serviceId = getParamLong("serviceId");

		if (checkAuth("R_SERVICE_ADMIN") && //
				checkUsernameStr(usernameStr) && //
				checkServiceId(serviceId))
		{
			switchService(serviceId, usernameStr, false);

			refreshLoginUser();

			setNotify(NOTIFY_SWITCH_SERVICE_OK);
		}

		return redirect();
	}

	/**
	 * No role check here. The target is the logged-in user's own name, and isByUser is true.
	 */
	public String switchServiceByUserItself()
	{
		Long serviceId = getParamLong("serviceId");

		if (checkServiceId(serviceId))
		{
			switchService(serviceId, getLoginUser().getName(), true);

			refreshLoginUser();

			setNotify(NOTIFY_SWITCH_SERVICE_OK);
		}

		return redirect();
	}

	/**
	 * switchServiceTX returns the affected VIP records. Each VIP entry and its user entry are
	 * reset in cache so later reads show the new service; an empty list resets nothing.
	 */
	private void switchService(Long serviceId, String usernameStr, boolean isByUser)
	{
		List<CylaVanVip> vips = getLogicService().switchServiceTX(usernameStr,
				serviceId, getLoginUser().getId(), getCurrentTime(), isByUser);

		ICylaVanVipLogic vipLogic = getLogicService(ICylaVanVipLogic.class);
		ICylaVanUserCacheLogic userCacheLogic = getLogicService(ICylaVanUserCacheLogic.class);

		for (CylaVanVip v : vips)
		{
			vipLogic.resetCache(v.getCylaVanVipId());
			userCacheLogic.resetCache(v.getUserId());
		}
	}

	/**
	 * Passes only if a user with this id exists and its wrapper reports it as a service.
	 */
	private boolean checkServiceId(Long serviceId)
	{
		CylaVanUser service = getUserLogic().getEntity(serviceId);

		if (service != null)
		{
			CylaVanUserWrapper wrapper = (CylaVanUserWrapper) service.getEntityWrapper();

			if (wrapper.isService())
			{
				return true;
			}
		}

		setNotify("serivceIdError");
		return false;
	}

	/**
	 * Length is checked untrimmed, from 2 to 2000 characters.
	 */
	private boolean checkUsernameStr(String usernameStr)
	{
		if (usernameStr.length() >= 2 && usernameStr.length() <= 2000)
			return true;

		setNotify(NOTIFY_USERNAME_STR_ERROR);
		return false;
	}

	/**
	 * Suspension requires the admin right, a valid service, and zero customers, checked in that
	 * order.
	 */
	public String suspendService()
	{
		Long serviceId = getParamLong("serviceId");

		if (checkAuth("R_SERVICE_ADMIN") && //
				checkServiceId(serviceId) && //
				checkServiceNoCustom(serviceId))
		{
			getLogicService().suspendServiceTX(serviceId, getLoginUser().getId());

			setNotify(NOTIFY_SUSPEND_SERVICE_OK);
		}

		return redirect();
	}

	/**
	 * Any positive count blocks suspension and sets NOTIFY_STILL_HAS_CUSTOMER.
	 */
	private boolean checkServiceNoCustom(Long serviceId)
	{
		int count = getLogicService().getCustomerCount(serviceId);

		if (count > 0)
		{
			setNotify(NOTIFY_STILL_HAS_CUSTOMER);
			return false;
		}

		return true;
	}
}
