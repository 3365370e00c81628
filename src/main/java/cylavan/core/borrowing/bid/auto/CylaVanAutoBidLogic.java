/*
 * Service for auto-bid records. checkAutoBid applies every registered hit rule to a borrow. Saving
 * normalises the date range, copies the return-type map into its string column, stores the entity
 * and drops its cache entry. Toggling flips the enabled flag, saves through the same path and then
 * updates the auto-bid queue.
 */
package cylavan.core.borrowing.bid.auto;

import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.util.DateUtil;

import cylavan.core.borrowing.bid.auto.hit.AutoBidHitUtil;
import cylavan.core.borrowing.bid.auto.hit.IAutoBidHit;
import cylavan.core.borrowing.bid.auto.queue.ICylaVanAutoBidQueueLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.springframework.stereotype.Service;

@Service("iCylaVanAutoBidLogic")
public class CylaVanAutoBidLogic  extends LogicCacheUserBeseAbstract<CylaVanAutoBid> implements ICylaVanAutoBidLogic
{

	
	public CylaVanAutoBidLogic()
	{
		
	}
	
	
	/**
	 * Rules run in list order, and the first rule that fails ends the loop with false, so later
	 * rules are not evaluated. An empty rule list yields true.
	 */
	@Override
	public boolean checkAutoBid(CylaVanAutoBid autoBid,CylaVanBorrow borrow,Map<String,Object> data, Date time)
	{
		List<IAutoBidHit> autoBidHits = AutoBidHitUtil.getAllAutoBidHits();
		for(IAutoBidHit hit : autoBidHits)
		{
			boolean isHit = hit.hit(autoBid, borrow, data, time);
			if(!isHit)
			{
				return false;
			}
		}
		return true;
	}
	
	
	/**this logic will call {@link ICylaVanAutoBidQueueLogic#modifyQueue4AlternateAutoBidNoTran}*/
	@Override
	public void alternateAutoBidStateTX(CylaVanAutoBid autoBid, Date time) 
	{
		CylaVanAutoBidWrapper wrapper = (CylaVanAutoBidWrapper) autoBid.getEntityWrapper();
		// The flag is flipped before saving so that the stored record and the queue update both
		// see the new state.
		wrapper.setEnabled(!wrapper.isEnabled());
		
		saveAutoBidNoTran(autoBid);
		
		ICylaVanAutoBidQueueLogic autoBidQueueLogic = this.getService(ICylaVanAutoBidQueueLogic.class);
		autoBidQueueLogic.modifyQueue4AlternateAutoBidNoTran(autoBid, time);
	}

	@Override
	public void saveAutoBidTX(CylaVanAutoBid autoBid)
	{
		saveAutoBidNoTran(autoBid);
	}
	/**
	 * The steps run in this order: normalise the dates, flatten the return-type map into its
	 * string field, save, then reset the cache for this id so later cached reads do not return the
	 * old record.
	 */
	@Override
	public void saveAutoBidNoTran(CylaVanAutoBid autoBid)
	{
		CylaVanAutoBidWrapper wrapper = (CylaVanAutoBidWrapper) autoBid.getEntityWrapper();
		wrapAvailableDate(autoBid,wrapper);
		autoBid.setBorrowReturnTypeStr(wrapper.getReturnTypeStr());
		this.saveEntity(autoBid);
		
		this.resetCache(autoBid.getCylaVanAutoBidId());
	}
	
	
	/**
	 * When the date limit is off, the stored dates are left as they are. Applying this to dates
	 * that are already at 00:00:00 and 23:59:59 leaves them unchanged.
	 */
	private void wrapAvailableDate(CylaVanAutoBid autoBid,CylaVanAutoBidWrapper wrapper)
	{
		//min to the day's begin, max to the day's end
		if(wrapper.isHasAvailableDateLimit())
		{
			Date minDate = DateUtil.getDayBegin(autoBid.getMinAvailableDate());
			Date maxDate = DateUtil.getDayEnd(autoBid.getMaxAvailableDate());
			autoBid.setMinAvailableDate(minDate);
			autoBid.setMaxAvailableDate(maxDate);
		}
	}
	

}
