/*
 * Manages VIP membership records: applying with an unpaid placeholder, paying the fee, renewing,
 * gifting, listing a service user's customers and expiring records in batches. A period runs one
 * year and ends at the end of a day; a user already flagged as VIP gets a RENEWAL record that
 * starts the day after the latest AVAILABLE or RENEWAL record ends. The user's isVip flag is set,
 * saved and the user cache reset whenever a record is paid or gifted, or the last period expires.
 * Expiry turns the oldest queued RENEWAL record into the AVAILABLE one.
 */
package cylavan.core.user.vip;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;
import luna.util.DateUtil;
import luna.util.DbUtil;
import luna.util.WebEnv;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import cylavan.core.activity.CylaVanActivity;
import cylavan.core.activity.log.ICylaVanActivityLogLogic;
import cylavan.core.fund.account.all.ICylaVanAccountAllLogic;
import cylavan.core.fund.tally.FundTallyType;
import cylavan.core.sys.user.ICylaVanSystemUserLogic;
import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserState;
import cylavan.core.user.CylaVanUserWrapper;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;
import cylavan.core.user.cache.LogicCacheUserBeseAbstract;
import cylavan.core.user.service.bonus.ICylaVanServiceBonusLogic;
import cylavan.core.user.service.usernote.ICylaVanUserServiceNoteLogic;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

/**
 * Luna P2P VIP逻辑层接口实现类
 */
@Service("iCylaVanVipLogic")
public class CylaVanVipLogic extends LogicCacheUserBeseAbstract<CylaVanVip> implements ICylaVanVipLogic{

	/**
	 * Used only by checkVipExpired, so that a failure on one record is logged without stopping the
	 * rest of the batch.
	 */
	private final Log _logger = LogFactory.getLog(CylaVanVipLogic.class) ;

	@Override
	public Class<CylaVanVip> getEntityClass() {
		return CylaVanVip.class;
	}
	
	@Override
	public boolean checkRenewalCountLimit(Long userId){
		// Defaults to 1; zero or a negative value turns the limit off and the method returns true.
		int renewalCount = WebEnv.SINGLETON.getConfig("data_vip_renewal_count", 1, Integer.class);
		
		if(renewalCount > 0){
			ICylaVanUserLogic userLogic = this.getService(ICylaVanUserLogic.class);
			CylaVanUser user = userLogic.getUserRaw(userId);
			CylaVanUserWrapper wrapper = (CylaVanUserWrapper)user.getEntityWrapper();
			
			// Only VIP users are limited, because only they would get a RENEWAL record; non-VIP
			// users always pass.
			if(wrapper.isVip()){
				CylaVanVipCondition cd = new CylaVanVipCondition();
				cd.eqState(VipState.RENEWAL);
				cd.eqUserId(userId);
				int count = this.getDataCount(cd);
				
				// With the default limit of 1, no pending RENEWAL record gives true and one
				// pending record gives false; pending renewals stop counting once expiry promotes
				// them to AVAILABLE.
				if(count < renewalCount){
					return true;
				}
				else{
					return false;
				}
			}
		}
		
		return true;
	}
	
	@Override
	public LunaPage<CylaVanVip> getCustomers(Long userId, CylaVanVipCondition cd) {
		// These calls change the caller's condition, limiting it to AVAILABLE records whose
		// service id is the given user, newest begin date first.
		cd.eqState(VipState.AVAILABLE);
		cd.eqServiceId(userId);
		cd.orderByDescBeginDate();
		
		LunaPage<CylaVanVip> vips = this.getPageFromCache(cd);
		this.fillCustomerExtraData(vips.getItems());
		return vips;
	}
	
	/**
	 * Adds the user, the service note and the end date to each record on the page; a null or empty
	 * list returns at once.
	 */
	private void fillCustomerExtraData(List<CylaVanVip> vips) {
		if(vips == null || vips.isEmpty()){
			return ;
		}
		
		ICylaVanUserCacheLogic userCacheLogic = this.getService(ICylaVanUserCacheLogic.class);
		userCacheLogic.fillUsers(vips);
		
		ICylaVanUserServiceNoteLogic serviceNoteLogic = this.getService(ICylaVanUserServiceNoteLogic.class);
		serviceNoteLogic.fillUserNote(vips);
		
		this.fillVipEndData(vips);
	}
	
