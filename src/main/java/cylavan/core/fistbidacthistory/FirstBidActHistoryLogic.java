/*
 * Spring service registered as iFirstBidActHistoryLogic that lists every history record sorted by
 * number from highest down and saves single records; caching and persistence come from the base
 * class.
 */
package cylavan.core.fistbidacthistory;

import java.util.List;

import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.springframework.stereotype.Service;

@Service(value = "iFirstBidActHistoryLogic")
public class FirstBidActHistoryLogic
		extends
		LogicCacheUserBeseAbstract<FirstBidActHistory>
		implements
		IFirstBidActHistoryLogic {

	@Override
	public List<FirstBidActHistory> queryFirstBidActHistorys() {
		// Each call builds a fresh condition, so no filter or ordering from an earlier query
		// carries over.
		FirstBidActHistoryCondition fbhc = new FirstBidActHistoryCondition();
		//查询所有
		fbhc.queryAllDataWhenNoCondtion();
		//对number进行降序排序
		fbhc.orderByAscConditionCheck("number");
		//返回所用FirstBidActHistoryList
		return getItems(fbhc);
	}

	@Override
	public void saveFirstBidActHistory(FirstBidActHistory firstBidActHistory) {
		saveEntityTX(firstBidActHistory);
	}

}
