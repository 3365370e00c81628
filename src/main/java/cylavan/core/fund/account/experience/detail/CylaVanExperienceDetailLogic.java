/*
 * Runs the timed checks over experience-fund records and freezes or unfreezes a user's available
 * records. checkState runs three passes in order: transfer, then disable, then recycle. Each pass
 * selects candidates from the cache and hands every one to the state logic with an action and the
 * given time. A record whose handling throws is logged and not counted, and the number of handled
 * records is returned. The bidding-frozen flag set by the freeze method is what the transfer and
 * disable passes skip.
 */
package cylavan.core.fund.account.experience.detail;

import java.util.Date;
import java.util.List;

import luna.util.ArrayUtil;

import cylavan.core.fund.account.experience.detail.state.ICylaVanExperienceDetailStateLogic;
import cylavan.core.user.cache.LogicCacheUserBeseAbstract;
import cylavan.core.user.filter.ICylaVanUserFilterLogic;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

@Service("iCylaVanExperienceDetailLogic")
public class CylaVanExperienceDetailLogic extends LogicCacheUserBeseAbstract<CylaVanExperienceDetail> implements ICylaVanExperienceDetailLogic{
	
	private static Log _logger = LogFactory.getLog("lunatask");

	@Override
	public CylaVanExperienceDetail getMaxDisabledDateExperienceDetail(Long userId) {
		CylaVanExperienceDetailCondition cd = new CylaVanExperienceDetailCondition();
		cd.eqUserId(userId);
		cd.orderByDescDisabledDate();
		return this.getEntity(cd);
	}
	
	/**
	 * Batch cap of 50 per pass, used as the page size for recycle and as the handled limit for
	 * disable.
	 */
	private final int HANDLE_COUNT_ONE_TIME = 50;

	@Override
	public int checkState(Date time) {
		// Adds the counts of the three passes; 0 means nothing was handled in this run.
		int count = checkTransfer(time);
		count += checkDisabled(time);
		count += checkRecycle(time);
		return count;
	}
	
	/**
	 * Takes up to 50 disabled records of type RECYCLE regardless of time, plus up to 50 disabled
	 * gift records whose recycle time has passed, so one call can handle up to 100.
	 */
	private int checkRecycle(Date time) {
		int count = 0;
		//条件1
		CylaVanExperienceDetailCondition cd = new CylaVanExperienceDetailCondition();
		cd.eqState(ExperienceDetailState.DISABLED);
		cd.eqType(ExperienceDetailType.RECYCLE);
		cd.setCountInPage(HANDLE_COUNT_ONE_TIME);
		cd.setIndex(1);
		List<CylaVanExperienceDetail> recycleDetails = this.getPageFromCache(cd).getItems();
		
		//条件2
		cd = new CylaVanExperienceDetailCondition();
		cd.eqType(ExperienceDetailType.GIFT);
		cd.eqState(ExperienceDetailState.DISABLED);
		cd.ltEqRecycleDate(time);
		cd.setCountInPage(HANDLE_COUNT_ONE_TIME);
		cd.setIndex(1);
		List<CylaVanExperienceDetail> details = this.getPageFromCache(cd).getItems();
		// Records of type RECYCLE are appended after the gifts and handled after them.
		details.addAll(recycleDetails);
		
		if(details.isEmpty()){
			return count;
		}
		
		ICylaVanExperienceDetailStateLogic stateLogic = this.getService(ICylaVanExperienceDetailStateLogic.class);
		
		for(CylaVanExperienceDetail detail:details){
			try {
				stateLogic.handle(detail.getId(), ExperienceDetailAction.RECYCLE, null, time);
				count++;
			} catch (Exception e) {
				_logger.error("处理回收体验金时发生错误，experienceDetailId=" + detail.getId(),e);
			}
		}
		return count;
	}

