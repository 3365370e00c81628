package cylavan.core.borrowing.bid.auto.hit;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import luna.core.logic.LogicAbstract;
import luna.data.EntityAbstract;

import cylavan.core.borrowing.bid.auto.CylaVanAutoBid;
import cylavan.core.borrowing.bid.auto.CylaVanAutoBidWrapper;
import cylavan.core.borrowing.borrow.CylaVanBorrow;

/**
 * 自动投标命中接口的抽象基类
 */
public abstract class AutoBidHitBase extends LogicAbstract<EntityAbstract> implements IAutoBidHit {
	
	protected abstract boolean hit(CylaVanAutoBid autoBid, CylaVanAutoBidWrapper autoBidWrapper, CylaVanBorrow borrow, Map<String, Object> data, Date time, BigDecimal amountLeftBefore);
	
	/**
	 * Resets the amount and the reason before each check, so a miss never keeps a previous hit's
	 * values. The amount left must already be in data. The cast requires that the entity's wrapper
	 * is a CylaVanAutoBidWrapper.
	 */
	@Override
	public boolean hit(CylaVanAutoBid autoBid, CylaVanBorrow borrow, Map<String, Object> data, Date time) {
		AutoBidHitUtil.setAutoAmount(data, new BigDecimal("0.00"));
		AutoBidHitUtil.setReason(data, "");
		BigDecimal amountLeftBefore = AutoBidHitUtil.getAmountLeft(data);
		CylaVanAutoBidWrapper autoBidWrapper = (CylaVanAutoBidWrapper) autoBid.getEntityWrapper();
		return hit(autoBid, autoBidWrapper, borrow, data, time, amountLeftBefore);
	}
	
}
