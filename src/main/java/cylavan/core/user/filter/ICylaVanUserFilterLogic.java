/*
 * Contract for user-filter logic, combining entity access, cache control and cached page lookup.
 * Saving and removal each come as a NoTran and a TX pair; the edit bean calls the TX forms. It
 * reports a false result from saveUserFilterTX as an SQL error.
 */
package cylavan.core.user.filter;

import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.user.cache.IPageFromCache;

public interface ICylaVanUserFilterLogic extends ILogic<CylaVanUserFilter>,
		ILogicCache, IPageFromCache<CylaVanUserFilter> {

	public void fillTemplate(List<CylaVanUserFilter> items);

	public String getFinalAndSQL(String andSqlTemplate, Date date,
			Map<String, Object> params);

	public boolean saveUserFilterNoTran(CylaVanUserFilter userFilter,
			List<Long> userIds4UserFunction);

	public boolean saveUserFilterTX(CylaVanUserFilter userFilter,
			List<Long> userIds4UserFunction);

	/**
	 * Each matching method accepts any number of filter ids as varargs and is evaluated against
	 * the given date.
	 */
	public int getMatchingUserCount(Date targetDate, Long... userFilterIds);

	public List<Long> getMatchingUserIds(Date targetDate, int count,
			Long... userFilterIds);

	public List<Long> getMatchingUserIds(Date targetDate, int count,
			List<Long> userIds, Long... userFilterIds);

	public boolean isMatch(final Date currentDate, Long userId,
			Long... userFilterIds);

	public void removeUserFilterNoTran(Long userFilterId);

	public void removeUserFilterTX(Long userFilterId);

	/**
	 * Two overloads take the template parameters either as varargs or as a list.
	 */
	public CylaVanUserFilter addUserFilter(Long userFilterTemplateId,
			String... params);

	public CylaVanUserFilter addUserFilter(Long userFilterTemplateId,
			List<String> params);
}
