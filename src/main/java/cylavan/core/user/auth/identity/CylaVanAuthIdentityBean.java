/*
 * Handles the web side of real-name identity applications: it lists and pages applications for
 * reviewers, loads the certificate files of the item under review, and takes a logged-in user's
 * application. apply() saves request params to the session and then runs a chain of checks. Each
 * failing check sets a notify key and stops the chain; when all pass, applyTX on the logic service
 * stores the application, and the request always ends in a redirect. Several getters cache their
 * result in instance fields, and Spring's prototype scope gives each lookup a fresh bean. Auditing
 * is handed to AuditingHandlerIdentity, built from this bean and its logic service.
 */
package cylavan.core.user.auth.identity;

import java.util.List;
import java.util.Map;

import luna.core.bizz.auditing.IAuditingHandler;
import luna.core.bizz.basicdata.file.ILunaFileLogic;
import luna.core.bizz.basicdata.file.LunaFile;
import luna.core.bizz.basicdata.file.LunaFileCondition;
import luna.core.bizz.basicdata.file.LunaFileType;
import luna.core.ui.WebBeanAbstract;
import luna.data.condition.page.LunaPage;
import luna.util.StrUtil;

import cylavan.core.file.ICylaVanFileLogic;
import cylavan.core.fund.withdraw.ICylaVanWithdrawLogic;
import cylavan.core.user.CylaVanUserWrapper;
import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 实名认证
 */