	@Override
	public void fillVipEndData(List<CylaVanVip> vips){
		// Records are keyed by user id so each row of the end-date query can be matched to its
		// record.
		Map<Long, CylaVanVip> vipsMap = ArrayUtil.toMap("_userId", vips);
		
		CylaVanVipCondition cd = new CylaVanVipCondition();
		cd.queryUserVipEndDate(ArrayUtil.toList(vipsMap.keySet()));
		List<Map<String, Object>> data = this.getDataMap(cd);
		
		for(Map<String, Object> map : data){
			Long userId = DbUtil.getColumnValue(map, "userId", Long.class);
			Long dateLong = DbUtil.getColumnValue(map, "endDateLong", Long.class);
			// Assumes every user id returned by the query is among the given records, otherwise
			// this lookup yields null.
			CylaVanVipWrapper wrapper = (CylaVanVipWrapper)vipsMap.get(userId).getEntityWrapper();
			wrapper.setEndDateEX(DateUtil.getDate(dateLong));
		}
	}
	
	@Override
	public CylaVanVip applyVipTX(Long userId, Long serviceId, Date time) {
		// Dates are set to epoch 0 and the fee to zero as placeholders; payVipFeeNoTran later
		// fills in the real period, state and fee.
		CylaVanVip vip = this.newCylaVanVip(userId, serviceId, time, DateUtil.getDate(0L), DateUtil.getDate(0L), VipState.UNPAID, VipAchieveType.PAY, new BigDecimal("0.00"));
		this.saveEntity(vip);
		return vip;
	}

	@Override
	public void renewalVipTX(Long userId, Date time) {
		// The user must already be VIP with an AVAILABLE record, because the renewal takes its
		// service id from that record and its period follows the latest one.
		List<Object> params = this.getData4Vip(userId, time);
		Date beginDate = (Date)params.get(0);
		Date endDate = (Date)params.get(1);
		
		BigDecimal vipFee = WebEnv.SINGLETON.getConfig("data_vip_fee", BigDecimal.class);
		
		ICylaVanUserLogic userLogic = this.getService(ICylaVanUserLogic.class);
		CylaVanUser user = userLogic.getUserRaw(userId);
		CylaVanVip currentAvailbaleVip = this.getCurentAvailableVip(user);
		CylaVanVip vip = this.newCylaVanVip(userId, currentAvailbaleVip.getServiceId(), time, beginDate, endDate, VipState.RENEWAL, VipAchieveType.PAY, vipFee);
		// Saved before charging so that the record id exists to be used as the tally reference in
		// doPayVipFee.
		this.saveEntity(vip);
		
		this.doPayVipFee(time, vipFee, vip);
	}

	public CylaVanVip getCurentAvailableVip(Long userId) {
		ICylaVanUserCacheLogic userCacheLogic = this.getService(ICylaVanUserCacheLogic.class);
		CylaVanUser user = (CylaVanUser)userCacheLogic.getValueFromCache(userId);
		
		return this.getCurentAvailableVip(user);
	}

	/**
	 * Returns null for users not flagged VIP; if several AVAILABLE records exist, the oldest
	 * created one is returned.
	 */
	@Override
	public CylaVanVip getCurentAvailableVip(CylaVanUser user) {
		CylaVanUserWrapper userWrapper = (CylaVanUserWrapper)user.getEntityWrapper();
		
		if(userWrapper.isVip()){
			CylaVanVipCondition cd = new CylaVanVipCondition();
			cd.eqUserId(user.getCylaVanUserId());
			cd.eqState(VipState.AVAILABLE);
			cd.orderByAscCreatedDate();
			
			return this.getEntity(cd);
		}
		else{
			return null;
		}
	}

	@Override
	public void payVipFeeTX(Long cylaVanVipId, Date time) {
		this.payVipFeeNoTran(cylaVanVipId, time);
	}
	
	private void payVipFeeNoTran(Long cylaVanVipId, Date time) {
		BigDecimal vipFee = WebEnv.SINGLETON.getConfig("data_vip_fee", BigDecimal.class);
		
		// The fee is charged before getData4Vip reads the user's isVip flag, which is only set at
		// the end, so a first purchase gets an AVAILABLE period starting now and an existing VIP
		// gets a RENEWAL period.
		CylaVanVip vip = this.getEntity(cylaVanVipId);
		this.doPayVipFee(time, vipFee, vip);
		
		List<Object> params = this.getData4Vip(vip.getUserId(), time);
		Date beginDate = (Date)params.get(0);
		Date endDate = (Date)params.get(1);
		
		vip.setBeginDate(beginDate);
		vip.setEndDate(endDate);
		vip.setState((VipState)params.get(2));
		vip.setFee(vipFee);
		this.saveEntity(vip);
		
		ICylaVanServiceBonusLogic serviceBonusLogic = this.getService(ICylaVanServiceBonusLogic.class);
		serviceBonusLogic.handleServiceBonusWhenVipPaidNoTran(time, vip);
		
		this.setUserIsVipSignNoTran(vip.getUserId(), true);
		// Resets this record's cache entry after saving so that readers see the new state and
		// period.
		this.resetCache(vip.getId());
	}

