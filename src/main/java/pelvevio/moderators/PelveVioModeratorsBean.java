/*
 * Per-request controller behind the page that assigns plate moderators. For the user chosen by
 * name, it loads a map from plate id to boolean holding that user's current rights, and hands that
 * map to the logic to replace the user's rights.
 */
package pelvevio.moderators;

import java.util.Map;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.runtime.RuntimeUserService;
import luna.data.hibernate.HibernateUtil;

import cylavan.core.user.password.TradePasswordChecker;

import pelvevio.common.WebBeanSnsUserSupport;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("pelveVioModeratorsBean")
public class PelveVioModeratorsBean extends WebBeanSnsUserSupport<PelveVioModerators,
																IPelveVioModeratorsLogic,
																PelveVioModeratorsCondition,
																LunaUserBase,
																ILunaUserLogicBase<LunaUserBase>>{

	
	public static final String RESET_MODERATORS_OK="resetModeratorsOK";
	public static final String PLATE_ID="pid";
	
	/**
	 * If nothing has filled this field before the getter runs, the getter loads the user's stored
	 * rights, so a reset then grants again exactly the plates already held.
	 */
	public Map<Long,Boolean> _hasModeratorsMapById;
	
	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return new TradePasswordChecker();
	}

	@Override
	public ILunaUserLogicBase<LunaUserBase> getUserLogic() {
		return RuntimeUserService.getRuntimeUserLogic();
	}
	
	public String resetModerators(){
		if(this.getUserByName()!=null){
			this.getLogicService().resetModerators(this.getHasModeratorsMapById(), this.getUserByName(),this.getLoginUser().getId());
			setNotify(RESET_MODERATORS_OK);
		}else{
			setNotify("resetModeratorsUserIsNull");
		}
		// Clears the Hibernate session on both branches, so entities loaded or saved during the
		// reset are dropped from the session cache.
		HibernateUtil.getSession().clear();
		return redirect();
	}
	
	public Map<Long,Boolean> getHasModeratorsMapById(){
		if(_hasModeratorsMapById==null){
			_hasModeratorsMapById=this.getLogicService().hasModeratorsMapById(this.getUserByName().getId());
		}
		return _hasModeratorsMapById;
	}

}
