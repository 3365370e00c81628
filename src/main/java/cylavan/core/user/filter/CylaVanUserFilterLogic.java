/*
 * Creates, checks, stores and evaluates user filters. Saving fills the template's SQL and title
 * with the filter's parameters, test-runs the SQL as a one-row user query, stores the filter and
 * its optional user list, and resets the cache. Lookups join the stored SQL fragments of the
 * requested filters, expand their functions through FilterFunctionUtil for a given time, and run
 * the result against user data to get a count, a page of user ids or a yes/no match. fillTemplate
 * attaches the cached template and, when that template has a users function, the cached user list
 * to each filter's wrapper.
 */
package cylavan.core.user.filter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.core.exception.LunaLogicException;
import luna.util.ArrayUtil;
import luna.util.DbUtil;
import luna.util.StrUtil;

import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserCondition;
import cylavan.core.user.cache.LogicCacheUserBeseAbstract;
import cylavan.core.user.filter.function.FilterFunctionUtil;
import cylavan.core.user.filter.template.ICylaVanUserFilterTemplateLogic;
import cylavan.core.user.filter.template.CylaVanUserFilterTemplate;
import cylavan.core.user.filter.template.CylaVanUserFilterTemplateWrapper;
import cylavan.core.user.filter.users.ICylaVanUserFilterUsersLogic;
import cylavan.core.user.filter.users.CylaVanUserFilterUsers;
import cylavan.core.user.filter.users.CylaVanUserFilterUsersCondition;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

@Service("iCylaVanUserFilterLogic")
public class CylaVanUserFilterLogic extends LogicCacheUserBeseAbstract<CylaVanUserFilter> implements ICylaVanUserFilterLogic {

	/**
	 * Used only to log the full SQL of a check query that failed.
	 */
	private final Log _logger = LogFactory.getLog(CylaVanUserFilterLogic.class);

	@Override
	public Class<CylaVanUserFilter> getEntityClass() {
		return CylaVanUserFilter.class;
	}

	@Override
	public void fillTemplate(List<CylaVanUserFilter> userFilters) {
		for (CylaVanUserFilter userFilter : userFilters) {
			fillTemplate(userFilter);
		}
	}

	private void fillTemplate(CylaVanUserFilter userFilter) {
		// Assumes every filter's entity wrapper is a CylaVanUserFilterWrapper, which the display
		// methods there depend on.
		CylaVanUserFilterWrapper wrapper = (CylaVanUserFilterWrapper) userFilter.getEntityWrapper();
		ICylaVanUserFilterTemplateLogic templateLogic = getService(ICylaVanUserFilterTemplateLogic.class);
		CylaVanUserFilterTemplate template = templateLogic.getValueFromCache(userFilter.getTemplateId());
		// With no cached template the wrapper is left unchanged, so its template and user list
		// stay null.
		if (template != null) {
			wrapper.setTemplate(template);
			CylaVanUserFilterTemplateWrapper templateWrapper = (CylaVanUserFilterTemplateWrapper) template.getEntityWrapper();
			// The user list is loaded only for templates with a users function; the wrapper's user
			// list methods check the same flag before reading it.
			if (templateWrapper.isHasUsersFunction()) {
				ICylaVanUserFilterUsersLogic filterUsersLogic = getService(ICylaVanUserFilterUsersLogic.class);
				CylaVanUserFilterUsersCondition cd = new CylaVanUserFilterUsersCondition();
				cd.eqUserFilterId(userFilter.getId());
				List<CylaVanUserFilterUsers> filterUsers = filterUsersLogic.getItemsFromCache(cd);
				wrapper.setFilterUsers(filterUsers);
			}
		}
	}


	//------------------------------------
	// saveUserFilter
	//------------------------------------
	// methods whose names end in TX are run inside a transaction by TXAspect
	@Override
	public boolean saveUserFilterTX(CylaVanUserFilter userFilter, List<Long> userIds4UserFunction) {
		return saveUserFilterNoTran(userFilter, userIds4UserFunction);
	}

