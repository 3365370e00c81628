/*
 * Backs the service control panel pages as a prototype-scoped Spring controller, so its cached
 * fields live only as long as one bean instance. Each getter loads its data on the first call,
 * keeps it in an underscore field and returns that value on later calls. The service-data getters
 * load available services, then attach bonus sums, customer bid totals and VIP counts to each
 * service's wrapper from grouped queries, and the sum getter totals those wrapper values. The
 * customer getter pages one service's VIP customers and attaches their invest sums, bonus sums and
 * first bonus date, but only when the login user has query authority.
 */
package cylavan.core.user.service;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;
import luna.util.DateUtil;
import luna.util.DbUtil;
import luna.util.MiscUtil;

import cylavan.core.borrowing.bid.ICylaVanBidLogic;
import cylavan.core.borrowing.bid.CylaVanBidCondition;
import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.WebBeanUserSupportCylaVanDefault;
import cylavan.core.user.service.bonus.ICylaVanServiceBonusLogic;
import cylavan.core.user.service.bonus.CylaVanServiceBonusCondition;
import cylavan.core.user.service.bonus.ServiceBonusType;
import cylavan.core.user.vip.ICylaVanVipLogic;
import cylavan.core.user.vip.CylaVanVip;
import cylavan.core.user.vip.CylaVanVipCondition;
import cylavan.core.user.vip.CylaVanVipWrapper;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller(value = "cylaVanServiceControlPanelBean")
public class CylaVanServiceControlPanelBean extends WebBeanUserSupportCylaVanDefault<CylaVanService, ICylaVanServiceLogic, CylaVanServiceCondition> {
	private CylaVanService _service;
	private List<CylaVanService> _allServices;
	private LunaPage<CylaVanVip> _customers;
	private Integer _bonusAvailableDays;
	private Boolean _bonusHasAvailableDays;
	private List<CylaVanService> _allServices4ServiceData;
	private Boolean _hasQueryServiceDataAuth;
	private List<String> _allServices4ServiceDataSum;
	
	/**
	 * The shuffled list is cached, so its random order stays fixed for the life of one bean
	 * instance but can differ between instances.
	 */
	public List<CylaVanService> getAllServices() {
		if(_allServices==null) {
			CylaVanServiceCondition cd = new CylaVanServiceCondition();
			cd.eqState(ServiceState.AVAILABLE);
			_allServices = getLogicService().getItemsFromCache(cd);
			// Shuffles the returned list in place, so callers see the available services in random
			// order.
			Collections.shuffle(_allServices);
		}
		return _allServices;
	}
	
	/**
	 * Without query authority only the login user's own services, matched on its CylaVan user id,
	 * are listed; with it, all available services are. Extra data is filled before the list is
	 * cached, so callers always get it populated.
	 */
	public List<CylaVanService> getAllServices4ServiceData() {
		if(_allServices4ServiceData==null) {
			CylaVanServiceCondition cd = new CylaVanServiceCondition();
			if(!isHasQueryServiceDataAuth()) {
				cd.eqUserId(getLoginUser().getCylaVanUserId());
			}
			cd.eqState(ServiceState.AVAILABLE);
			cd.orderByAscCreatedDate();
			_allServices4ServiceData = getLogicService().getItemsFromCache(cd);
			fillExtraData4AllServices4ServiceData(_allServices4ServiceData);
		}
		return _allServices4ServiceData;
	}
	
