/*
 * Page controller for creating, editing and deleting filter templates. The entity is loaded lazily
 * from the eid request parameter or created fresh. Both actions require the R_DEVELOP role. After
 * that they run their checks, persist the change, reset the cache for the id, write an operation
 * log entry and set a notify code. Both always redirect.
 */
package cylavan.core.user.filter.template;

import luna.util.Const;
import luna.util.StrUtil;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanUserFilterTemplateBean")
public class CylaVanUserFilterTemplateBean extends 
	WebBeanUserSupportCylaVanDefault<CylaVanUserFilterTemplate, ICylaVanUserFilterTemplateLogic, CylaVanUserFilterTemplateCondition> {
	//参数
	/**
	 * 页面传递的模板ID参数
	 */
	public final static String PARAM_TEMPLATE_ID = "templateId";
	
	/**
	 * 保存模板成功
	 */
	public final static String NOTIFY_SAVE_TEMPLATE_OK = "saveTemplateOK";
	/**
	 * Notify codes set by the checks and actions below, and each failing check sets exactly one.
	 */
	public final static String NOTIFY_TITLE_PARAM_ERROR = "titleParamError";
	public final static String NOTIFY_TEMPLATE_PARAM_ERROR = "templateParamError";
	public final static String NOTIFY_REMOVE_TEMPLATE_OK = "removeTemplateOK";
	public final static String NOTIFY_TEMPLATE_LENGTH_ERROR = "templateLengthError";
	public final static String NOTIFY_TITLE_LENGTH_ERROR = "titleLengthError";
	public final static String NOTIFY_PARAM_COUNT_ERROR = "paramCountError";
	public final static String NOTIFY_NO_TEMPLATE = "noTemplate";

	//结束//
	private CylaVanUserFilterTemplate _userFilterTemplate;

	/**
	 * Const.LONG_NONE means no eid was given. An unknown id also yields a new template stamped
	 * with the current time as its created date.
	 */
	public CylaVanUserFilterTemplate getUserFilterTemplate() {
		if(_userFilterTemplate == null) {
			Long eid = this.getRequestEnv().getParamLong("eid");
			if(!eid.equals(Const.LONG_NONE)) {
				this._userFilterTemplate = this.getLogicService().getEntity(eid);
			}
			if(this._userFilterTemplate == null) {
				this._userFilterTemplate = new CylaVanUserFilterTemplate();
				this._userFilterTemplate.setCreatedDate(this.getCurrentTime());
			}
		}
		return _userFilterTemplate;
	}

	public void setUserFilterTemplate(CylaVanUserFilterTemplate userFilterTemplate) {
		this._userFilterTemplate = userFilterTemplate;
	}
	
	public String saveTemplate() {
		// The checks short-circuit in order, so the first failure's notify wins. The parameter
		// count is validated before the placeholder check, which depends on it.
		if(this.checkAuth("R_DEVELOP") && 
				this.checkParamCount() &&
				this.checkTitleLength() &&
				this.checkTemplateLength() &&
				this.checkParamPlaceHolder()) {
			// This is read before saving because the save assigns the id.
			boolean isAdding = (this.getUserFilterTemplate().getId() == null);
			String msg = isAdding ? "添加" : "修改";
			this.getLogicService().saveEntityTX(
					this.getUserFilterTemplate());
			// The reset runs after the write so that cached reads for this id are not stale.
			this.getLogicService().resetCache(
					this.getUserFilterTemplate().getId());
			this.loginSaveTemplate(msg, this.getUserFilterTemplate().getId());
			this.setNotify(NOTIFY_SAVE_TEMPLATE_OK);
		}
		return this.redirect();
	}

	/**
	 * The LunaOpLog annotation records this as a template-modify operation. The returned value
	 * carries the result, the template id, the action label and the login user's id.
	 */
	@LunaOpLog(type=LunaOpType.MODIFY_USER_FILTER_TEMPLATE)
	private LunaOpReturn loginSaveTemplate(String msg, Long templateId) {
		return new LunaOpReturn(
				LunaOpResult.SUCCEED, 
				templateId, 
				msg, 
				this.getLoginUser().getId());
	}
	
	/**
	 * The title is checked before the SQL template, so a bad title hides a bad template. The
	 * placeholder rule itself lives in StrUtil.hasParamPlaceHolder.
	 */
	private boolean checkParamPlaceHolder() {
		if(!StrUtil.hasParamPlaceHolder(
				this.getUserFilterTemplate().getTitle(), 
				this.getUserFilterTemplate().getParamCount())) {
			this.setNotify(NOTIFY_TITLE_PARAM_ERROR);
			return false;
		}else if(!StrUtil.hasParamPlaceHolder(
				this.getUserFilterTemplate().getSqlTemplate(), 
				this.getUserFilterTemplate().getParamCount())) {
			this.setNotify(NOTIFY_TEMPLATE_PARAM_ERROR);
			return false;
		}
		return true;
	}

	/**
	 * Accepts 9 to 2000 characters of text, so an 8-character template fails with
	 * templateLengthError.
	 */
	private boolean checkTemplateLength() {
		if(!StrUtil.hasText(this.getUserFilterTemplate().getSqlTemplate()) ||
				(this.getUserFilterTemplate().getSqlTemplate().length() < 9) ||
				(this.getUserFilterTemplate().getSqlTemplate().length() > 2000)) {
			this.setNotify(NOTIFY_TEMPLATE_LENGTH_ERROR);
			return false;
		}
		return true;
	}

	/**
	 * Accepts 3 to 100 characters of text, which matches the 100-character column.
	 */
	private boolean checkTitleLength() {
		if(!StrUtil.hasText(this.getUserFilterTemplate().getTitle()) ||
				(this.getUserFilterTemplate().getTitle().length() < 3) ||
				(this.getUserFilterTemplate().getTitle().length() > 100)) {
			this.setNotify(NOTIFY_TITLE_LENGTH_ERROR);
			return false;
		}
		return true;
	}

	private boolean checkParamCount() {
		if(!(this.getUserFilterTemplate().getParamCount() >= 0 && 
				this.getUserFilterTemplate().getParamCount() <= 20)) {
			this.setNotify(NOTIFY_PARAM_COUNT_ERROR);
			return false;
		}
		return true;
	}
	
	/**
	 * The role check runs before the existence check. A missing template sets noTemplate and
	 * nothing is removed.
	 */
	public String removeTemplate() {
		Long templateId = this.getParamLong(PARAM_TEMPLATE_ID);
		if(this.checkAuth("R_DEVELOP") && 
				this.checkTemplateId(templateId)) {
			this.getLogicService().removeEntityTX(templateId);
			this.getLogicService().resetCache(templateId);
			this.loginSaveTemplate("删除", templateId);
			this.setNotify(NOTIFY_REMOVE_TEMPLATE_OK);
		}
		return this.redirect();
	}

	private boolean checkTemplateId(Long templateId) {
		if(this.getLogicService().getEntity(
				templateId) == null) {
			this.setNotify(NOTIFY_NO_TEMPLATE);
			return false;
		}
		return true;
	}
}
