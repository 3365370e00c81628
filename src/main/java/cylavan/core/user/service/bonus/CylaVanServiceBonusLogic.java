/*
 * Creates service-bonus records, each crediting a service user (userId) for a customer
 * (customerId), and fills the display data those records need. When a page is read from the cache,
 * bonuses whose wrapper has no fdata get their customers, bids, borrows and VIP records
 * batch-loaded and attached, and each bid gets its borrow, so the wrapper can build its note. On
 * borrow repayment, the borrower and bidders are narrowed to VIP users, then optionally by the day
 * threshold, then to those having a service, and BORROW and BID bonuses are saved with
 * handler-calculated amounts. A paid VIP gets a VIP bonus from a configured amount.
 */
package cylavan.core.user.service.bonus;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.data.condition.ConditionHibernateAbstract;
import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;
import luna.util.DateUtil;
import luna.util.WebEnv;

import cylavan.core.borrowing.bid.ICylaVanBidLogic;
import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.bid.CylaVanBidCondition;
import cylavan.core.borrowing.bid.CylaVanBidWrapper;
import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowCondition;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserCondition;
import cylavan.core.user.CylaVanUserWrapper;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;
import cylavan.core.user.cache.LogicCacheUserBeseAbstract;
import cylavan.core.user.service.ICylaVanServiceLogic;
import cylavan.core.user.service.CylaVanService;
import cylavan.core.user.service.bonus.handler.IServiceBonusHandler;
import cylavan.core.user.service.bonus.handler.ServiceBonusHandlerUtil;
import cylavan.core.user.vip.ICylaVanVipLogic;
import cylavan.core.user.vip.CylaVanVip;
import cylavan.core.user.vip.CylaVanVipCondition;

import org.springframework.stereotype.Service;

