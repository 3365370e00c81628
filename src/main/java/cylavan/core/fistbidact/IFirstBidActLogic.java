/*
 * Service contract for bid activities, combining generic ILogic entity operations, ILogicCache and
 * paged reads from cache through IPageFromCache. On top of these it adds queries for all
 * activities and for the checked activity or activities under a given checkedDesktop value, plus
 * adding, updating checked flags, deleting by id, and two getRollChecdedResult variants that
 * return nested lists or string maps.
 */
package cylavan.core.fistbidact;

import java.util.List;
import java.util.Map;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.user.cache.IPageFromCache;

public interface IFirstBidActLogic extends ILogic<FirstBidAct>, ILogicCache,IPageFromCache<FirstBidAct> {

	/**
	 * 查询所有竞价活动
	 */
	public List<FirstBidAct> findFirstBidActLists();

	/**
	 * 查询当前唯一的正在使用的竞价活动
	 */
	public FirstBidAct findFirstBidActChecked(int checkedDesktop);

	/**
	 * 查询当前已激活的抽奖活动(用于前端展示列表)
	 */
	public List<FirstBidAct> findFirstBidActCheckedLists(int checkedDesktop);

	/**
	 * 添加奖项
	 * 
	 * @param firstBidAct
	 */
	public void addFirstBidActNames(FirstBidAct firstBidAct);

	public void updateFirstBidActChecked(int checkedDesktop);

	public void updateFirstBidActLuckChecked(
			int checkedDesktop, int luckDesktop);

	public void updateFirstBidAllStats();

	/**
	 * 删除竞价活动
	 * 
	 * @param id
	 */
	public boolean delfirstBidAct(Long id);

	public List<List<FirstBidAct>> getRollChecdedResult();

	public List<Map<String, String>> getRollChecdedResultMap();

}