	/**
	 * Builds one fixed ten-entry row from the wrapper values that getAllServices4ServiceData
	 * fills; calling it here makes sure those values are loaded first.
	 */
	public List<String> getAllServices4ServiceDataSum() {
		if(_allServices4ServiceDataSum==null) {
			BigDecimal bonusTotal = BigDecimal.ZERO;
			BigDecimal vipBonus = BigDecimal.ZERO;
			BigDecimal bidAmount = BigDecimal.ZERO;
			BigDecimal bidBonus = BigDecimal.ZERO;
			Integer vipTotal = 0;
			Integer vipNew = 0;
			List<CylaVanService> data = getAllServices4ServiceData();
			// Totals accumulate across every listed service; with an empty list the money totals
			// are formatted from zero and both counts stay 0.
			for(CylaVanService d : data) {
				CylaVanServiceWrapper w = (CylaVanServiceWrapper)d.getEntityWrapper();
				bonusTotal = bonusTotal.add(w.getVipBidBonusSum());
				vipBonus = vipBonus.add(w.getVipBonusSum());
				bidAmount = bidAmount.add(w.getCustomerBidAmountSum());
				bidBonus = bidBonus.add(w.getInvestBonusSum());
				vipTotal = vipTotal + w.getVipTotalCount();
				vipNew = vipNew + w.getVipBonusCount();
			}
			// Order matters: indexes 0-2 and 9 are empty strings, 3 is the bonus total, 4 the VIP
			// total, 5 the new VIP count, 6 the VIP bonus, 7 the customer bid amount and 8 the
			// invest bonus. For example, two services with VIP totals 4 and 6 put "10" at index 4.
			_allServices4ServiceDataSum = new ArrayList<String>();
			_allServices4ServiceDataSum.add("");
			_allServices4ServiceDataSum.add("");
			_allServices4ServiceDataSum.add("");
			_allServices4ServiceDataSum.add(MiscUtil.getMoneyFormat(bonusTotal));//奖励总额
			_allServices4ServiceDataSum.add(vipTotal.toString());
			_allServices4ServiceDataSum.add(vipNew.toString());
			_allServices4ServiceDataSum.add(MiscUtil.getMoneyFormat(vipBonus));
			_allServices4ServiceDataSum.add(MiscUtil.getMoneyFormat(bidAmount));
			_allServices4ServiceDataSum.add(MiscUtil.getMoneyFormat(bidBonus));
			_allServices4ServiceDataSum.add("");
		}
		return _allServices4ServiceDataSum;
	}
	
	/**
	 * Runs three grouped queries over the same service keys and writes each result into the
	 * matching service's wrapper; rows whose key matches no listed service are ignored. The bonus
	 * and bid queries are bounded by the request begin and end dates, while the VIP count query is
	 * not.
	 */
	private void fillExtraData4AllServices4ServiceData(List<CylaVanService> services) {
		if(services==null || services.isEmpty()) return;
		// Services are keyed by their _userId field, so these keys, passed on as service ids, are
		// user ids, and every later row is matched back through this map.
		Map<Long, CylaVanService> servicesMap = ArrayUtil.toMap("_userId", services);
		Date bdate = getRequestEnv().getParamBeginDate();
		Date edate = getRequestEnv().getParamEndDate();
		List<Long> serviceIds = ArrayUtil.toList(servicesMap.keySet());
		CylaVanServiceBonusCondition bonusCondition = new CylaVanServiceBonusCondition();
		bonusCondition.queryBonusSumGroupByServices(serviceIds, bdate, edate);
		ICylaVanServiceBonusLogic bonusLogic = getLogicService(ICylaVanServiceBonusLogic.class);
		List<Map<String, Object>> data = bonusLogic.getDataMap(bonusCondition);
		for(Map<String, Object> map : data) {
			Long userId = DbUtil.getColumnValue(map, "userId", Long.class);
			Integer serviceBonusTypeInt = DbUtil.getColumnValue(map, "serviceBonusTypeInt", Integer.class);
			// Rows without a user id or a bonus type are skipped instead of failing.
			if(userId==null || serviceBonusTypeInt==null) continue;
			CylaVanService service = servicesMap.get(userId);
			// Converts the stored integer to the enum; values that map to UNDEFINED are dropped by
			// the next check.
			ServiceBonusType bonusType = ServiceBonusType.UNDEFINED.getEnum(serviceBonusTypeInt);
			if(bonusType!=ServiceBonusType.UNDEFINED && service!=null) {
				BigDecimal amount = DbUtil.getColumnValue(map, "amount", BigDecimal.class);
				CylaVanServiceWrapper wrapper = (CylaVanServiceWrapper)service.getEntityWrapper();
				wrapper.setBonusSum(bonusType, amount);
				// Only VIP rows also carry a count, stored as the VIP bonus count that the sum row
				// reports as new VIPs.
				if(bonusType==ServiceBonusType.VIP) {
					int totalCount = DbUtil.getColumnValue(map, "totalCount", Integer.class);
					wrapper.setVipBonusCount(totalCount);
				}
			}
		}
		
		//客户投资额
		CylaVanBidCondition bidCondition = new CylaVanBidCondition();
		// Sums the bids of each service's customers inside the date range, giving one row per
		// service id.
		bidCondition.queryBidSumData4ServiceCustomers(serviceIds, bdate, edate);
		ICylaVanBidLogic bidLogic = getLogicService(ICylaVanBidLogic.class);
		List<Map<String, Object>> bidAmountData = bidLogic.getDataMap(bidCondition);
		for(Map<String, Object> map : bidAmountData) {
			Long serviceId = DbUtil.getColumnValue(map, "serviceId", Long.class);
			if(serviceId==null) continue;
			CylaVanService service = servicesMap.get(serviceId);
			if(service==null) continue;
			BigDecimal amount = DbUtil.getColumnValue(map, "amount", BigDecimal.class);
			CylaVanServiceWrapper wrapper = (CylaVanServiceWrapper)service.getEntityWrapper();
			wrapper.setCustomerBidAmountSum(amount);
		}
		
		//vip数
		CylaVanVipCondition vipCondition = new CylaVanVipCondition();
		// Counts every VIP per service, with no date range.
		vipCondition.queryAllVipCount(serviceIds);
		ICylaVanVipLogic vipLogic = getLogicService(ICylaVanVipLogic.class);
		List<Map<String, Object>> vipCountData = vipLogic.getDataMap(vipCondition);
		for(Map<String, Object> map : vipCountData) {
			Long serviceId = DbUtil.getColumnValue(map, "serviceId", Long.class);
			if(serviceId==null) continue;
			CylaVanService service = servicesMap.get(serviceId);
			if(service==null) continue;
			Integer totalCount = DbUtil.getColumnValue(map, "totalCount", Integer.class);
			if(totalCount==null) continue;
			CylaVanServiceWrapper wrapper = (CylaVanServiceWrapper)service.getEntityWrapper();
			wrapper.setVipTotalCount(totalCount);
		}
	}
	
