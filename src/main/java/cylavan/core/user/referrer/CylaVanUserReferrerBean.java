/*
 * Prototype-scoped web controller that gives views the logged-in user's referral data: an
 * encrypted invite code, the user's own referrer, the users they referred, and a site-wide page of
 * users who have referrers. Each getter queries ICylaVanUserReferrerLogic on its first call and
 * keeps the result in a field for the life of the bean. Repeated reads from a view therefore cost
 * one lookup, and paging comes from getPagingCondition.
 */
package cylavan.core.user.referrer;

import luna.data.condition.page.LunaPage;
import luna.util.MiscUtil;

import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserCondition;
import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanUserReferrerBean")
public class CylaVanUserReferrerBean extends
		WebBeanUserSupportCylaVanDefault<CylaVanUserReferrer, ICylaVanUserReferrerLogic, CylaVanUserReferrerCondition> {

	private CylaVanUser _referrer;
	private LunaPage<CylaVanUser> _myReferrers;
	private LunaPage<CylaVanUser> _allReferrers;

	/**
	 * 获取由userId加密得到的邀请码
	 */
	public Long getReferrerCode() {
		return MiscUtil.getEncriptLong(getLoginUser().getId());
	}

	/**
	 * 我的推荐人
	 */
	public CylaVanUser getReferrer() {
		if (_referrer == null) {
			ICylaVanUserReferrerLogic referrerLogic = getLogicService();
			// Null means the user has no referrer row. Because null is also the not-yet-loaded
			// marker, a user without a referrer triggers a new lookup on every call.
			_referrer = referrerLogic.getReferrer(getLoginUser().getId());
		}
		return _referrer;
	}

	public boolean isHasReferrer() {
		if (getReferrer() != null) {
			return true;
		}
		return false;
	}

	/**
	 * 我的下线
	 */
	public LunaPage<CylaVanUser> getMyReferrers() {
		if (_myReferrers == null) {
			CylaVanUserCondition cd = super.getPagingCondition(new CylaVanUserCondition());
			_myReferrers = getLogicService().getMyReferrers(getLoginUser().getId(), cd);
		}
		return _myReferrers;
	}

	/**
	 * 是否有下线
	 */
	public boolean isHasMyReferrer() {
		// getMyReferrers returns null when nobody was referred, so this null test is the "has any"
		// check; it also repeats the lookup each time in that case.
		if (getMyReferrers() != null) {
			return true;
		}
		return false;
	}

	/**
	 * 全站的推荐人列表
	 */
	public LunaPage<CylaVanUser> getAllReferrers() {
		if (_allReferrers == null) {
			CylaVanUserCondition cd = super.getPagingCondition(new CylaVanUserCondition());
			_allReferrers = getLogicService().getAllReferrers(cd);
		}
		return _allReferrers;
	}

}