	@Override
	public boolean saveUserFilterNoTran(CylaVanUserFilter userFilter, List<Long> userIds4UserFunction) {
		//template
		ICylaVanUserFilterTemplateLogic templateLogic = getService(ICylaVanUserFilterTemplateLogic.class);
		// Read with getEntity rather than the cache; templateId must name an existing template, or
		// the format below throws a NullPointerException.
		CylaVanUserFilterTemplate template = templateLogic.getEntity(userFilter.getTemplateId());
		//parames		
		List<String> tokens = StrUtil.getTokens(userFilter.getParamStr(), String.class);
		// The tokens fill the template's placeholders in order, e.g. tokens "7" and "100" turn "%s
		// ... %s" into "7 ... 100"; extra tokens are ignored and too few throw
		// MissingFormatArgumentException.
		Object[] params = ArrayUtil.toArray(tokens, new String[0]);
		//and sql
		String andSQL = String.format(template.getSqlTemplate(), params);
		//check sql is worry
		if (checkUserFilterSQL(andSQL, userIds4UserFunction)) {
			//save
			userFilter.setAndSql(andSQL);
			// The title is formatted with the same tokens, so the title and the SQL template share
			// one placeholder order.
			userFilter.setTitle(String.format(template.getTitle(), params));
			// Runs before the user list is written, because that step uses userFilter.getId().
			saveEntity(userFilter);
			//save users
			if (!userIds4UserFunction.isEmpty()) {
				ICylaVanUserFilterUsersLogic filterUsersLogic = getService(ICylaVanUserFilterUsersLogic.class);
				// Removing first and then adding replaces the whole list, stamped with the
				// filter's created date.
				filterUsersLogic.removeUserListNoTran(userFilter.getId());
				filterUsersLogic.addUserListNoTran(userFilter.getId(), userIds4UserFunction, userFilter.getCreatedDate());
			}
			//reset cache
			resetCache(userFilter.getId());
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Passes only if the SQL runs: functions are expanded for the current time with the user list
	 * under PARAM_CHECKING_SQL_USER_LIST, and page 1 with one row is fetched. Any exception is
	 * logged and gives false, so a bad parameter blocks the save instead of failing at query time.
	 */
	private boolean checkUserFilterSQL(String andSQL, List<Long> userIds4UserFunction) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("PARAM_CHECKING_SQL_USER_LIST", userIds4UserFunction);
		String finalSQL = getFinalAndSQL(andSQL, new Date(), params);
		CylaVanUserCondition cd = new CylaVanUserCondition();
		cd.queryUserFilter(finalSQL, new ArrayList<Long>());
		try {
			cd.setCountInPage(1);
			cd.setIndex(1);
			ICylaVanUserLogic userLogic = getService(ICylaVanUserLogic.class);
			userLogic.getDataMapPaging(cd);
		} catch (Exception e) {
			_logger.error(cd.getSqlAll(), e);
			return false;
		}
		return true;
	}

	@Override
	public String getFinalAndSQL(String andSQL, Date time, Map<String, Object> params) {
		return FilterFunctionUtil.handleFunction(andSQL, time, params);
	}

	@Override
	public int getMatchingUserCount(Date time, Long... userFilterIds) {
		// A null user id means every user matching the filters is counted.
		return getMatchingUserCount(time, null, userFilterIds);
	}

	private int getMatchingUserCount(Date time, Long isContainThisUserId, Long... userFilterIds) {
		StringBuilder andSQL = getAndSQL(time, userFilterIds);
		CylaVanUserCondition userCondition = new CylaVanUserCondition();
		userCondition.queryUserFilterCount(andSQL.toString(), isContainThisUserId);
		ICylaVanUserLogic userLogic = getService(ICylaVanUserLogic.class);
		List<Map<String, Object>> data = userLogic.getDataMap(userCondition);
		// Reads totalCount from the first row, so the count query must return at least one row.
		return DbUtil.getColumnValue(data.get(0), "totalCount", Integer.class);
	}

	private StringBuilder getAndSQL(Date time, Long... userFilterIds) {
		CylaVanUserFilterCondition cd = new CylaVanUserFilterCondition();
		cd.inIds(userFilterIds);
		// Fragments follow the order getItems returns, not the order of the ids given; ids with no
		// stored filter add nothing.
		List<CylaVanUserFilter> filters = getItems(cd);
		StringBuilder andSQL = new StringBuilder();
		for (CylaVanUserFilter userFilter : filters) {
			// Fragments are appended with nothing between them.
			andSQL.append(getAndSQL(time, userFilter));
		}
		return andSQL;
	}

	private String getAndSQL(Date time, CylaVanUserFilter userFilter) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The filter's own id is handed to function expansion under PARAM_USER_FILTER_ID.
		params.put("PARAM_USER_FILTER_ID", userFilter.getId());
		return FilterFunctionUtil.handleFunction(userFilter.getAndSql(), time, params);
	}