	/**
	 * Fills user details only when this call is the first to load _allServices; if getAllServices
	 * ran earlier on the same bean, the cached list comes back without that fill.
	 */
	public List<CylaVanService> getAllServices4ServicePage() {
		if(_allServices==null) {
			fillUserDetail(getAllServices());
		}
		return _allServices;
	}
	
	/**
	 * Gathers the user from each service wrapper and fills the details in one batch call rather
	 * than once per service.
	 */
	private void fillUserDetail(List<CylaVanService> allServices) {
		if(allServices==null || allServices.isEmpty()) return;
		List<CylaVanUser> users = new ArrayList<CylaVanUser>();
		for(CylaVanService service : allServices) {
			CylaVanServiceWrapper wrapper = (CylaVanServiceWrapper)service.getEntityWrapper();
			users.add((CylaVanUser)wrapper.getUser());
		}
		ICylaVanUserLogic userLogic = getLogicService(ICylaVanUserLogic.class);
		userLogic.fillUserDetail(users);
	}
	
	/**
	 * Looks up the service owned by the login user's id and caches it; a null result is queried
	 * again on every call, since null means not loaded.
	 */
	public CylaVanService getService() {
		if(_service==null) {
			CylaVanServiceCondition cd = new CylaVanServiceCondition();
			cd.eqUserId(getLoginUser().getId());
			_service = getLogicService().getEntity(cd);
		}
		return _service;
	}
	
	/**
	 * Authority is decided for the login user against the eid request parameter and cached, so
	 * getAllServices4ServiceData and getCustomers both use the same answer.
	 */
	public boolean isHasQueryServiceDataAuth() {
		if(_hasQueryServiceDataAuth==null) {
			_hasQueryServiceDataAuth = getLogicService().isHasQueryOneServiceDataAuth(getLoginUser(), getParamEid());
		}
		return _hasQueryServiceDataAuth;
	}
	
	/**
	 * Returns null when the user lacks authority. The eid parameter is the service user whose
	 * customers are paged, 15 per page, filtered by the username and real name parameters.
	 */
	public LunaPage<CylaVanVip> getCustomers() {
		if(_customers==null && isHasQueryServiceDataAuth()) {
			Long userId = getParamEid();
			CylaVanVipCondition cd = getPagingCondition(new CylaVanVipCondition());
			// Clearing the URL dates keeps the customer listing itself from being date filtered;
			// the request dates still bound the invest and bonus sums filled afterwards.
			cd.setUrlParamBeginDate("");
			cd.setUrlParamEndDate("");
			cd.likeUserame(getUrlParamUname());
			cd.likeRealName(getUrlParamRname());
			cd.setCountInPage(15);
			ICylaVanVipLogic vipLogic = getLogicService(ICylaVanVipLogic.class);
			_customers = vipLogic.getCustomers(userId, cd);
			fillCustomerServiceBonus(_customers,userId);
		}
		return _customers;
	}
	
