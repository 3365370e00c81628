/*
 * Prototype-scoped page bean that performs a red packet grab for the logged-in user, against the
 * setting identified by getParamEid(). grabHongBaoInner retries doGrabHongBao when Hibernate
 * reports a stale object. doGrabHongBao closes the Hibernate session, loads the setting from cache
 * and runs a short-circuiting chain of checks, each of which sets a notify key when it fails. It
 * then has the setting state logic handle a GRAB action and reads the grabbed packet back from the
 * args map. A successful grab also stores the amount string in the session, and the public
 * isReachMaxPerUser() and isUserHitFilter() memoize their answers per bean instance.
 */
package cylavan.core.hongbao;

import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.data.exception.LunaDbException;
import luna.data.hibernate.HibernateUtil;
import luna.util.ArrayUtil;
import luna.util.DateUtil;
import luna.util.WebEnv;

import cylavan.core.hongbao.setting.HongBaoSettingAction;
import cylavan.core.hongbao.setting.HongBaoSettingState;
import cylavan.core.hongbao.setting.ICylaVanHongBaoSettingLogic;
import cylavan.core.hongbao.setting.CylaVanHongBaoSetting;
import cylavan.core.hongbao.setting.CylaVanHongBaoSettingWrapper;
import cylavan.core.hongbao.state.ICylaVanHongBaoSettingStateLogic;
import cylavan.core.user.WebBeanUserSupportCylaVanDefault;
import cylavan.core.user.filter.ICylaVanUserFilterLogic;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.StaleObjectStateException;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 抢红包的页面Bean
 */
