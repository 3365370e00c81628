/*
 * Serves the admin list and the user list of experience-fund records, and edits the site-wide set
 * of transfer filter ids. The ids are parsed from the config entry
 * data_gift_experience_transfer_filters into a bool map that the page can toggle.
 * modifyTransferFilter writes the ids still set to true back into that option and then redirects.
 * Each page getter builds its paged condition once per bean instance, loads the page from the
 * cache, and then fills each gift record's wrapper with the user filters its ids point to.
 */
package cylavan.core.fund.account.experience.detail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import luna.core.bizz.sys.option.ILunaOptionLogic;
import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;
import luna.util.map.LunaBoolMap;

import cylavan.core.user.WebBeanUserSupportCylaVanDefault;
import cylavan.core.user.filter.ICylaVanUserFilterLogic;
import cylavan.core.user.filter.CylaVanUserFilter;
import cylavan.core.user.filter.CylaVanUserFilterCondition;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 体验金明细
 */
@Scope("prototype")
@Controller("cylaVanExperienceDetailBean")
public class CylaVanExperienceDetailBean extends WebBeanUserSupportCylaVanDefault<CylaVanExperienceDetail,ICylaVanExperienceDetailLogic,CylaVanExperienceDetailCondition>{
	
	public static final String NOTIFY_MODIFY_TRANSFER_FILTER_OK = "modifyTransferFilterOK";
	
	/**
	 * Lazily loaded; keys are filter ids and each value says whether that id stays selected.
	 */
	private Map<Long,Boolean> _transferFilterIds;
	
	private LunaPage<CylaVanExperienceDetail> _experienceDetails;
	private LunaPage<CylaVanExperienceDetail> _experienceDetailsUser;
	
	public Map<Long,Boolean> getFilterIds(){
		// Built on first access, with every id parsed from the config string starting as true.
		if(_transferFilterIds == null){
			_transferFilterIds = new LunaBoolMap<>();
			String filterIdsStr = WebEnv.SINGLETON.getConfig("data_gift_experience_transfer_filters");
			List<Long> filterIdsList = StrUtil.getTokens(filterIdsStr, Long.class);
			for(Long id:filterIdsList){
				_transferFilterIds.put(id,true);
			}
		}
		return _transferFilterIds;
	}
	
	/**
	 * Keeps only the ids mapped to true, in the map's iteration order.
	 */
	public List<Long> getFilterIdsTrue(){
		Map<Long,Boolean> idMap = getFilterIds();
		List<Long> idList = new ArrayList<>();
		for(Map.Entry<Long,Boolean> en:idMap.entrySet()){
			if(en.getValue()){
				idList.add(en.getKey());
			}
		}
		return idList;
	}
	
	private String getFilterIdStrFromMap(){
		// Joins the selected ids with ';' so they can be stored back into the option.
		return StrUtil.getTokens(getFilterIdsTrue(), ";");
	}
	
	public String modifyTransferFilter(){
		// Without the permission or a verified phone code, nothing is written and the redirect
		// carries the error flag.
		if(!checkAuth("R_MODIFY_ACTIVITY") || !isVcodePhoneOK()){
			return redirect4modifyTransferFilter(false);
		}
		
		ILunaOptionLogic optionLogic = getLogicService(ILunaOptionLogic.class);
		optionLogic.updateLunaOptionTX("data_gift_experience_transfer_filters", getFilterIdStrFromMap(), getCurrentTime());
		setNotify(NOTIFY_MODIFY_TRANSFER_FILTER_OK);
		return redirect4modifyTransferFilter(true);
	}
	/**
	 * Takes the redirectURL parameter and replaces any URL that is not local with "/".
	 */
	private String redirect4modifyTransferFilter(boolean isActionOK){
		String url = getParam("redirectURL");
		if(url != null && !isLocalUrl(url)){
			url = "/";
		}
		if(!isActionOK){
			url += "?efunderr=true";
		}
		return getRequestEnv().redirect(url);
	}
	private static boolean isLocalUrl(String url){
		String u = url.trim().replace('\\', '/');
		if(u.startsWith("//")){
			return false;
		}
		int end = u.length();
		for(char c : new char[]{'/', '?', '#'}){
			int i = u.indexOf(c);
			if(i >= 0 && i < end){
				end = i;
			}
		}
		int colon = u.indexOf(':');
		return colon < 0 || colon >= end;
	}
	