	/**
	 * Fills invest sums for the page's customers, then bonus sums per customer and bonus type for
	 * this service user within the request dates, then each customer's first bonus date with no
	 * date range.
	 */
	private void fillCustomerServiceBonus(LunaPage<CylaVanVip> customers, Long serviceUserId) {
		if(customers==null || customers.getItems()==null || customers.getItems().isEmpty()) return;
		Date bdate = getRequestEnv().getParamBeginDate();
		Date edate = getRequestEnv().getParamEndDate();
		List<CylaVanUser> customerUsers = getUsersFromEntity(customers.getItems());
		ICylaVanBidLogic bidLogic = getLogicService(ICylaVanBidLogic.class);
		bidLogic.fillInvestSum(customerUsers, bdate, edate);
		// Customers are keyed by _userId, and the bonus rows are matched to them by their
		// customerId column.
		Map<Long, CylaVanVip> customersMap = ArrayUtil.toMap("_userId", customers.getItems());
		List<Long> customerIds = ArrayUtil.toList(customersMap.keySet());
		CylaVanServiceBonusCondition cd = new CylaVanServiceBonusCondition();
		cd.queryBonusSumGroupByCustomerBonusType(serviceUserId, customerIds, bdate, edate);
		ICylaVanServiceBonusLogic bonusLogic = getLogicService(ICylaVanServiceBonusLogic.class);
		List<Map<String, Object>> data = bonusLogic.getDataMap(cd);
		for(Map<String, Object> map : data) {
			Long customerId = DbUtil.getColumnValue(map, "customerId", Long.class);
			Integer serviceBonusTypeInt = DbUtil.getColumnValue(map, "serviceBonusTypeInt", Integer.class);
			if(customerId==null || serviceBonusTypeInt==null) continue;
			CylaVanVip vip = customersMap.get(customerId);
			ServiceBonusType bonusType = ServiceBonusType.UNDEFINED.getEnum(serviceBonusTypeInt);
			if(bonusType!=ServiceBonusType.UNDEFINED && vip!=null) {
				BigDecimal amount = DbUtil.getColumnValue(map, "amount", BigDecimal.class);
				CylaVanVipWrapper wrapper = (CylaVanVipWrapper)vip.getEntityWrapper();
				wrapper.setBonusSum(bonusType, amount);
			}
		}
		// A fresh condition is built for the second query, while the same customerIds list is
		// reused.
		cd = new CylaVanServiceBonusCondition();
		cd.queryFirstBonusDateGroupByCustomer(customerIds);
		data = bonusLogic.getDataMap(cd);
		for(Map<String, Object> map : data) {
			Long customerId = DbUtil.getColumnValue(map, "customerId", Long.class);
			if(customerId==null) continue;
			CylaVanVip vip = customersMap.get(customerId);
			Long createdDateLong = DbUtil.getColumnValue(map, "createdDateLong", Long.class);
			if(vip==null || createdDateLong==null) continue;
			CylaVanVipWrapper wrapper = (CylaVanVipWrapper)vip.getEntityWrapper();
			// Only customers that have a first bonus date get the current time, available days and
			// minimum bonus date; the rest keep their wrappers unchanged.
			wrapper.setCurrentTime(getCurrentTime());
			wrapper.setBonusAvailableDays(getBonusAvailableDays());
			wrapper.setMinBonusDate(DateUtil.getDate(createdDateLong));
		}
	}
	
	/**
	 * Cached after the first lookup, so every customer wrapper on the page receives the same
	 * value.
	 */
	public int getBonusAvailableDays() {
		if(_bonusAvailableDays==null) {
			ICylaVanServiceBonusLogic bonusLogic = getLogicService(ICylaVanServiceBonusLogic.class);
			_bonusAvailableDays = bonusLogic.getBonusAvailableDays();
		}
		return _bonusAvailableDays;
	}
	
	/**
	 * Loaded from the bonus logic once per bean and then reused.
	 */
	public boolean isBonusHasAvailableDays() {
		if(_bonusHasAvailableDays==null) {
			ICylaVanServiceBonusLogic bonusLogic = getLogicService(ICylaVanServiceBonusLogic.class);
			_bonusHasAvailableDays = bonusLogic.isBonusHasAvailableDays();
		}
		return _bonusHasAvailableDays;
	}
}