@Scope("prototype")
@Controller(value = "cylaVanHongBaoBean")
public class CylaVanHongBaoBean extends WebBeanUserSupportCylaVanDefault<
CylaVanHongBao, ICylaVanHongBaoLogic, CylaVanHongBaoCondition> {
	private static Log _logger = LogFactory.getLog("hongbao");
	public final static String NOTIFY_HONGBAO_AMOUNT = "hongBaoAmount"; // session中存储抢到的红包金额的键
	public final static String NOTIFY_YOU_CANNOT_GRAB = "youCannotGrab"; // 提示名称：您不能参与该活动
	public final static String NOTIFY_GRAB_SUCCESS = "grabSuccess"; // 提示名称：抢红包成功
	public final static String NOTIFY_CANNOT_GRAB_YOURSELF = "cannotGrabYourself"; // 提示名称：不能抢自己的红包
	public final static String NOTIFY_NO_HONG_BAO_WHEN_GRABING = "noHongBaoWhenGrabing"; // 提示名称：手慢了点，红包不见了
	public final static String NOTIFY_NO_HONG_BAO_WHEN_CHECK = "noHongBaoWhenCheck"; // 提示名称：本活动已结束
	public final static String NOTIFY_NO_HONG_BAO_SETTING = "noHongBaoSetting"; // 提示名称：不存在该活动
	public final static String NOTIFY_REACH_MAX_PER_USER = "reachMaxPerUser"; // 提示名称：已达到每人可抽的上限
	public final static String NOTIFY_TWO_ACTION_TOO_CLOSE = "twoActionTooClose"; // 提示名称：请稍后再抽

	/**
	 * Both are null until first asked for, then cached for the life of this bean instance. The
	 * prototype scope keeps that cache from being shared across requests.
	 */
	private Boolean _reachMaxPerUser;
	private Boolean _userHitFilter;

	/**
	 * The returned packet is discarded; the outcome reaches the page only through the notify key
	 * and the session amount.
	 */
	public String grabHongBao() {
		grabHongBaoEx();
		return redirect();
	}
	
	/** 
	 * 抢红包，返回抢到的红包，供ajax调用
	 * @return
	 */
	public CylaVanHongBao grabHongBaoEx() {
		return grabHongBaoInner(true);
	}
	
	/** 
	 * 单元测试：测试查询到有红包时的抢红包机制，但最后抢时，红包被抢过了。
	 * @return
	 */
	public CylaVanHongBao grabHongBaoTestHongBaoGoneWhenGrabing() {
		// Passing false skips the OPENING and closed checks, so a test can drive the state machine
		// for an activity that has already ended and observe NOTIFY_NO_HONG_BAO_WHEN_GRABING.
		return grabHongBaoInner(false);
	}
	
	public String getGrabedHongAmount() {
		return getRequestEnv().getSessionValue(NOTIFY_HONGBAO_AMOUNT);
	}
	
	/**
	 * 抢红包核心处理代码，出现并发冲突时重试
	 * @param checkHongBaoGone 是否要检查活动是否仍在进行
	 * @return
	 */
	private CylaVanHongBao grabHongBaoInner(boolean checkHongBaoGone) {
		// Up to 100 attempts are made. StaleObjectStateException, directly or as the cause of a
		// LunaDbException, leads to another attempt. Any other LunaDbException is logged and
		// rethrown.
		for (int i=0;i<100;i++) {
			try {
				CylaVanHongBao hongBao = doGrabHongBao(checkHongBaoGone);
				return hongBao;
			} catch (StaleObjectStateException e1) {
				// A conflict is only logged at debug level. The next attempt calls doGrabHongBao
				// again, which closes the session first and so rereads the data.
				_logger.debug("----------------> 抢红包时出现并发冲突, i="+i);
			} catch (LunaDbException e2) {
				if (e2.getCause() instanceof StaleObjectStateException) {
					_logger.debug("----------------> 抢红包时出现并发冲突, i="+i);
				} else {
					_logger.error("抢红包时出现数据库错误, i="+i, e2);
					// Rethrown after logging, so database failures unrelated to concurrency reach
					// the caller instead of being retried.
					throw e2;
				}
			}
		}
		// 100次还没抢到，只能返回失败了
		return null;
	}
	
	/**
	 * 抢红包的逻辑
	 * 1. 获取当前的活动参数，查看活动是否存在，且活动状态为进行中，如否，跳出并提示。
	 * 2. 检查是否抢自己的红包、是否已达到可抽上限、两次抽取间隔、是否满足过滤条件。
	 * 3. 通过状态机抽取红包，抽到则提示成功并把金额存入session。
	 * @param checkHongBaoGone 是否要检查活动是否仍在进行
	 * @return
	 */
	private CylaVanHongBao doGrabHongBao(boolean checkHongBaoGone) {
		// 取红包
		HibernateUtil.closeSession(); // 不使用session中缓存的数据
		ICylaVanHongBaoSettingLogic settingLogic = getLogicService(ICylaVanHongBaoSettingLogic.class);
		// Can be null when no setting exists for the id; checkHongBaoSetting handles that case
		// before any later check dereferences the setting.
		CylaVanHongBaoSetting setting = settingLogic.getValueFromCache(getParamEid());
		// The order matters: checkLogin comes first because later checks call
		// getLoginUser().getId(). checkHongBaoSetting precedes every check that reads from the
		// setting. && stops at the first failure, so only that failure's notify key is set.
		if (
				// 0. 检查是否是登录用户，如果不是登录用户，拒绝抢红包。
				checkLogin()
					&&
				// 1. 获取当前的活动参数，查看活动是否存在，且活动状态为进行中，如否，跳出，并提示“本活动已结束”。
				checkHongBaoSetting(checkHongBaoGone, setting)
					&&
				// 2. 不能抢自己的红包。
				checkIfUserItself(setting)	
					&&
				// 3. 看自己抽取该活动的红包是否已达上限。
				checkMaxPerUser(setting)
					&&
				// 4. 看自己抽的频率是不是太快了。
				checkActionInterval()
					&&
				// 5. 判断是不是满足过滤条件
				checkUserHitFilter(setting)
				) {
			// The state logic receives this map, and the code reads the grabbed packet back from
			// it under PARAM_GRABED_HONG_BAO once handle returns.
			Map<String, Object> args = getArgs4StateHandle("");
			// 通过状态机抽取红包，并更新该红包的状态成功。并更新该活动的已抽取红包个数。
			ICylaVanHongBaoSettingStateLogic stateLogic = getLogicService(ICylaVanHongBaoSettingStateLogic.class);
			stateLogic.handle(getParamEid(), HongBaoSettingAction.GRAB, args, getCurrentTime());
			
			CylaVanHongBao hongBao = (CylaVanHongBao)args.get("PARAM_GRABED_HONG_BAO");
			if (hongBao != null) {
				// 设置即时提示
				this.setNotify(NOTIFY_GRAB_SUCCESS);
				// 参数存储在session中
				getRequestEnv().addSessionValue(NOTIFY_HONGBAO_AMOUNT, hongBao.getAmount().toString());
				// 返回结果
				return hongBao;
			} else {
				// All checks passed but no packet came back, for example because another user took
				// the last one between the checks and the grab.
				this.setNotify(NOTIFY_NO_HONG_BAO_WHEN_GRABING);
			}
		}
		return null;
	}
	
	/**
	 * 看自己抽的频率是不是太快了，如果抽的太快，跳出并提示。
	 * @return true: 没问题; false: 有问题
	 */
	private boolean checkActionInterval() {
		// Read as a number of seconds; zero or a negative value disables the interval check.
		int secondCount = WebEnv.SINGLETON.getConfig("data_hong_bao_action_interval", Integer.class);
		if (secondCount > 0) {
			ICylaVanHongBaoLogic hongBaoLogic = getLogicService(ICylaVanHongBaoLogic.class);
			CylaVanHongBao hongBao = hongBaoLogic.getLastSuccessHongBao(getParamEid(), getLoginUser().getId());
			if (hongBao != null) {
				// Example: last success at 10:00:00 with an interval of 5 gives a minDate of
				// 10:00:05. A grab at 10:00:03 is refused, while one at exactly 10:00:05 passes
				// because before() is strict.
				Date minDate = DateUtil.addSec(hongBao.getSuccessDate(), secondCount);
				if (getCurrentTime().before(minDate)) {
					setNotify(NOTIFY_TWO_ACTION_TOO_CLOSE);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 看自己抽取该活动的红包是否已达上限，若已达到，跳出并提示。
	 * @param setting
	 * @return true: 没问题; false: 有问题
	 */
	private boolean checkMaxPerUser(CylaVanHongBaoSetting setting) {
		// 检查是否达到检查的上限
		if (isReachMaxPerUser(setting)) {
			// 提示
			this.setNotify(NOTIFY_REACH_MAX_PER_USER);
			return false;
		}
		return true;
	}
	
	public boolean isReachMaxPerUser() {
		if (_reachMaxPerUser == null) {
			ICylaVanHongBaoSettingLogic settingLogic = getLogicService(ICylaVanHongBaoSettingLogic.class);
			// Same cached lookup that doGrabHongBao uses, so the page and the grab judge against
			// the same setting source.
			CylaVanHongBaoSetting setting = settingLogic.getValueFromCache(getParamEid());
			_reachMaxPerUser = isReachMaxPerUser(setting);
		}
		return _reachMaxPerUser;
	}
	
	/**
	 * 检查用户是否已经到达该活动可抽的上限
	 * @param setting
	 * @return
	 */
	private boolean isReachMaxPerUser(CylaVanHongBaoSetting setting) {
		ICylaVanHongBaoLogic hongBaoLogic = getLogicService(ICylaVanHongBaoLogic.class);
		int successCountOfUser = hongBaoLogic.getSuccessHongBaosCountOfUser(setting.getId(), getLoginUser().getId());
		// The comparison is >=, so with maxPerUser 3 a user holding 3 successful packets is
		// blocked, and a maxPerUser of 0 blocks every user.
		if (successCountOfUser >= setting.getMaxPerUser()) {
			return true;
		}
		return false;
	}

	private boolean checkIfUserItself(CylaVanHongBaoSetting setting) {
		// Compares the setting owner's id with the logged-in user's id using Long.equals, so equal
		// values match even when they are distinct objects.
		if (setting.getUserId().equals(getLoginUser().getId())) {
			// 抢自己的红包，提示
			this.setNotify(NOTIFY_CANNOT_GRAB_YOURSELF);
			return false;
		}
		return true;
	}

	/**
	 * 检查红包配置：
	 * 1. 该活动必须存在
	 * 2. 需要时检查活动是否仍在进行（测试中可跳过该检查）。
	 * @param checkHongBaoGone 是否要检查活动是否仍在进行
	 * @param setting
	 * @return true: 没问题; false: 有问题
	 */
	private boolean checkHongBaoSetting(boolean checkHongBaoGone,
			CylaVanHongBaoSetting setting) {
		if (setting == null) {
			// 提示
			this.setNotify(NOTIFY_NO_HONG_BAO_SETTING);
			return false;
		}
		
		// 测试中可跳过该步骤
		if (checkHongBaoGone) {
			// Only OPENING counts as running; any other state ends the check with "activity
			// ended".
			if (setting.getHongBaoState() != HongBaoSettingState.OPENING) {
				// 提示
				this.setNotify(NOTIFY_NO_HONG_BAO_WHEN_CHECK);
				return false;
			}
			
			// 活动已关闭时提前返回
			ICylaVanHongBaoSettingLogic hongBaoSettingLogic = getLogicService(ICylaVanHongBaoSettingLogic.class);
			// A second test, made through the setting logic by id, in addition to the state read
			// from the cached setting above.
			if (hongBaoSettingLogic.isHongBaoSettingClosed(setting.getId())) {
				// 提示
				this.setNotify(NOTIFY_NO_HONG_BAO_WHEN_CHECK);
				return false;
			}
		}
		return true;
	}	
	
	/**
	 * 看自己是能参与抢该活动
	 * @param setting
	 * @return true: 没问题; false: 有问题
	 */
	private boolean checkUserHitFilter(CylaVanHongBaoSetting setting) {
		// 检查是否hitFilter
		if (!isUserHitFilter(setting)) {
			// 提示
			this.setNotify(NOTIFY_YOU_CANNOT_GRAB);
			return false;
		}
		return true;
	}	

	public boolean isUserHitFilter() {
		if (_userHitFilter == null) {
			ICylaVanHongBaoSettingLogic settingLogic = getLogicService(ICylaVanHongBaoSettingLogic.class);
			CylaVanHongBaoSetting setting = settingLogic.getValueFromCache(getParamEid());
			_userHitFilter = isUserHitFilter(setting);
			return _userHitFilter;
		}
		return _userHitFilter;
	}
	
	/**
	 * 检查用户是否是会员群体的成员
	 * @param setting
	 * @return
	 */
	public boolean isUserHitFilter(CylaVanHongBaoSetting setting) {
		// Only filter ids flagged true on the setting's wrapper take part. isMatch is evaluated at
		// the current time for the logged-in user.
		CylaVanHongBaoSettingWrapper wrapper = (CylaVanHongBaoSettingWrapper)setting.getEntityWrapper();
		List<Long> filterIds = wrapper.getFilterIdsTrue();
		Long[] filterIdsArray = ArrayUtil.toArray(filterIds, new Long[]{});
		ICylaVanUserFilterLogic filterLogic = getLogicService(ICylaVanUserFilterLogic.class);
		return filterLogic.isMatch(getCurrentTime(), getLoginUser().getId(), filterIdsArray);
	}	
}
