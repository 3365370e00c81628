/*
 * Prototype-scoped web controller behind the label management pages and the labels shown on
 * threads. Each getter builds its result once from request parameters and the label logic, keeps
 * it in a field and returns that same object on later calls to the same bean instance. Editing
 * resolves or creates the entity, merges session-held parameters into it, validates the name,
 * saves it and resets that label's cache entry; removing first deletes every thread association of
 * the label and then the label itself. Both changes go through @LunaOpLog methods that return a
 * LunaOpReturn built from the label's id and name and the login user's id.
 */
package pelvevio.label;

import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.runtime.RuntimeUserService;
import luna.data.condition.page.LunaPage;
import luna.util.StrUtil;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import pelvevio.common.WebBeanSnsUserSupport;
import pelvevio.label.associated.IPelveVioAssociatedLogic;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("pelveVioLabelBean")
public class PelveVioLabelBean extends WebBeanSnsUserSupport<PelveVioLabel, IPelveVioLabelLogic, PelveVioLabelCondition, LunaUserBase, ILunaUserLogicBase<LunaUserBase>> {
	/**
	 * Request parameter names: sid carries the label id for removal and tid the thread id for
	 * getThreadLabel.
	 */
	public static final String CAFF_SNS_LABEL_ID = "sid";
	public static final String CAFF_SNS_THREAD_ID = "tid";
	/**
	 * Notification keys passed to setNotify to report an invalid name or a finished edit or
	 * removal.
	 */
	public static final String Label_NAME_ERROR = "labelNameError";
	public static final String EDIT_LABEL_OK = "editLabelOk";
	public static final String REMOVE_LABEL_OK = "removeLabelok";
	private PelveVioLabel _pelveVioLabel;
	private LunaPage<PelveVioLabel> _snsLabels;
	private List<PelveVioLabel> _threadLabel;
	private LunaPage<PelveVioLabel> _pelveVioLabels;
	private List<PelveVioLabel> _snsLabelsList;

	/**
	 * Resolves the label once per bean instance. Session-held parameters are pushed into the
	 * request params, copied onto the entity and then cleared from the session, so they are
	 * applied to this label only once.
	 */
	public PelveVioLabel getPelveVioLabel(){
		if(_pelveVioLabel==null){
			_pelveVioLabel = getEntity();
			// Only an unsaved label, one without an id, is stamped with the login user's id and
			// the current time; an existing label keeps the values it was loaded with.
			if(_pelveVioLabel!=null&&_pelveVioLabel.getId()==null){
				_pelveVioLabel.setUserId(this.getLoginUser().getId());
				_pelveVioLabel.setCreatedDate(this.getCurrentTime());
			}
			if(_pelveVioLabel!=null){
				Map<String,Object> params = this.getParams();
				refreshSession2Params(params);
				refreshSessionParams2Entity(_pelveVioLabel);
				this.clearSessionParams(params);
			}
		}
		return _pelveVioLabel;
	}
	/**
	 * 修改标签
	 */
	public String editLabel(){
		this.refreshSessionParams2Entity(this.getPelveVioLabel());
		if(checkParams(this.getPelveVioLabel().getName())){
		this.doEditLabel();
		this.setNotify(EDIT_LABEL_OK);
		}
		return this.redirect();

	}

	@LunaOpLog(type=LunaOpType.EDIT_LABEL)
	protected LunaOpReturn doEditLabel(){
		this.saveEntity(this.getPelveVioLabel());
		this.getLogicService().resetCache(this.getPelveVioLabel().getId());
		return getLabelOpLogData(this.getPelveVioLabel());
	}
	private LunaOpReturn getLabelOpLogData(PelveVioLabel pelveVioLabel){
		return new LunaOpReturn(LunaOpResult.SUCCEED, pelveVioLabel.getId(),
				pelveVioLabel.getName(), this.getLoginUser().getId());
	}
	/**
	 * 标签列表分页
	 */
	public LunaPage<PelveVioLabel> getSnsLabels(){
		if(_snsLabels==null){
			PelveVioLabelCondition cond=this.getPagingCondition(new PelveVioLabelCondition());
			cond.orderByDescCreatedDate();
			_snsLabels = this.getLogicService().getPageFromCache(cond);
		}
		return _snsLabels;
	}

	/**
	 * 删除标签
	 */
	public String removeLabel(){
		Long id = this.getParamLong(CAFF_SNS_LABEL_ID);
		//删除标签时从数据库中同步清除所有关联标签
		IPelveVioAssociatedLogic associatedLogic = getLogicFacade().getService(IPelveVioAssociatedLogic.class);
		associatedLogic.removeAssociatedByLabelId(id);
		//真正删除标签
		PelveVioLabel entity = this.getLogicService().getEntity(id);
		if(entity!=null){
			doRemove(entity);
		}
		this.setNotify(REMOVE_LABEL_OK);
		return this.redirect();
	}
	@LunaOpLog(type=LunaOpType.REMOVE_LABEL)
	protected LunaOpReturn doRemove(PelveVioLabel entity){
		this.getLogicService().removeEntityTX(entity.getId());
		return this.getLabelOpLogData(entity);
	}
	/**
	 * 检查名字非空且不超过100个字符
	 */
	private boolean checkParams(String name){
		if(!StrUtil.hasText(name)
		||name.trim().length()>100){
		setNotify(Label_NAME_ERROR);
		return false;
		}
		return true;
	}
	/**
	 * 获取当前帖子的标签
	 */
	public List<PelveVioLabel> getThreadLabel(){
		if(_threadLabel==null){
			Long tid=this.getRequestEnv().getParamLong(CAFF_SNS_THREAD_ID);
			_threadLabel=this.getLogicService().getThreadLabel(tid);
		}
		return _threadLabel;
	}
	/**
	 * 判断是否有标签数据库取出数据为空
	 */
	public boolean isHasLabel(){
		if(this.getThreadLabel()== null){
			return true;
		}
		return false;
	}
	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return null;
	}
	/**
	 * Supplies the user logic configured at runtime through RuntimeUserService.
	 */
	@Override
	public ILunaUserLogicBase<LunaUserBase> getUserLogic() {
		return RuntimeUserService.getRuntimeUserLogic();
	}
	/**
	 * 是否是标签管理员
	 */
	public boolean isLabelAdmin(){
		if(this.getLoginUser().getId()>0){
			return this.getLogicService().isLabelAdmin(this.getLoginUser());
		}
		return false;
	}
	/**
	 * 发贴旁边的标签分页
	 */
	public LunaPage<PelveVioLabel> getPelveVioLabels(){
		if(_pelveVioLabels==null){
			PelveVioLabelCondition cond=this.getPagingCondition(new PelveVioLabelCondition());
			cond.orderByDescCreatedDate();
			cond.setCountInPage(16);
			_pelveVioLabels = this.getLogicService().getPageFromCache(cond);
		}
		return _pelveVioLabels;
	}
	/**
	 * 缓存和jsp标签管理页面列表
	 */
	public List<PelveVioLabel> getSnsLabelsList(){
		if(_snsLabelsList==null){
			PelveVioLabelCondition cond=this.getPagingCondition(new PelveVioLabelCondition());
			cond.orderByDescCreatedDate();
			_snsLabelsList = this.getLogicService().getItemsFromCache(cond);
		}
		return _snsLabelsList;
	}
}
