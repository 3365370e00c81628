/*
 * Logic contract for hongbao settings: entity operations, cache control, paged cache reads,
 * time-driven state checks and helpers that fill related data.
 */
package cylavan.core.hongbao.setting;

import java.util.Date;
import java.util.List;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.hongbao.CylaVanHongBao;
import cylavan.core.hongbao.content.CylaVanHongBaoContent;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.cache.IPageFromCache;

public interface ICylaVanHongBaoSettingLogic extends ILogic<CylaVanHongBaoSetting>, ILogicCache, IPageFromCache<CylaVanHongBaoSetting>{

	void saveHongBaoSettingBeforeOpenTX(CylaVanUser user, CylaVanHongBaoContent content, CylaVanHongBaoSetting setting, List<Long> assessUsers, Date optTime);


	/**
	 * Both checks take the setting id; CylaVanHongBaoListBean passes its eid request parameter to
	 * isHongBaoGoneWhileOpening.
	 */
	boolean isHongBaoSettingClosed(Long hongBaoSettingId);


	boolean isHongBaoGoneWhileOpening(Long hongBaoSettingId);

	
	/**
	 * Each check method receives the time that its task's doAction gets, and the int it returns
	 * becomes that task's result.
	 */
	int checkOpenPendingSetting(Date time);
	
	int checkSuccessHongBaoSetting(Date time);
	
	int checkExpireHongBaoSetting(Date time);


	void modifyHongBaoSettingTX(Long eid, int againTime, CylaVanHongBaoContent content, Long userId);
	
	void fillTilteDescription(List<CylaVanHongBaoSetting> settings);


	/**
	 * The list bean calls this with a page's items directly after fetching the page.
	 */
	void fillHongBaoSetting(List<CylaVanHongBao> myHongBaos);
	
}
