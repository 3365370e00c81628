/*
 * Wraps one real-name change application for the audit screen and builds the labelled rows an
 * auditor sees. getAuditingShowData fills in the rows from the applicant's user detail, the
 * requested new name and a history of earlier applications. The history is rendered as HTML, one
 * div per application, with each name escaped. setUserDetail must be called before
 * getAuditingShowData, because that method reads the detail's fields without a null check.
 */
package cylavan.core.user.auth.identity;

import java.util.ArrayList;
import java.util.List;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.core.bizz.basicdata.user.userdetail.LunaUserDetail;
import luna.data.audit.AuditShowItem;
import luna.data.audit.AuditShowItemLink;
import luna.data.audit.IAuditShowItem;
import luna.util.DateUtil;
import luna.util.StrUtil;

import cylavan.core.user.CylaVanUserWrapper;

public class CylaVanAuthIdentityWrapper extends
		EntityWrpperWithUser<CylaVanAuthIdentity> {

	private static final long serialVersionUID = 4894495536974725083L;

	/**
	 * Starts as an empty list, so a wrapper whose history is never set shows "(无)" rather than
	 * failing.
	 */
	private List<CylaVanAuthIdentity> _authIdentities = new ArrayList<CylaVanAuthIdentity>();
	private LunaUserDetail _userDetail;

	public CylaVanAuthIdentityWrapper(CylaVanAuthIdentity entity) {
		super(entity);
	}

	/**
	 * True when the requested new name has text, as judged by StrUtil.hasText.
	 */
	public boolean isHasRealName() {
		return StrUtil.hasText(getEntity().getNewRealName());
	}

	public LunaUserDetail getUserDetail() {
		return _userDetail;
	}

	public void setUserDetail(LunaUserDetail userDetail) {
		_userDetail = userDetail;
	}

	public List<CylaVanAuthIdentity> getAuthIdentities() {
		return _authIdentities;
	}

	public void setAuthIdentities(List<CylaVanAuthIdentity> authIdentities) {
		_authIdentities = authIdentities;
	}

	/**
	 * 获取审核信息
	 */
	@Override
	public List<IAuditShowItem> getAuditingShowData() {
		List<IAuditShowItem> auditShowItems = super.getAuditingShowData();
		// Rows are added only when the inherited list comes back empty; a list that already has
		// items is returned unchanged.
		if (auditShowItems.size() == 0) {
			// The cast assumes the applicant's entity wrapper is a CylaVanUserWrapper.
			CylaVanUserWrapper wrapper = (CylaVanUserWrapper) getUser()
					.getEntityWrapper();
			// The current name stays empty unless the applicant's real name is locked; only then
			// is it taken from the user detail.
			String currentRealName = "";
			if(wrapper.isLockedRealName())
				currentRealName = getUserDetail().getRealName();
			addAuditShowItem(new AuditShowItemLink("申请人",
					getAuditShowItemUserValue(getUser())));
			addAuditShowItem(new AuditShowItem("申请时间",
					this.getCreatedDateFull()));
			addAuditShowItem(new AuditShowItem("性别", getUserDetail().getSex()
					.getCaption()));
			addAuditShowItem(new AuditShowItem("证件号码", getUserDetail()
					.getIdNumber()));
			addAuditShowItem(new AuditShowItem("出生日期", DateUtil
					.getDateYearMonthDay(getUserDetail().getBirthDate())));
			addAuditShowItem(new AuditShowItem("省份", getUserDetail()
					.getNativeProvince()));
			addAuditShowItem(new AuditShowItem("县市", getUserDetail()
					.getNativeCity()));
			addAuditShowItem(new AuditShowItem("目前姓名", currentRealName));
			addAuditShowItem(new AuditShowItem("新姓名", getEntity()
					.getNewRealName()));
			// The history row includes every application in getAuthIdentities, rendered by
			// getAuditShowItemApplyHistoryStr.
			addAuditShowItem(new AuditShowItemLink("申请历史",
					getAuditShowItemApplyHistoryStr(getAuthIdentities())));
		}
		return auditShowItems;
	}

	/**
	 * Returns "(无)" for a null or empty list. Otherwise it emits one div per application, in list
	 * order, with the application's created date and minute and its escaped new name. Each
	 * entity's wrapper must be a CylaVanAuthIdentityWrapper.
	 */
	public static String getAuditShowItemApplyHistoryStr(
			List<CylaVanAuthIdentity> authIdentities) {
		if (authIdentities == null || authIdentities.size() == 0)
			return "(无)";
		StringBuilder sb = new StringBuilder();
		for (CylaVanAuthIdentity cylaVanAuthIdentity : authIdentities) {
			CylaVanAuthIdentityWrapper wrapper = (CylaVanAuthIdentityWrapper) cylaVanAuthIdentity
					.getEntityWrapper();
			sb.append(String.format("<div>申请时间：%1$s, 新姓名：%2$s</div>", wrapper
					.getCreatedDateYearMonthDayHourMin(),
					escapeHtml(cylaVanAuthIdentity.getNewRealName())));
		}
		return sb.toString();
	}

	/**
	 * Replaces the five characters < > & " ' with their HTML entities and copies every other
	 * character unchanged, so "A<B" becomes "A&lt;B". A null input returns null, which
	 * String.format then prints as "null".
	 */
	private static String escapeHtml(String text) {
		if (text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
