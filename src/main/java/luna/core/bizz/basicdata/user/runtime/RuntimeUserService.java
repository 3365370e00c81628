/*
 * Fetches the user logic behind the Spring bean "userDetailServiceInner" anew on every call and
 * derives the runtime user entity class from it. That class's table metadata then feeds an SQL
 * subquery fragment, and nothing here is cached, so a call after resetUserDetailService does a
 * fresh lookup.
 */
package luna.core.bizz.basicdata.user.runtime;

import luna.core.LunaApp;
import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.logic.LogicAbstract;
import luna.core.logic.login.LunaUserDetailService;
import luna.util.DbUtil;

public final class RuntimeUserService {
	
	public static ILunaUserLogicBase getRuntimeUserLogic() {
		LunaUserDetailService lunaUserDetailService = (LunaUserDetailService) LunaApp.SINGLETON.getSpringContext().getBean("userDetailServiceInner");
		return (ILunaUserLogicBase) lunaUserDetailService.getUserDetailsService();
	}
	
	public static void resetUserDetailService() {
		LunaUserDetailService lunaUserDetailService = (LunaUserDetailService) LunaApp.SINGLETON.getSpringContext().getBean("userDetailServiceInner");
		lunaUserDetailService.reset();
	}
	
	/**
	 * The user logic must be a LogicAbstract, or the cast throws ClassCastException; T is an
	 * unchecked cast taken from the caller's target type.
	 */
	public static <T extends LunaUserBase> Class<T> getRuntimeUserClass() {
		ILunaUserLogicBase userLogic = getRuntimeUserLogic();
		return ((LogicAbstract<T>)userLogic).getEntityClass();
	}
	
	/**
	 * 生成条件：字段值属于名称匹配占位参数的用户的主键
	 */
	public static String getInUserIdWhereCondition(String aliasAndField, String keyPlaceHolder) {
		Class<LunaUserBase> userClass = RuntimeUserService.getRuntimeUserClass();
		String userPrimaryKey = DbUtil.getPrimaryKey(userClass);
		String userTableAlias = DbUtil.getTableAlias(userClass);
		String userTable = DbUtil.getTableName(userClass);
		
		// For aliasAndField "o.userId" and keyPlaceHolder ":key" this gives " and o.userId in
		// (\tselect a.pk \tfrom T a \twhere 1=1 and a.name like :key) ", with a, pk and T taken
		// from DbUtil. The leading "and" expects an existing where clause.
		return String.format(
				" and %1$s in ("
				+ "\tselect %2$s.%3$s "
				+ "\tfrom %4$s %2$s "
				+ "\twhere 1=1 and %2$s.name like %5$s) ",
				aliasAndField, userTableAlias, userPrimaryKey, userTable, keyPlaceHolder);
		
	}
	
}