	//------------------------------------
	// User Ids
	//------------------------------------
	@Override
	public List<Long> getMatchingUserIds(Date time, int max, Long... userFilterIds) {
		List<Long> userIds = new ArrayList<Long>();
		return getMatchingUserIds(time, max, userIds, userFilterIds);
	}

	@Override
	public List<Long> getMatchingUserIds(Date time, int max, List<Long> userIds, Long... userFilterIds) {
		StringBuilder andSQL = getAndSQL(time, userFilterIds);
		CylaVanUserCondition userCondition = new CylaVanUserCondition();
		// userIds goes to the condition alongside the joined SQL; index 1 with max rows per page
		// caps the result at max ids.
		userCondition.queryUserFilter(andSQL.toString(), userIds);
		userCondition.setIndex(1);
		userCondition.setCountInPage(max);
		ICylaVanUserLogic userLogic = getService(ICylaVanUserLogic.class);
		List<Map<String, Object>> data = userLogic.getDataMapPaging(userCondition);
		List<Long> ids = new ArrayList<Long>();
		// Ids are read from the column named as CylaVanUser's primary key.
		String column = DbUtil.getPrimaryKey(CylaVanUser.class);
		for (Map<String, Object> map : data) {
			ids.add(DbUtil.getColumnValue(map, column, Long.class));
		}
		return ids;
	}

	@Override
	public boolean isMatch(Date time, Long userId, Long... userFilterIds) {
		int count = getMatchingUserCount(time, userId, userFilterIds);
		// Only a count of exactly 1 is a match, e.g. 0 when the user fails a filter gives false.
		if (count == 1) {
			return true;
		}
		return false;
	}

	//------------------------------------
	// remove
	//------------------------------------
	@Override
	public void removeUserFilterNoTran(Long userFilterId) {
		// The entity goes first, then its user list, then the cache entry, so a later read cannot
		// serve the removed filter.
		removeEntity(userFilterId);
		ICylaVanUserFilterUsersLogic filterUsersLogic = getService(ICylaVanUserFilterUsersLogic.class);
		filterUsersLogic.removeUserListNoTran(userFilterId);
		resetCache(userFilterId);
	}

	@Override
	public void removeUserFilterTX(Long userFilterId) {
		removeUserFilterNoTran(userFilterId);
	}

	//------------------------------------
	// add
	//------------------------------------
	@Override
	public CylaVanUserFilter addUserFilter(Long templateId, String... params) {
		List<String> paramList = ArrayUtil.toList(params);
		return addUserFilter(templateId, paramList);
	}
	
	@Override
	public CylaVanUserFilter addUserFilter(Long templateId, List<String> params) {
		return addUserFilterInnerTX(templateId, params);
	}

	private CylaVanUserFilter addUserFilterInnerTX(Long templateId, List<String> params) {
		CylaVanUserFilter filter = new CylaVanUserFilter();
		filter.setCreatedDate(new Date());
		filter.setTemplateId(templateId);
		// The parameter list is stored as one string built with ";" and split back into tokens
		// during the save.
		filter.setParamStr(StrUtil.getTokens(params, ";"));
		// An empty list means no filter-user rows are written for filters created here.
		List<Long> userIds = new ArrayList<Long>();
		if (!saveUserFilterNoTran(filter, userIds)) {
			// A failed SQL check becomes an exception carrying the templateId and parameter string
			// (message: user filter save failed).
			throw new LunaLogicException("用户筛选器保存失败, templateId=" + templateId + ", paramStr=" + filter.getParamStr());
		}
		return filter;
	}

}