@Scope("prototype")
@Controller("cylaVanAuthIdentityBean")
public class CylaVanAuthIdentityBean extends
		WebBeanUserSupportCylaVanDefault<CylaVanAuthIdentity, ICylaVanAuthIdentityLogic, CylaVanAuthIdentityCondition> {
	
	public static final String PARAM_ID_NUMBER = "idNumber";
	
	/**
	 * Keys passed to setNotify to report how apply() and its checks ended; the static
	 * checkIdNumber also uses them on whatever bean it is given.
	 */
	public static final String NOTIFY_IDENTITY_APPLY_OK = "identityApplyOK";
	public static final String NOTIFY_BIRTHDAY_ILLEGAL = "birthdayIllegal";
	public static final String NOTIFY_IDENTITY_CANNOT_APPLY_CAUSE_AUTHED = "identityCannotApplyCauseAuthed";
	public static final String NOTIFY_IDENTITY_CANNOT_APPLY_CAUSE_AUDITING = "identityCannotApplyCauseAuditing";
	public static final String NOTIFY_ID_NUMBER_ILLEGAL = "idNumberIllegal";
	public static final String NOTIFY_NEED_ID_IMAGES = "needIdImages";
	public static final String NOTIFY_SEX_ILLEGAL = "sexIllegal";
	public static final String NOTIFY_FAIL_CAUSE_WITHDRAW_REALNAEM = "failCauseWithdrawRealname";
	public static final String NOTIFY_ID_NUMBER_MUST_UNIQUE = "idNumberMustUnique";
	

	//auth identities
	private List<CylaVanAuthIdentity> _cylaVanAuthIdentities;
	//Paging(Auditing, Auditted)
	private LunaPage<CylaVanAuthIdentity> _cylaVanAuthIdentitiesPage;
	
	//缓存的请求参数，含session中的参数
	private Map<String, Object> _paramsLocal;
	
	/**
	 * Boxed so that null means not yet queried; isHavingAuditingIdentityAuth() fills it once per
	 * bean instance.
	 */
	private Boolean _havingAuditingIdentityAuth;

	
	//身份证照片
	private List<LunaFile> _auditingIdFiles;
	
	/**
	 * Certificate-type files of the user who owns the item under review, read through the file
	 * logic's cache. getAuditingItem() must return an item here, and the list is kept for later
	 * calls on this bean.
	 */
	public List<LunaFile> getAuditingIdFiles(){
		if(_auditingIdFiles == null) {
			CylaVanAuthIdentity authIdentity = getAuditingItem();
			LunaFileCondition cd = new LunaFileCondition();
			cd.eqUserId(authIdentity.getUserId());
			cd.eqFileType(LunaFileType.CERTIFICATE);
			ICylaVanFileLogic fileLogic = getLogicService(ICylaVanFileLogic.class);
			_auditingIdFiles = fileLogic.getItemsFromCache(cd);
		}
		return _auditingIdFiles;
	}
	
	@Override
	protected String getSafePhoneVcodeType() {
		return "审核身份认证";
	}

	/**
	 * 身份认证申请
	 * @return
	 */
	public List<CylaVanAuthIdentity> getCylaVanAuthIdentities() {
		// No filters are added, so this lists applications of all users, newest first, loaded once
		// per bean instance.
		if (_cylaVanAuthIdentities == null) {
			CylaVanAuthIdentityCondition cd = new CylaVanAuthIdentityCondition();
			cd.queryAllDataWhenNoCondtion();
			cd.orderByDescCreatedDate();
			_cylaVanAuthIdentities = getLogicService().getItems(cd);
		}
		return _cylaVanAuthIdentities;
	}

	/**
	 * 身份认证申请
	 * @return
	 */
	public LunaPage<CylaVanAuthIdentity> getCylaVanAuthIdentitiesPage() {
		if (_cylaVanAuthIdentitiesPage == null) {
			CylaVanAuthIdentityCondition cd = new CylaVanAuthIdentityCondition();
			// Paging comes from the superclass; the URL type parameter is then mapped to
			// auditStateInt, the same column eqAuditState filters on.
			cd = super.getPagingCondition(cd);
			cd.setUrlParamTypeColumn("auditStateInt");
			cd.queryAllDataWhenNoCondtion();
			// Username and real-name filters come from URL parameters and match partially; the
			// page is read through the logic's cache.
			cd.likeUserame(getUrlParamUname());
			cd.likeRealName(getUrlParamRname());
			cd.orderByDescCreatedDate();
			_cylaVanAuthIdentitiesPage = getLogicService().getPageFromCache(cd);
		}
		return _cylaVanAuthIdentitiesPage;
	}
	
	/**
	 * 当前用户有无审核中的实名认证申请
	 * @return
	 */
	public boolean isHavingAuditingIdentityAuth() {
		// Cached after the first query, so apply() and checkExistAuditingIdentityAuth share one
		// lookup for the login user.
		if (this._havingAuditingIdentityAuth == null) {
			this._havingAuditingIdentityAuth = isHavingAuditingIdentityAuth(getLoginUser().getId());
		}
		return this._havingAuditingIdentityAuth;
	}
	
	/**
	 * 某用户有无审核中的实名认证申请
	 * @param userId 
	 * @return
	 */
	public boolean isHavingAuditingIdentityAuth(Long userId) {
		// Uncached overload for any user id; every call goes to the logic service.
		return getLogicService().isHavingAuditingIdentityAuth(userId);
	}
	
	@Override
	public Map<String, Object> getParams() {
		// The merged map is built once from the request params plus values held in the session,
		// then reused for the life of this bean.
		if(this._paramsLocal == null) {
			this._paramsLocal = super.getParams();
			refreshSession2Params(this._paramsLocal);
		}
		return this._paramsLocal;
	}
	
	/**
	 * 提交申请
	 * @return
	 */
	public String apply() {
		// Runs before any check, so the entered values reach the session whether or not the
		// application goes through.
		refreshParams2Session();
		
		String realName = this.getParam("realName");
		int sex = this.getParamInt("userSex");
		String idNumber = this.getParam(PARAM_ID_NUMBER);
		String birthdayStr = this.getParam("userBirthday");
		int provinceCode = this.getParamInt("userProvince");
		int cityCode = this.getParamInt("userCity");
		// && stops at the first failing check, so only that check's notify is set and nothing is
		// saved. For example, a 7-character ID number fails checkIdNumber, no later check runs,
		// and the user is redirected with idNumberIllegal.
		if(checkSex(sex) && checkIdNumber(idNumber) && checkBirthday(birthdayStr) && checkProvince(provinceCode)
				&& checkCity(cityCode) && isVcodePhoneOK() && checkIdentityAuthed() && checkExistAuditingIdentityAuth()
				&& checkIdImages() && checkRealName(realName)) {
			// The current time becomes the application's created date.
			getLogicService().applyTX(getLoginUser().getId(), realName, idNumber, birthdayStr, provinceCode,
					cityCode, sex, getCurrentTime());
			setNotify(NOTIFY_IDENTITY_APPLY_OK);
		}
		// Redirects in every case; the outcome reaches the page only through the notify key.
		return redirect();
	}
	
	private boolean checkIdentityAuthed() {
		// Assumes the login user's wrapper is a CylaVanUserWrapper; the cast throws otherwise.
		CylaVanUserWrapper wrapper = (CylaVanUserWrapper) getLoginUser().getEntityWrapper();
		if(wrapper.isAuthedIdentity()) {
			setNotify(NOTIFY_IDENTITY_CANNOT_APPLY_CAUSE_AUTHED);
			return false;
		}
		return true;
	}
	
	/**
	 * 有无没审核认证申请
	 * @return
	 */
	private boolean checkExistAuditingIdentityAuth() {
		if (isHavingAuditingIdentityAuth()) {
			setNotify(NOTIFY_IDENTITY_CANNOT_APPLY_CAUSE_AUDITING);
			return false;
		}
		return true;
	}
	
	/**
	 * 申请实名认证必须上传照片
	 * @return
	 */
	private boolean checkIdImages() {
		// At least two certificate files are needed: a user with one uploaded image gets 1 < 2 and
		// needIdImages.
		ILunaFileLogic lunaFileLogic = this.getLogicFacade().getService(ILunaFileLogic.class);
		int idImageCount = lunaFileLogic.getFileCount(getLoginUser().getId(),LunaFileType.CERTIFICATE);
		
		if(idImageCount < 2) {
			setNotify(NOTIFY_NEED_ID_IMAGES);
			return false;
		}
		return true;
	}
	
	/**
	 * 校验身份证
	 * @param idNumber
	 * @return
	 */
	private boolean checkIdNumber(String idNumber) {
		// This bean receives the notify on failure.
		return checkIdNumber(idNumber, this, this.getLogicService());
	}

	/**
	 * 校验身份证，静态方法便于重用
	 * @param idNumber
	 * @return 
	 */
	public static boolean checkIdNumber(String idNumber,WebBeanAbstract bean
			,ICylaVanAuthIdentityLogic authIdentityLogic) {
		// idNumber must be non-null; lengths 8 to 50 inclusive pass, so an 18-character number
		// goes on to the uniqueness test.
		if(idNumber.length() < 8 || idNumber.length() > 50) {
			bean.setNotify(NOTIFY_ID_NUMBER_ILLEGAL);
			return false;
		} else {
			//1、检查身份证是否被验证
			if(!authIdentityLogic.isIdNotCanAuthed(idNumber)) {
				bean.setNotify(NOTIFY_ID_NUMBER_MUST_UNIQUE);
				return false;
			} else {
				return true;
			}
		}
	}
	
	/**
	 * 姓名检验-存在提现用户，不能修改姓名
	 * @param realName
	 * @return
	 */
	@Override
	protected boolean checkRealName(String realName) {
		// A blank name counts as a pass, since applyTX then records no new real name.
		if(StrUtil.hasText(realName)) {
			// Any earlier withdrawal by the login user blocks a name change, before the superclass
			// check runs.
			if(this.isUserWithdrawAlready()) {
				this.setNotify(NOTIFY_FAIL_CAUSE_WITHDRAW_REALNAEM);
				return false;
			} else {
				return super.checkRealName(realName);
			}
		} else {
			return true;
		}
	}

	/**
	 * 用户有无取款成功的记录
	 * @return
	 */
	public boolean isUserWithdrawAlready() {
		ICylaVanWithdrawLogic withdrawLogic = this.getLogicService(ICylaVanWithdrawLogic.class);
		return withdrawLogic.isUserWithdrawAlready(getLoginUser().getId());
	}
	
	/**
	 * 审核处理器
	 * @return
	 */
	@Override
	protected IAuditingHandler getAuditingHandlerInner() {
		// A new handler is built on each call.
		return new AuditingHandlerIdentity(this,this.getLogicService());
	}
}
