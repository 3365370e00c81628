/*
 * Defines the fund tally logic: per-type totals for one user or for many users over a date range,
 * recording one movement with its balance and related id outside a transaction, and summing
 * amounts for a prepared condition. Caching and paging come from the extended interfaces.
 */
package cylavan.core.fund.tally;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.user.cache.IPageFromCache;

/**  
 * 资金变动历史逻辑接口定义<br> 
 *   
 * @category cylavan-core
 */
public interface ICylaVanFundTallyLogic extends ILogic<CylaVanFundTally>, ILogicCache, IPageFromCache<CylaVanFundTally>
{
	// 获取不同投资方式的投标历史总额统计
	Map<FundTallyType, BigDecimal> getTallySum(Long userId, FundTallyType... types);

	// 获取不同投资方式的投标历史总额统计
	Map<Long, Map<FundTallyType, BigDecimal>> getTallySum(List<Long> userIds, Date begin, Date end, FundTallyType... types);

	// 用户资金变动表记录
	CylaVanFundTally addFundTallyNoTran(Long userId, FundTallyType type, BigDecimal amount, BigDecimal balance, Long relatedId,
			String remark, Date time);

	/**
	 * Returns the amount total for whatever filters the caller has already set on the condition.
	 */
	BigDecimal getAmountSum(CylaVanFundTallyCondition condition);
}