	public LunaPage<CylaVanExperienceDetail> getExperienceDetails() {
		if(_experienceDetails == null){
			CylaVanExperienceDetailCondition cd = (CylaVanExperienceDetailCondition) super.getPagingCondition(new CylaVanExperienceDetailCondition());
			// Adds the sum of amount, with two decimals, to the page.
			cd.addSumField("amount", 2);
			// With no filter parameters, the page still lists every row.
			cd.queryAllDataWhenNoCondtion();
			cd.orderByDescCreatedDate();
			_experienceDetails = getLogicService().getPageFromCache(cd);
			
			fillTransferFilter(_experienceDetails.getItems());
		}
		return _experienceDetails;
	}
	public LunaPage<CylaVanExperienceDetail> getExperienceDetailsUser() {
		if(_experienceDetailsUser == null){
			CylaVanExperienceDetailCondition cd = (CylaVanExperienceDetailCondition) super.getPagingCondition(new CylaVanExperienceDetailCondition());
			// Limits the page to the logged-in user's records.
			cd.eqUserId(getLoginUser().getId());
			cd.queryAllDataWhenNoCondtion();
			cd.orderByDescCreatedDate();
			_experienceDetailsUser = getLogicService().getPageFromCache(cd);
			
			fillTransferFilter(_experienceDetailsUser.getItems());
		}
		return _experienceDetailsUser;
	}

	/**
	 * Makes two passes over the records. The first gathers the filter ids of every gift record so
	 * that a single cached query loads all of them. The second gives each gift wrapper its filters
	 * in the order of its ids.
	 */
	private void fillTransferFilter(List<CylaVanExperienceDetail> details){
		if(details == null || details.isEmpty()){
			return;
		}
		
		List<Long> userFilterIds = new ArrayList<>();
		for(CylaVanExperienceDetail d:details){
			if(d.getExperienceDetailType() != ExperienceDetailType.GIFT){
				continue;
			}
			CylaVanExperienceDetailWrapper wrapper = (CylaVanExperienceDetailWrapper) d.getEntityWrapper();
			userFilterIds.addAll(wrapper.getFilterIdsTrue());
		}
		
		// No gift record carries filter ids, so the filter lookup is skipped.
		if(userFilterIds.isEmpty()){
			return;
		}
		
		CylaVanUserFilterCondition filterCondition = new CylaVanUserFilterCondition();
		filterCondition.inIds(userFilterIds);
		
		ICylaVanUserFilterLogic userFilterLogic = getLogicService(ICylaVanUserFilterLogic.class);
		List<CylaVanUserFilter> filters = userFilterLogic.getItemsFromCache(filterCondition);
		
		// Keys the loaded filters by their id field for the per-record lookup.
		Map<Long,CylaVanUserFilter> filtersMap = ArrayUtil.toMap("_cylaVanUserFilterId", filters);
		
		for(CylaVanExperienceDetail d:details){
			if(d.getExperienceDetailType() != ExperienceDetailType.GIFT){
				continue;
			}
			CylaVanExperienceDetailWrapper wrapper = (CylaVanExperienceDetailWrapper) d.getEntityWrapper();
			List<Long> filterIdsOfDetail = wrapper.getFilterIdsTrue();
			// The details come from the cache and keep their wrapper, so the last filling is dropped.
			wrapper.getTransferFilters().clear();
			for(Long id : filterIdsOfDetail){
				wrapper.getTransferFilters().add(filtersMap.get(id));
			}
		}
	}
}
