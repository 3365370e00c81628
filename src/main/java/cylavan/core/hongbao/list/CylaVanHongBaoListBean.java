/*
 * Prototype-scoped controller bean that builds three hongbao lists for views and reports whether a
 * setting's hongbao ran out during opening. Each list getter builds a CylaVanHongBaoCondition on
 * its first call, fetches through ICylaVanHongBaoLogic.getPageFromCache and stores the result in a
 * field. Later calls on the same bean instance return that stored result without querying again.
 */
package cylavan.core.hongbao.list;

import java.util.List;

import luna.data.condition.page.LunaPage;

import cylavan.core.hongbao.HongBaoState;
import cylavan.core.hongbao.ICylaVanHongBaoLogic;
import cylavan.core.hongbao.CylaVanHongBao;
import cylavan.core.hongbao.CylaVanHongBaoCondition;
import cylavan.core.hongbao.setting.ICylaVanHongBaoSettingLogic;
import cylavan.core.user.WebBeanUserSupportCylaVanDefaultNoEntity;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanHongBaoListBean")
public class CylaVanHongBaoListBean extends WebBeanUserSupportCylaVanDefaultNoEntity {

	/**
	 * Each of these fields stays null until its getter runs once; the null check in each getter is
	 * the only caching inside the bean.
	 */
	private LunaPage<CylaVanHongBao> _myHongBaos;
	private List<CylaVanHongBao> _latestHongBaos;
	private LunaPage<CylaVanHongBao> _allHongBaosOfOneHongBaoSetting;
	
	
	public LunaPage<CylaVanHongBao> getMyHongBaos() {
		if(_myHongBaos == null){
			// Paging comes from getPagingCondition, and the list is then limited to the logged-in
			// user's hongbaos, newest success date first.
			CylaVanHongBaoCondition cd = (CylaVanHongBaoCondition) super.getPagingCondition(new CylaVanHongBaoCondition());			
			cd.eqUserId(this.getLoginUser().getId());
			cd.orderByDescSuccessDate();
			
			ICylaVanHongBaoLogic hongBaoLogic = this.getLogicService(ICylaVanHongBaoLogic.class);
			_myHongBaos = hongBaoLogic.getPageFromCache(cd);
			
			ICylaVanHongBaoSettingLogic hongBaoSettingLogic = this.getLogicService(ICylaVanHongBaoSettingLogic.class);
			// This runs after the fetch because it fills the setting of each hongbao on the page's
			// items, for example so a view can read setting details from each row.
			hongBaoSettingLogic.fillHongBaoSetting(_myHongBaos.getItems());
		}
		return _myHongBaos;
	}
	
	public List<CylaVanHongBao> getLatestHongBaos(){
		if(_latestHongBaos == null){
			// The condition is built directly instead of through getPagingCondition, so no paging
			// from the request is applied.
			CylaVanHongBaoCondition cd = new CylaVanHongBaoCondition();
			
			cd.eqHongBaoState(HongBaoState.SUCCESS);
			// The page size is fixed at 16, and only hongbaos in the SUCCESS state are included.
			cd.setCountInPage(16);
			cd.orderByDescSuccessDate();
			
			ICylaVanHongBaoLogic hongBaoLogic = this.getLogicService(ICylaVanHongBaoLogic.class);			
			_latestHongBaos = hongBaoLogic.getPageFromCache(cd).getItems();
		}
		return _latestHongBaos;
	}
	
	
	public LunaPage<CylaVanHongBao> getAllHongBaosOfOneHongBaoSetting(){
		if(_allHongBaosOfOneHongBaoSetting == null){
			CylaVanHongBaoCondition cd = (CylaVanHongBaoCondition) super.getPagingCondition(new CylaVanHongBaoCondition());
			
			// This runs after getPagingCondition, so a page size of 10 replaces any size set
			// there.
			cd.setCountInPage(10);
			// The setting id comes from the request's eid parameter, so the page lists only that
			// setting's successful hongbaos.
			cd.eqHongBaoSettingId(this.getParamEid());
			cd.eqHongBaoState(HongBaoState.SUCCESS);
			cd.orderByDescSuccessDate();
			
			ICylaVanHongBaoLogic hongBaoLogic = this.getLogicService(ICylaVanHongBaoLogic.class);
			_allHongBaosOfOneHongBaoSetting = hongBaoLogic.getPageFromCache(cd);
		}
		return _allHongBaosOfOneHongBaoSetting;
	}
	
	/**
	 * Unlike the list getters, nothing is stored here, so the logic is queried on every call with
	 * the eid parameter.
	 */
	public boolean isHongBaoGoneWhileOpening(){
		ICylaVanHongBaoSettingLogic settingLogic = this.getLogicService(ICylaVanHongBaoSettingLogic.class);
		return settingLogic.isHongBaoGoneWhileOpening(this.getParamEid());
	}
}