@Service("iCylaVanServiceBonusLogic")
public class CylaVanServiceBonusLogic
		extends LogicCacheUserBeseAbstract<CylaVanServiceBonus> implements ICylaVanServiceBonusLogic {

    @Override
    public <CD extends ConditionHibernateAbstract<CylaVanServiceBonus>> LunaPage<CylaVanServiceBonus> getPageFromCache(CD cd)
    {
	// fillFdata changes the wrappers of the page's items in place, so the page returned below
	// carries the attached data.
	LunaPage<CylaVanServiceBonus> data = super.getPageFromCache(cd);
	fillFdata(data.getItems());
	return data;
    }

    private void fillFdata(List<CylaVanServiceBonus> items)
    {
	if (!items.isEmpty())
	{
	    // Only items without fdata are processed, so wrappers that were already filled are not
	    // loaded again.
	    List<CylaVanServiceBonus> noFdataItems = getNoFdataBonus(items);
	    if (noFdataItems.isEmpty())
		return;
	    List<Long> customerIds = new ArrayList<Long>();
	    List<Long> borrowIds = new ArrayList<Long>();
	    List<Long> bidIds = new ArrayList<Long>();
	    List<Long> vipIds = new ArrayList<Long>();
	    for (CylaVanServiceBonus bonus : noFdataItems)
	    {
		customerIds.add(bonus.getCustomerId());
		// An UNDEFINED bonus adds only its customer id, and its fkey is ignored.
		if (bonus.getServiceBonusType() == ServiceBonusType.BORROW)
		{
		    borrowIds.add(bonus.getFkey());
		} else if (bonus.getServiceBonusType() == ServiceBonusType.BID)
		{
		    bidIds.add(bonus.getFkey());
		} else if (bonus.getServiceBonusType() == ServiceBonusType.VIP)
		{
		    vipIds.add(bonus.getFkey());
		}
	    }

	    Map<Long, CylaVanBorrow> borrowMap = new HashMap<Long, CylaVanBorrow>();
	    Map<Long, CylaVanBid> bidMap = new HashMap<Long, CylaVanBid>();
	    Map<Long, CylaVanUser> userMap = new HashMap<Long, CylaVanUser>();

	    if (!bidIds.isEmpty())
	    {
		CylaVanBidCondition cd = new CylaVanBidCondition();
		cd.inIds(bidIds);
		ICylaVanBidLogic bidLogic = this
			.getService(ICylaVanBidLogic.class);
		List<CylaVanBid> bids = bidLogic.getItemsFromCache(cd);
		// The map is keyed by each bid's _cylaVanBidId, which is the value stored in a BID bonus's
		// fkey.
		bidMap = ArrayUtil.toMap("_cylaVanBidId", bids);
		for (CylaVanBid bid : bids)
		{
		    // The borrow ids of the loaded bids are added to borrowIds, so the single borrow query
		    // below also fetches the borrows that get attached to bids. For this reason bids must
		    // be loaded before borrows.
		    borrowIds.add(bid.getBorrowId());
		}
	    }

	    if (!borrowIds.isEmpty())
	    {
		CylaVanBorrowCondition cd = new CylaVanBorrowCondition();
		cd.inBorrowIds(borrowIds);
		ICylaVanBorrowLogic borrowLogic = this
			.getService(ICylaVanBorrowLogic.class);
		List<CylaVanBorrow> borrows = borrowLogic.getItemsFromCache(cd);
		borrowMap = ArrayUtil.toMap("_cylaVanBorrowId", borrows);
	    }

	    CylaVanUserCondition cd = new CylaVanUserCondition();
	    cd.inUserId(customerIds);
	    ICylaVanUserCacheLogic userCacheLogic = this
		    .getService(ICylaVanUserCacheLogic.class);
	    List<CylaVanUser> users = userCacheLogic.getItemsFromCache(cd);
	    userMap = ArrayUtil.toMap("_cylaVanUserId", users);
	    
	    CylaVanVipCondition vipCondition = new CylaVanVipCondition();
	    vipCondition.inIds(vipIds);
	    ICylaVanVipLogic vipLogic = this.getService(ICylaVanVipLogic.class);
	    List<CylaVanVip> vips = vipLogic.getItems(vipCondition);
	    Map<Long, CylaVanVip> vipsMap = ArrayUtil.toMap("_cylaVanVipId", vips);
	    
	    // Each customer and fdata is looked up by id in the maps built above, so each entity type
	    // costs one query however many bonuses share it.
	    for (CylaVanServiceBonus bonus : noFdataItems)
	    {
		CylaVanServiceBonusWrapper bonusWrapper = (CylaVanServiceBonusWrapper) bonus
			.getEntityWrapper();
		bonusWrapper.setCustomer(userMap.get(bonus.getCustomerId()));
		if (bonus.getServiceBonusType() == ServiceBonusType.BORROW)
		{
		    bonusWrapper.setFdata(borrowMap.get(bonus
			    .getFkey()));
		} else if (bonus.getServiceBonusType() == ServiceBonusType.BID)
		{
		    CylaVanBid bid = bidMap.get(bonus.getFkey());
		    bonusWrapper.setFdata(bid);
		    CylaVanBidWrapper bidWrapper = (CylaVanBidWrapper) bid
			    .getEntityWrapper();
		    // The borrow is attached to the bid's wrapper because the note for a BID bonus reads
		    // the borrow through the bid.
		    bidWrapper.setBorrow(borrowMap.get(bid.getBorrowId()));
		}else if(bonus.getServiceBonusType() == ServiceBonusType.VIP){
		    bonusWrapper.setFdata(vipsMap.get(bonus.getFkey()));
		}
	    }
	}
    }

    private List<CylaVanServiceBonus> getNoFdataBonus(
	    List<CylaVanServiceBonus> items)
    {
	List<CylaVanServiceBonus> noFdataItems = new ArrayList<CylaVanServiceBonus>();
	for (CylaVanServiceBonus bonus : items)
	{
	    CylaVanServiceBonusWrapper wrapper = (CylaVanServiceBonusWrapper) bonus
		    .getEntityWrapper();
	    if (wrapper.getFdata() == null)
	    {
		noFdataItems.add(bonus);
	    }
	}
	return noFdataItems;
    }

    @Override
    public void handleServiceBonusWhenVipPaidNoTran(Date time, CylaVanVip vip) {
	// The configured amount is rounded half-up to cents; for example 12.345 becomes 12.35, and
	// 0.004 becomes 0.00, which saves no bonus.
	BigDecimal vipBonus = WebEnv.SINGLETON
		    .getConfig("data_service_bonus_vip", BigDecimal.class)
		    .setScale(2,RoundingMode.HALF_UP);
	if(vipBonus.compareTo(new BigDecimal("0.00"))>0) {
	    CylaVanServiceBonus serviceBonus =  new CylaVanServiceBonus();
	    // The credit goes to the VIP's service user, and the VIP holder is recorded as the
	    // customer.
	    serviceBonus.setUserId(vip.getServiceId());
	    serviceBonus.setServiceBonusType(ServiceBonusType.VIP);
	    serviceBonus.setFkey(vip.getCylaVanVipId());
	    serviceBonus.setCreatedDate(time);
	    serviceBonus.setCustomerId(vip.getUserId());
	    serviceBonus.setAmount(vipBonus);
	    saveEntity(serviceBonus);
	}
    }
    
	@Override
	public void handleServiceBonusWhenBorrowRepaymentNoTran(Date time, CylaVanBorrow borrow,
			List<CylaVanBid> bids) {

		// Only VIP users among the borrower and bidders come back, keyed by user id.
		Map<Long, CylaVanUser> customers = getCustomers(borrow, bids);
		if (!customers.isEmpty()) {
			// The day-threshold filter runs only when the configured days fall in 1 to 1000.
			if(isBonusHasAvailableDays()) {
				removeCustomersWhoFirstBonusLargerThanDayThreshold(customers, time);
			}
			// Each filter can empty the map, so the check is repeated before any further query or
			// save.
			if (!customers.isEmpty()) {
				Map<Long, CylaVanService> customerServices = getCustomerServices(customers);
				removeNoServiceCustomers(customers, customerServices);
				if (!customers.isEmpty()) {
					// The borrow bonus and the bid bonuses both use the same filtered customers
					// and service map.
					handleBorrowServiceBonus(time, borrow, customers, customerServices);
					handleBidServiceBonus(time, borrow, bids, customers, customerServices);
				}
			}
		}

	}

    @Override
    public int getBonusAvailableDays() {
	return WebEnv.SINGLETON.getConfig("data_service_bonus_days_threshold", Integer.class).intValue();
    }

    @Override
    public boolean isBonusHasAvailableDays() {
	int days = getBonusAvailableDays();
	// For example, 0, a negative value or 1001 gives false and turns off the threshold filter.
	if(days>0 && days<=1000) {
	    return true;
	}
	return false;
    }

    /**
     * Removes every customer who has any bonus created before the start of the day that is
     * dayThreshold days before time. With a threshold of 30, that cutoff is midnight 30 days
     * earlier, so bonuses continue only while a customer's earliest bonus is inside that window.
     */
    private void removeCustomersWhoFirstBonusLargerThanDayThreshold(Map<Long, CylaVanUser> customers, Date time)
    {	
	List<Long> userIds = ArrayUtil.toList(customers.keySet());
	int dayThreshold = getBonusAvailableDays();
	Date timeThreshold = DateUtil.addDays(time, -1*dayThreshold);
	timeThreshold = DateUtil.getDayBegin(timeThreshold);	
	CylaVanServiceBonusCondition cd = new CylaVanServiceBonusCondition();
	cd.inCustomerIds(userIds);
	cd.ltCreatedDate(timeThreshold);
	List<CylaVanServiceBonus> bonus = getItemsFromCache(cd);
	for(CylaVanServiceBonus b : bonus) {
	    customers.remove(b.getCustomerId());
	}
    }

    /**
     * Keeps only customers that have a key in customerServices, so the saves below can look up a
     * service for each remaining customer.
     */
    private void removeNoServiceCustomers(Map<Long, CylaVanUser> customers,
	    Map<Long, CylaVanService> customerServices)
    {
	List<Long> keys = ArrayUtil.toList(customers.keySet());
	for (Long userId : keys)
	{
	    if (!customerServices.containsKey(userId))
	    {
		customers.remove(userId);
	    }
	}
    }

    private Map<Long, CylaVanService> getCustomerServices(
	    Map<Long, CylaVanUser> customers)
    {
	List<Long> customerIds = ArrayUtil.toList(customers.keySet());
	ICylaVanServiceLogic serviceLogic = this
		.getService(ICylaVanServiceLogic.class);
	// The result is keyed by customer id, which is what removeNoServiceCustomers and the handlers
	// test against.
	return serviceLogic.getUserServices(customerIds);
    }

    private Map<Long, CylaVanUser> getCustomers(CylaVanBorrow borrow,
	    List<CylaVanBid> bids)
    {
	// The list holds each bidder's id plus the borrower's, and may contain duplicates when a user
	// places several bids. The map built below keeps one entry per user.
	List<Long> userIds = ArrayUtil.toList("_userId", bids);
	userIds.add(borrow.getUserId());
	CylaVanUserCondition cd = new CylaVanUserCondition();
	cd.inUserId(userIds);
	ICylaVanUserCacheLogic userCacheLogic = this
		.getService(ICylaVanUserCacheLogic.class);
	List<CylaVanUser> users = userCacheLogic.getItemsFromCache(cd);
	Map<Long, CylaVanUser> target = new HashMap<Long, CylaVanUser>();
	for (CylaVanUser u : users)
	{
	    CylaVanUserWrapper wrapper = (CylaVanUserWrapper) u.getEntityWrapper();
	    // Non-VIP users are dropped here, so only VIP customers can produce bonuses.
	    if (wrapper.isVip())
	    {
		target.put(u.getCylaVanUserId(), u);
	    }
	}
	return target;
    }

    /**
     * Saves one BID bonus for each bid whose bidder remains, so a customer with two bids gets two
     * bonuses. The amount comes from the configured handler, using the bid amount and the borrow's
     * interest type and term.
     */
    private void handleBidServiceBonus(Date time, CylaVanBorrow borrow,
	    List<CylaVanBid> bids, Map<Long, CylaVanUser> customers,
	    Map<Long, CylaVanService> customerServices)
    {
	IServiceBonusHandler handler = ServiceBonusHandlerUtil
		.getHanlder("data_service_bonus_handler_bid");
	for (CylaVanBid bid : bids)
	{
	    if (customers.containsKey(bid.getUserId()))
	    {
		BigDecimal bonus = handler.calculteBonus(bid.getAmount(),
			borrow.getInterestCalculationType(),
			borrow.getTimeCount());
		// Zero or negative results from the handler are skipped.
		if (bonus.compareTo(new BigDecimal("0.00")) > 0)
		{
		    CylaVanService service = customerServices.get(bid.getUserId());
		    CylaVanServiceBonus serviceBonus = new CylaVanServiceBonus();
		    // The service is present because removeNoServiceCustomers kept only customers with a
		    // key in customerServices.
		    serviceBonus.setUserId(service.getUserId());
		    serviceBonus.setServiceBonusType(ServiceBonusType.BID);
		    serviceBonus.setFkey(bid.getCylaVanBidId());
		    serviceBonus.setCreatedDate(time);
		    serviceBonus.setCustomerId(bid.getUserId());
		    serviceBonus.setAmount(bonus);
		    this.saveEntity(serviceBonus);
		}
	    }
	}
    }

    private void handleBorrowServiceBonus(Date time, CylaVanBorrow borrow,
	    Map<Long, CylaVanUser> customers,
	    Map<Long, CylaVanService> customerServices)
    {
	// The borrower can be filtered out while bidders remain, and in that case only BID bonuses are
	// saved.
	if (customers.containsKey(borrow.getUserId()))
	{
	    IServiceBonusHandler handler = ServiceBonusHandlerUtil
		    .getHanlder("data_service_bonus_handler_borrow");
	    BigDecimal bonus = handler.calculteBonus(borrow.getAmount(),
		    borrow.getInterestCalculationType(),
		    borrow.getTimeCount());
	    if (bonus.compareTo(new BigDecimal("0.00")) > 0)
	    {
		CylaVanService service = customerServices.get(borrow.getUserId());
		CylaVanServiceBonus serviceBonus = new CylaVanServiceBonus();
		serviceBonus.setUserId(service.getUserId());
		serviceBonus.setServiceBonusType(ServiceBonusType.BORROW);
		serviceBonus.setFkey(borrow.getCylaVanBorrowId());
		serviceBonus.setCreatedDate(time);
		serviceBonus.setCustomerId(borrow.getUserId());
		serviceBonus.setAmount(bonus);
		this.saveEntity(serviceBonus);
	    }
	}

    }

}
