/*
 * Service contract for bid-activity history: generic entity operations, cache control and paged
 * reads from cache, plus a full sorted listing and a single-record save.
 */
package cylavan.core.fistbidacthistory;

import java.util.List;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.user.cache.IPageFromCache;

public interface IFirstBidActHistoryLogic extends ILogic<FirstBidActHistory>, ILogicCache,IPageFromCache<FirstBidActHistory> {

	/**
	 * 查询所有的竞拍活动历史
	 */
	public List<FirstBidActHistory> queryFirstBidActHistorys();

	/**
	 * 添加竞拍活动历史
	 * 
	 * @param firstBidActHistory
	 */
	public void saveFirstBidActHistory(FirstBidActHistory firstBidActHistory);

}
