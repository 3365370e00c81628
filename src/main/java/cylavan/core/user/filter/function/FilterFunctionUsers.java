/*
 * Expands USERS() into a membership test on cylaVanUser.cylaVanUserId and ignores the operand. The
 * ids come from a list supplied in params under PARAM_CHECKING_SQL_USER_LIST when that key is
 * present. Otherwise they come from the rows stored for the filter id under PARAM_USER_FILTER_ID.
 */
package cylavan.core.user.filter.function;

import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.StrUtil;

import cylavan.core.user.filter.users.ICylaVanUserFilterUsersLogic;
import cylavan.core.user.filter.users.CylaVanUserFilterUsers;
import cylavan.core.user.filter.users.CylaVanUserFilterUsersCondition;

import org.springframework.stereotype.Service;

/**
 * 用户集合的过滤函数
 */
@Service
public class FilterFunctionUsers extends FilterFunctionBase {
	public final static String PARAM_USER_FILTER_ID = "PARAM_USER_FILTER_ID";	//函数需要用到的参数标识
	public final static String PARAM_CHECKING_SQL_USER_LIST = "PARAM_CHECKING_SQL_USER_LIST";	//函数需要用到的参数标识

	@Override
	public String getFunctionName() {
		return "USERS";
	}

	@Override
	protected String handleFunction(String functionStrRaw, String operand, Date time,
			Map<String, Object> params) {
		List<Long> userIds = this.getUserListWhenCheckingSQL(params);
		// A key that is present but mapped to null also falls through to the stored-filter lookup.
		if(userIds == null) {	//正常用户步骤
			userIds = this.getUserListWhenNotCheckingSQL(params);
		}
		String inUserIdsStr = StrUtil.getTokens(userIds, ",");
		// Drops the last character, the trailing separator. For example, ids 5 and 7 become "5,7",
		// and the result is cylaVanUser.cylaVanUserId in (5,7).
		if(inUserIdsStr.length() > 0) {
			inUserIdsStr = inUserIdsStr.substring(0, inUserIdsStr.length() - 1);
		} else {	//空列表时不匹配任何用户
			// In SQL, in (null) is never true for any row.
			inUserIdsStr = "null";
		}
		String target = String.format("cylaVanUser.cylaVanUserId in (%1$s)",
				inUserIdsStr);
		return target;
	}

	private List<Long> getUserListWhenCheckingSQL(Map<String, Object> params) {
		List<Long> userIds = null;
		if(params != null && params.containsKey(PARAM_CHECKING_SQL_USER_LIST)) {
			userIds = (List<Long>) params.get(PARAM_CHECKING_SQL_USER_LIST);
		}
		return userIds;
	}

	/**
	 * Loads the CylaVanUserFilterUsers rows for the filter id through the users logic service and
	 * collects their _userId values. It returns null when params lack the id.
	 */
	private List<Long> getUserListWhenNotCheckingSQL(Map<String, Object> params) {
		List<Long> userIds = null;
		if(params != null && params.containsKey(PARAM_USER_FILTER_ID)) {
			Long userFilterId = (Long) params.get(PARAM_USER_FILTER_ID);
			CylaVanUserFilterUsersCondition cd = new CylaVanUserFilterUsersCondition();
			cd.eqUserFilterId(userFilterId);
			ICylaVanUserFilterUsersLogic filterUsersLogic = this.getService(ICylaVanUserFilterUsersLogic.class);
			List<CylaVanUserFilterUsers> userFilterUsers = filterUsersLogic.getItems(cd);
			userIds = ArrayUtil.toList("_userId", userFilterUsers);
		}
		return userIds;
	}	
}
