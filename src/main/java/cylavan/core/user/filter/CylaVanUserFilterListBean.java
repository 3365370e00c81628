/*
 * Prototype-scoped controller exposing three cache-backed lists of user filters. One holds all
 * filters sorted by title, one pages them 15 at a time by title, and one pages them 10 at a time
 * by created date. Each list is built on first access and kept for the rest of the bean's life.
 * Before a list is returned, fillTemplate is run on its items.
 */
package cylavan.core.user.filter;

import luna.data.condition.page.LunaPage;

import cylavan.core.user.WebBeanUserSupportCylaVanDefaultNoEntity;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanUserFilterListBean")
public class CylaVanUserFilterListBean extends WebBeanUserSupportCylaVanDefaultNoEntity {

	private LunaPage<CylaVanUserFilter> _filters;
	
	private LunaPage<CylaVanUserFilter> _filtersPage;
	
	private LunaPage<CylaVanUserFilter> _filtersAll;
	
	public LunaPage<CylaVanUserFilter> getFiltersAll() {
		if (_filtersAll == null) {
			CylaVanUserFilterCondition cd = new CylaVanUserFilterCondition();
			cd.queryAllDataWhenNoCondtion();
			// Integer.MAX_VALUE as the page size puts every filter on a single page.
			cd.setCountInPage(Integer.MAX_VALUE);
			cd.orderByAscTitle();
			
			ICylaVanUserFilterLogic userFilterLogic = this
					.getLogicService(ICylaVanUserFilterLogic.class);
			_filtersAll = userFilterLogic.getPageFromCache(cd);
			userFilterLogic.fillTemplate(_filtersAll.getItems());
		}
		return _filtersAll;
	}
	
	public LunaPage<CylaVanUserFilter> getFilters() {
		if (_filters == null) {
			// Page number settings come from the request through getPagingCondition, unlike
			// getFiltersAll, which builds a bare condition.
			CylaVanUserFilterCondition cd = super
					.getPagingCondition(new CylaVanUserFilterCondition());
			cd.queryAllDataWhenNoCondtion();
			cd.setCountInPage(15);
			cd.orderByAscTitle();
			
			ICylaVanUserFilterLogic userFilterLogic = this
					.getLogicService(ICylaVanUserFilterLogic.class);
			_filters = userFilterLogic.getPageFromCache(cd);
			userFilterLogic.fillTemplate(_filters.getItems());
		}
		return _filters;
	}

	public LunaPage<CylaVanUserFilter> getFiltersPage() {
		if (_filtersPage == null) {
			CylaVanUserFilterCondition cd = this
					.getPagingCondition(new CylaVanUserFilterCondition());
			cd.queryAllDataWhenNoCondtion();
			cd.setCountInPage(10);
			// This list is ordered by created date rather than by title, the order used by the
			// other two lists.
			cd.orderByAscCreatedDate();

			ICylaVanUserFilterLogic userFilterLogic = this
					.getLogicService(ICylaVanUserFilterLogic.class);
			_filtersPage = userFilterLogic.getPageFromCache(cd);
			userFilterLogic.fillTemplate(_filtersPage.getItems());
		}
		return _filtersPage;
	}

}
