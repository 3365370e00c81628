package cylavan.core.borrowing.bid.auto;

import java.util.Date;
import java.util.Map;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.user.cache.IPageFromCache;

/**
 * Logic and cache access for auto-bid settings: testing a setting against one borrow at a given
 * time, saving it in two variants, and switching its enabled state at a given time.
 */
public interface ICylaVanAutoBidLogic extends ILogic<CylaVanAutoBid>,
		ILogicCache, IPageFromCache<CylaVanAutoBid> {

	/**
	 * 验证自动投标是否满足{@link CylaVanBorrow}
	 * 
	 * @param autoBid
	 * @param borrow
	 * @param caculateResultMap
	 *            需要用到的资金计算用。利息、本金..etc
	 * @param date
	 */
	public boolean checkAutoBid(CylaVanAutoBid autoBid, CylaVanBorrow borrow,
			Map<String, Object> caculateResultMap, Date date);

	/**
	 * 保存
	 * 
	 * @param autoBid
	 */
	public void saveAutoBidTX(CylaVanAutoBid autoBid);

	/**
	 * 保存
	 * 
	 * @param autoBid
	 */
	public void saveAutoBidNoTran(CylaVanAutoBid autoBid);

	/**
	 * 改变自动投标启用状态
	 * 
	 * @param autoBid
	 * @param date
	 *            日期发生改变的时间
	 */
	public void alternateAutoBidStateTX(CylaVanAutoBid autoBid, Date date);
}
