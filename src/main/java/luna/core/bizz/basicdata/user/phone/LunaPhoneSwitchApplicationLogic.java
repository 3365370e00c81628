/*
 * Runs the audit workflow for users changing their phone number. apply2SwitchPhoneTX stores a
 * pending (AUDITING) application. doAuditingTX closes it and, on approval, writes the new number
 * onto the user. The SMS methods are separate calls: they log any failure and do not rethrow it.
 * Most methods reach users through the user logic injected by setUserLogic. Loaded application
 * lists have their users filled by the runtime user logic.
 */
package luna.core.bizz.basicdata.user.phone;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import luna.core.bizz.auditing.AuditState;
import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.LunaUserWrapperBase;
import luna.core.bizz.basicdata.user.runtime.RuntimeUserService;
import luna.core.bizz.sys.sms.ILunaSmsLogic;
import luna.core.exception.LunaLogicException;
import luna.core.logic.LogicAbstract;
import luna.data.IEntity;
import luna.util.ArrayUtil;
import luna.util.WebEnv;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

@Service(value = "iLunaPhoneSwitchApplicationLogic")
public class LunaPhoneSwitchApplicationLogic
			extends LogicAbstract<LunaPhoneSwitchApplication>
			implements ILunaPhoneSwitchApplicationLogic {
	private final Log _logger = LogFactory.getLog(LunaPhoneSwitchApplicationLogic.class);
	
    /**
     * Holds null until setUserLogic is called, so the audit, SMS and uniqueness methods need it
     * injected first.
     */
    private ILunaUserLogicBase _userLogic;
    
    @SuppressWarnings("unchecked")
	@Override
	public <T extends ILunaUserLogicBase> T getUserLogic() {
    	// Unchecked cast to whatever T the caller expects; a wrong T fails with ClassCastException
    	// at the caller's assignment.
    	return (T) _userLogic;
    }
    
    @Override
	public<T extends ILunaUserLogicBase> void setUserLogic(T userLogic) {
    	_userLogic = userLogic;
    }
    
    @Override
	public boolean isHasSwitchPhoneApplicationAuditing(Long userId) {
		LunaPhoneSwitchApplicationCondition cd = new LunaPhoneSwitchApplicationCondition();
		cd.eqUserId(userId);
		cd.eqState(AuditState.AUDITING);
		// Only whether any AUDITING row exists for this user matters, not how many.
		if(getEntity(cd) != null){
			return true;
		}
		return false;
	}
	
	@Override
	public int getSwitchPhoneApplicationAuditPendingCount() {
		LunaPhoneSwitchApplicationCondition cd = new LunaPhoneSwitchApplicationCondition();
		cd.eqState(AuditState.AUDITING);
		return getDataCount(cd);
	}
	
	@Override
	public void apply2SwitchPhoneTX(Long userId, String phoneOld, String phoneNew,
			Date time, HttpServletRequest request) {
		LunaPhoneSwitchApplication lunaPhoneSwitchApplication = new LunaPhoneSwitchApplication();
		lunaPhoneSwitchApplication.setCreatedDate(time);
		lunaPhoneSwitchApplication.setUserId(userId);
		lunaPhoneSwitchApplication.setPhoneOld(phoneOld);
		lunaPhoneSwitchApplication.setPhoneNew(phoneNew);
		// Every new application starts as AUDITING, the state that doAuditingTX and
		// getAuditingItem select on.
		lunaPhoneSwitchApplication.setState(AuditState.AUDITING);
		saveEntity(lunaPhoneSwitchApplication);
	}
	
	@Override
	public void sendNotifySMS2OldPhone(Long userId, String phoneOld,
			String phoneNew, Date time, HttpServletRequest request, final String templateKey) {
		try{
			ILunaUserLogicBase userLogic = getUserLogic();
			LunaUserBase user = (LunaUserBase) userLogic.getEntity(userId);
			LunaUserWrapperBase userWrapper = (LunaUserWrapperBase)user.getEntityWrapper();
			
			// The template takes the masked username as its first argument and the new phone as
			// its second; a missing user, template or SMS failure ends in the catch below.
			String template = WebEnv.SINGLETON.getConfig(templateKey);
			String message = String.format(template, userWrapper.getUsernameMask(), phoneNew);	
			
			ILunaSmsLogic lunaSmsLogic = getLogicFacade().getService(ILunaSmsLogic.class);
			lunaSmsLogic.send(user, ArrayUtil.toList(new String[]{phoneOld}), false, message, time, request);
		}catch(Exception ex){
			_logger.error("发送旧手机短信时发生错误：" + ex.getMessage(), ex);
		}
	}

	@LunaOpLog(type = LunaOpType.AUDIT_PHONE_SWITCH)
	@Override
	public LunaOpReturn doAuditingTX(Long itemId, AuditState auditState,
			String auditNote, Date time, Long userId) {
		LunaPhoneSwitchApplication lunaPhoneSwitchApplication = getEntity(itemId);
		// Throws if the id is unknown or the application is already closed, so each application is
		// audited at most once.
		if( lunaPhoneSwitchApplication == null ){
			throw new LunaLogicException("No LunaPhoneSwitchApplication to audit, itemId=" + itemId + "auditState=" + auditState.getCaption());
		}
		
		if( !lunaPhoneSwitchApplication.isAuditing() ){
			throw new LunaLogicException("手机更换申请不处于审核中, itemId=" + itemId + "auditState=" + auditState.getCaption());
		}
		
		//更新申请表
		lunaPhoneSwitchApplication.setState(auditState);
		lunaPhoneSwitchApplication.setCloseTime(time);
		// The application is saved with its final state and close time before the user is loaded.
		saveEntity(lunaPhoneSwitchApplication);
		
		ILunaUserLogicBase userLogic = getUserLogic();
		LunaUserBase user = (LunaUserBase) userLogic.getEntity(lunaPhoneSwitchApplication.getUserId());
		// Only APPROVED copies phoneNew onto the user; any other state leaves the user's phone as
		// it was.
		if( auditState == AuditState.APPROVED ){
			user.setPhone(lunaPhoneSwitchApplication.getPhoneNew());
			userLogic.saveEntity(user);
		}
		// Called for every audit result after the user update; the default does nothing and
		// subclasses may override it.
		exActionWhenAuditing(user, auditState);
		
		// Carries the op result mapped from auditState, the application id, the note and the
		// auditing user's id.
		LunaOpReturn opReturn = new LunaOpReturn(auditState.getLunaOpResult(), lunaPhoneSwitchApplication.getId(), auditNote, userId);
		return opReturn;
	}

	protected void exActionWhenAuditing(LunaUserBase user, AuditState auditState){
		//Ignore
	}
	
	@Override
	public LunaPhoneSwitchApplication getAuditingItem(Long itemId) {
		LunaPhoneSwitchApplicationCondition cd = new LunaPhoneSwitchApplicationCondition();
		cd.eqState(AuditState.AUDITING);
		cd.eqId(itemId);
		LunaPhoneSwitchApplication app = getEntity(cd);
		if(app != null){
			LunaPhoneSwitchApplicationWrapper wrapper = (LunaPhoneSwitchApplicationWrapper) app.getEntityWrapper();
			// Attaches the user's other applications, oldest first, so the wrapper can render the
			// history row.
			wrapper.setApplicationHistories(getApplicationHistories(app.getUserId(), itemId));
			
			return app;
		}else{
			return null;
		}
	}
	
	private List<LunaPhoneSwitchApplication> getApplicationHistories(Long userId, Long exculeApplicationId){
		LunaPhoneSwitchApplicationCondition cd = new LunaPhoneSwitchApplicationCondition();
		cd.eqUserId(userId);
		// Leaves out the application under audit, so the history holds only the user's other
		// applications.
		cd.notInApplicationIds(exculeApplicationId);
		cd.orderByAscCreatedDate();
		return this.getItems(cd);
	}
	
	@Override
	public void sendAuditingSmsNotify(Long itemId, AuditState auditState, Date time, HttpServletRequest request) {
		try{
			String smsMessageTemplate = null;
			// APPROVED picks the success template; every other state picks the failure template.
			if(auditState == AuditState.APPROVED){
				smsMessageTemplate = WebEnv.SINGLETON.getConfig("sms_tem_switchPhoneOK");
			}else{
				smsMessageTemplate = WebEnv.SINGLETON.getConfig("sms_tem_switchPhoneFailed");
			}
			
			LunaPhoneSwitchApplication lunaPhoneSwitchApplication = getEntityRaw(itemId);
			ILunaUserLogicBase userLogic = getUserLogic();
			LunaUserBase user = (LunaUserBase) userLogic.getEntity(lunaPhoneSwitchApplication.getUserId());
			LunaUserWrapperBase userWrapper = (LunaUserWrapperBase)user.getEntityWrapper();
			
			final String message = String.format(smsMessageTemplate, userWrapper.getUsernameMask());
			
			final ILunaSmsLogic lunaSmsLogic = getLogicFacade().getService(ILunaSmsLogic.class);
			// Sends to the user's current phone, which after an approved doAuditingTX is already
			// the new number.
			lunaSmsLogic.send(user, ArrayUtil.toList(new String[]{user.getPhone()}), false, message, time, request);
		}catch(Exception ex){
			_logger.error("sendAuditingSmsNotify() ERROR, itemId=" + itemId + ", auditState=" + auditState, ex);
		}
	}

	@Override
	protected <E extends IEntity> void postHandleEntity(List<E> entities) {
		// Skips the user lookup for null or empty lists.
		if(entities != null && entities.size() > 0){
    		ILunaUserLogicBase userLogic = RuntimeUserService.getRuntimeUserLogic();
    		userLogic.fillUsersRaw(entities);
    	}
	}

	@Override
	public boolean checkPhoneUniqueIf(String phone) {
		//仅在配置要求手机号唯一时检查是否已被占用
		boolean isPhoneMustUnique = WebEnv.SINGLETON.getConfig("data_phone_id_unique", Boolean.class);
		// When the config flag is false any phone is accepted; otherwise it is accepted only if no
		// user already has it.
		if(isPhoneMustUnique){
			ILunaUserLogicBase userLogic = getUserLogic();
			LunaUserBase exsitysUser = userLogic.getUserByPhone(phone);
			if(exsitysUser == null){
				return true;
			}else{
				return false;
			}
		}else{
			return true;
		}
	}
	
}