	/**
	 * Loads every available record whose disabled time has passed and skips frozen ones. It stops
	 * once 50 are handled, and failures do not count toward that cap. For 60 matches with the
	 * first 10 frozen, rows 11 to 60 are handled.
	 */
	private int checkDisabled(Date time) {
		int count = 0;
		CylaVanExperienceDetailCondition cd = new CylaVanExperienceDetailCondition();
		cd.eqState(ExperienceDetailState.AVAILABLE);
		cd.ltEqDisabledDate(time);
		// Frozen rows stay in the result, so all matching rows are loaded and the handled count is
		// capped below.
		List<CylaVanExperienceDetail> disabledDetails = this.getItemsFromCache(cd);
		
		if(disabledDetails.isEmpty()){
			return count;
		}
		
		ICylaVanExperienceDetailStateLogic stateLogic = this.getService(ICylaVanExperienceDetailStateLogic.class);
		
		for(CylaVanExperienceDetail detail:disabledDetails){
			if(count >= HANDLE_COUNT_ONE_TIME){
				break;
			}
			CylaVanExperienceDetailWrapper wrapper = (CylaVanExperienceDetailWrapper) detail.getEntityWrapper();
			if(!wrapper.isBiddingFrozen()){
				try {
					stateLogic.handle(detail.getId(), ExperienceDetailAction.DISABLED, null, time);
					count++;
				} catch (Exception e) {
					_logger.error("处理体验金失效时发生错误，experienceDetailId=" + detail.getId(),e);
				}
			}
		}
		return count;
	}

	/**
	 * Scans every gift record that is available or disabled, with no batch cap. An unfrozen record
	 * is transferred when its user matches the record's own filter ids at the given time.
	 */
	private int checkTransfer(Date time) {
		int count = 0;
		CylaVanExperienceDetailCondition cd = new CylaVanExperienceDetailCondition();
		cd.inState(ExperienceDetailState.AVAILABLE,ExperienceDetailState.DISABLED);
		cd.eqType(ExperienceDetailType.GIFT);
		List<CylaVanExperienceDetail> disabledDetails = this.getItemsFromCache(cd);
		if(disabledDetails.isEmpty()){
			return count;
		}
		
		ICylaVanUserFilterLogic filterLogic = this.getService(ICylaVanUserFilterLogic.class);
		ICylaVanExperienceDetailStateLogic stateLogic = this.getService(ICylaVanExperienceDetailStateLogic.class);
		
		for(CylaVanExperienceDetail detail:disabledDetails){
			CylaVanExperienceDetailWrapper wrapper = (CylaVanExperienceDetailWrapper) detail.getEntityWrapper();
			if(!wrapper.isBiddingFrozen()){//过滤被锁定状态
				// The filter ids come from the record's wrapper, which reads only the ids marked
				// true.
				Long[] filterIds = ArrayUtil.toArray(wrapper.getFilterIdsTrue(),new Long[0]);
				if(filterLogic.isMatch(time, detail.getUserId(), filterIds)){
					try {
						stateLogic.handle(detail.getId(), ExperienceDetailAction.TRANSFER, null , time);
						count++;
					} catch (Exception e) {
						_logger.error("处理体验金转换时发生错误，experienceDetailId=" + detail.getId(),e);
					}
				}
			}
		}
		return count;
	}
	
	@Override
	public void signFreezeAllDetailsNoTran(Long userId){
		CylaVanExperienceDetailCondition cd = new CylaVanExperienceDetailCondition();
		cd.eqUserId(userId);
		
		cd.eqState(ExperienceDetailState.AVAILABLE);
		
		List<CylaVanExperienceDetail> details = this.getItems(cd);
		for(CylaVanExperienceDetail detail:details){
			detail.setBool(ExperienceDetailAttribute.IS_BIDDING_FROZEN, true);
			saveEntity(detail);
			resetCache(detail.getId());
		}
	}

	@Override
	public void signUnfreezeAllDetailsNoTran(Long userId){
		CylaVanExperienceDetailCondition cd = new CylaVanExperienceDetailCondition();
		cd.eqUserId(userId);
		
		cd.eqState(ExperienceDetailState.AVAILABLE);
		
		List<CylaVanExperienceDetail> details = this.getItems(cd);
		for(CylaVanExperienceDetail detail:details){
			CylaVanExperienceDetailWrapper wrapper = (CylaVanExperienceDetailWrapper) detail.getEntityWrapper();
			if(wrapper.isBiddingFrozen()){
				detail.setBool(ExperienceDetailAttribute.IS_BIDDING_FROZEN, false);
				saveEntity(detail);
				resetCache(detail.getId());
			}
		}
	}
}
