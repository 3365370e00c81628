/*
 * Prototype-scoped Spring controller that gives views the bid history in two forms: a paged view
 * read from cache with the highest number first, and a full list loaded once per bean instance.
 * Both read through the IFirstBidActHistoryLogic service supplied by the base class.
 */
package cylavan.core.fistbidacthistory;

import java.util.List;

import luna.core.bizz.basicdata.user.ILunaUserLogic;
import luna.core.bizz.basicdata.user.WebBeanUserSupportLunaDefault;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.data.condition.page.LunaPage;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("firstBidActHistoryBean")
public class FirstBidActHistoryBean
		extends
		WebBeanUserSupportLunaDefault<FirstBidActHistory, IFirstBidActHistoryLogic, FirstBidActHistoryCondition> {
	
	private List<FirstBidActHistory> firstBidActHistoryList;

	/**
	 * @return the FirstBidActHistory page
	 */
	public LunaPage<FirstBidActHistory> getFirstBidActHistorys() {
		FirstBidActHistoryCondition fbah = getPagingCondition(new FirstBidActHistoryCondition());
		//按期数降序
		fbah.orderByDesc("number");
		return getLogicService().getPageFromCache(fbah);
	}

	/**
	 * @return the FirstBidActHistoryList
	 */
	public List<FirstBidActHistory> getFirstBidActHistoryList() {
		// Lazy load: the first call runs the query and later calls on the same instance reuse the
		// list, while each new prototype instance queries again.
		if (firstBidActHistoryList==null) {
			firstBidActHistoryList = getLogicService().queryFirstBidActHistorys();
		}
		return firstBidActHistoryList;
	}

	/**
	 * Neither base-class hook is supplied here; both return null, so this bean provides no user
	 * logic and no password checker.
	 */
	@Override
	public ILunaUserLogic getUserLogic() {
		return null;
	}

	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return null;
	}

}