	private void doPayVipFee(Date time, BigDecimal vipFee, CylaVanVip vip) {
		// A zero or negative fee skips both the balance check and the charge.
		if(vipFee.compareTo(BigDecimal.ZERO) > 0){
			if(this.isSufficient2PayVip(vip.getUserId())){
				ICylaVanAccountAllLogic accountAllLogic = this.getService(ICylaVanAccountAllLogic.class);
				
				// The balance, excluding experience money, is read again and passed along with the
				// fee to the subtraction.
				BigDecimal availableAmount = accountAllLogic.getUserAvailableAmountExculdeExperience(vip.getUserId());
				accountAllLogic.subtractAvailableAmountNoTran(vip.getUserId(), vipFee, availableAmount, FundTallyType.VIP, vip.getId(), "", time);
			}
			else{
				throw new IllegalStateException("Insufficient available amount to pay VIP fee, userId=" + vip.getUserId());
			}
		}
	}
	
	@Override
	public Boolean isSufficient2PayVip(Long userId){
		ICylaVanAccountAllLogic accountAllLogic = this.getService(ICylaVanAccountAllLogic.class);
		BigDecimal avaiblableAmount = accountAllLogic.getUserAvailableAmountExculdeExperience(userId);
		BigDecimal vipFee = WebEnv.SINGLETON.getConfig("data_vip_fee", BigDecimal.class);
		
		// Equality is enough: a balance of 100.00 against a fee of 100.00 passes.
		if(avaiblableAmount.compareTo(vipFee) >= 0){
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * Returns [beginDate, endDate, vipState]; an existing VIP gets a renewal period following the latest one.
	 */
	private List<Object> getData4Vip(Long userId, Date time){
		// For a new VIP, the period starts at the given time and ends one year after the following
		// day, at the end of that day. For example, a purchase at 10:00 on day D ends at the end
		// of day D+1 one year later.
		Date beginDate = time;
		Date endDate = this.getVipEndDate(DateUtil.addDays(beginDate, 1));
		
		VipState vipState = VipState.AVAILABLE;
		
		ICylaVanUserLogic userLogic = this.getService(ICylaVanUserLogic.class);
		CylaVanUser user = userLogic.getUserRaw(userId);
		CylaVanUserWrapper wrapper = (CylaVanUserWrapper)user.getEntityWrapper();
		if(wrapper.isVip()){
			vipState = VipState.RENEWAL;
			beginDate = this.getVipBeginDate4Renewal(userId);
			endDate = this.getVipEndDate(beginDate);
		}
		
		return ArrayUtil.toList(new Object[]{beginDate, endDate, vipState});
	}

	@Override
	public CylaVanVip giftVipTX(Long userId, VipAchieveType vipAchieveType, Date time, Long loginUserId) {
		return giftVipInner(null, userId, vipAchieveType, time, loginUserId);
	}
	
	@Override
	public CylaVanVip giftVipTX(CylaVanActivity activity, Long userId, VipAchieveType vipAchieveType, Date time, Long loginUserId) {
		return giftVipInner(activity, userId, vipAchieveType, time, loginUserId);
	}
	
	private CylaVanVip giftVipInner(CylaVanActivity activity, Long userId, VipAchieveType vipAchieveType, Date time, Long loginUserId) {
		// When the renewal limit is reached, this returns null instead of throwing, so callers
		// must handle a null result.
		if(!this.checkRenewalCountLimit(userId)){
			return null;
		}
		
		List<Object> params = this.getData4Vip(userId, time);
		Date beginDate = (Date)params.get(0);
		Date endDate = (Date)params.get(1);
		VipState vipState = (VipState)params.get(2);
		
		// New VIPs that are gifted are assigned the system user as their service; renewals keep
		// the service of the current AVAILABLE record.
		Long serviceId = ICylaVanSystemUserLogic.SYSTEM_USER_ID;
		if(vipState == VipState.RENEWAL){
			CylaVanVip availableVip = this.getCurentAvailableVip(userId);
			serviceId = availableVip.getServiceId();
		}
		
		CylaVanVip vip = this.newCylaVanVip(userId, serviceId, time, beginDate, endDate, vipState, vipAchieveType, new BigDecimal("0.00"));
		this.saveEntity(vip);
		
		// Also runs for renewals, where the flag is already true, so that the user row and the
		// cache are rewritten anyway.
		this.setUserIsVipSignNoTran(userId, true);
		
		// Only manual gifts produce an operation-log entry, recorded with the operator's id.
		if(vipAchieveType == VipAchieveType.GIFT_MANAUL){
			this.logGiftVipManual(vip, loginUserId);
		}
		
		if(activity != null){
			ICylaVanActivityLogLogic activityLogLogic = this.getService(ICylaVanActivityLogLogic.class);
			activityLogLogic.addActivityLogNoTran(userId, activity.getCylaVanActivityId(), vip.getId(), time);
		}
		
		return vip;
	}
	
	/**
	 * Saves the raw user entity first and then resets its cache entry, so that the cached isVip
	 * value matches the database.
	 */
	private void setUserIsVipSignNoTran(Long userId, boolean isVip){
		ICylaVanUserLogic userLogic = this.getService(ICylaVanUserLogic.class);
		CylaVanUser user = userLogic.getUserRaw(userId);
		user.setBool(CylaVanUserState.isVip, isVip);
		userLogic.saveEntity(user);
		
		ICylaVanUserCacheLogic userCacheLogic = this.getService(ICylaVanUserCacheLogic.class);
		userCacheLogic.resetCache(userId);
	}

	private Date getVipBeginDate4Renewal(Long userId) {
		CylaVanVipCondition cd = new CylaVanVipCondition();
		cd.eqUserId(userId);
		// Picks the most recently created AVAILABLE or RENEWAL record, so a second renewal is
		// chained after the first pending one.
		cd.inState(VipState.AVAILABLE, VipState.RENEWAL);
		cd.orderByDescCreatedDate();
		
		CylaVanVip vip = this.getEntity(cd);
		
		// For example, a record ending at the end of day X gives a renewal starting at the
		// beginning of day X+1.
		Date beginDate = DateUtil.addDays(vip.getEndDate(), 1);
		beginDate = DateUtil.getDayBegin(beginDate);
		
		return beginDate;
	}
	
	private Date getVipEndDate(Date beginDate) {
		// For example, a begin of 00:00 on day X gives an end at the end of day X one year later.
		Date end = DateUtil.addYear(beginDate, 1);
		end = DateUtil.getDayEnd(end);
		
		return end;
	}

	private CylaVanVip newCylaVanVip(Long userId, Long serviceId, Date time, Date beginDate, Date endDate, VipState state, VipAchieveType achieveType, BigDecimal fee) {
		CylaVanVip vip = new CylaVanVip();
		vip.setCreatedDate(time);
		vip.setUserId(userId);
		vip.setBeginDate(beginDate);
		vip.setEndDate(endDate);
		vip.setState(state);
		vip.setVipAchieveType(achieveType);
		vip.setFee(fee);
		vip.setServiceId(serviceId);
		return vip;
	}
	
	@LunaOpLog(type=LunaOpType.MANUAL_VIP_GIFT)
	private LunaOpReturn logGiftVipManual(CylaVanVip vip, Long loginUserId){
		return new LunaOpReturn(LunaOpResult.SUCCEED, vip.getCylaVanVipId(), "", loginUserId);
	}

	@Override
	public int checkVipExpired(Date time, int maxBatchCount) {
		CylaVanVipCondition cd = new CylaVanVipCondition();
		cd.eqState(VipState.AVAILABLE);
		// Selects records whose end date is strictly before the given time.
		cd.ltEndDate(time);
		
		// Always reads page 1, because the records handled here leave the AVAILABLE state, so the
		// next call picks up the next batch.
		List<CylaVanVip> vips = this.getPagingItems(cd, 1, maxBatchCount);
		int count = 0;
		
		for(CylaVanVip v : vips){
			// A record that fails stays AVAILABLE and is retried on a later run; only records that
			// succeed are counted.
			try{
				this.makeVipExpiredTX(v);
				
				ICylaVanUserCacheLogic userCacheLogic = this.getService(ICylaVanUserCacheLogic.class);
				userCacheLogic.resetCache(v.getUserId());
				
				count++;
			}
			catch(Exception e){
				_logger.error("处理VIP过期时发送错误，vipId=" + v.getCylaVanVipId(), e);
			}
		}
		
		return count;
	}
	
	@Override
	public int checkVipExpired(Date time){
		// Uses a default batch size of 20.
		return this.checkVipExpired(time, 20);
	}
	
	private void makeVipExpiredTX(CylaVanVip v){
		v.setState(VipState.EXPIRED);
		this.saveEntity(v);
		
		CylaVanVipCondition cd = new CylaVanVipCondition();
		cd.eqUserId(v.getUserId());
		cd.eqState(VipState.RENEWAL);
		// The oldest queued renewal is activated first, so that periods take effect in the order
		// they were created.
		cd.orderByAscCreatedDate();
		
		CylaVanVip renewalVip = this.getEntity(cd);
		if(renewalVip != null){
			renewalVip.setState(VipState.AVAILABLE);
			this.saveEntity(renewalVip);
			
			this.resetCache(renewalVip.getId());
		}
		else{
			// With no renewal queued, the user loses the VIP flag.
			this.setUserIsVipSignNoTran(v.getUserId(), false);
		}
	}
}
