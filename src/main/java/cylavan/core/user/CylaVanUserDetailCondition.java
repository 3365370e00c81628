/*
 * Builds SQL for the LunaUserDetail table on top of LunaUserDetailCondition. Each method either
 * adds a where clause or passes a complete statement to setSqlAll, and the caller then runs the
 * condition. The birthday list and the birthday count share one base statement from
 * getIdentityAuthUserBirthDaySql, so both apply the same filters. lockUserRealName needs the
 * user's isCanModifyRealName flag to be set beforehand. It clears that flag only on the in-memory
 * user, so the caller must save the user.
 */
package cylavan.core.user;

import java.util.List;
import java.util.Set;

import luna.core.bizz.basicdata.user.userdetail.LunaUserDetail;
import luna.core.bizz.basicdata.user.userdetail.LunaUserDetailCondition;
import luna.core.exception.LunaLogicException;
import luna.util.ArrayUtil;
import luna.util.DateUtil;
import luna.util.StrUtil;

public class CylaVanUserDetailCondition extends LunaUserDetailCondition
{

	@Override
	public Class<LunaUserDetail> getEntityClass()
	{
		return LunaUserDetail.class;
	}

	/**
	 * 锁定用户姓名
	 * @param user
	 * @param realName
	 */
	public void lockUserRealName(CylaVanUser user, String realName)
	{
		// Precondition: the caller sets isCanModifyRealName first; otherwise a LunaLogicException
		// is thrown and no SQL is built.
		if (!user.isBool(CylaVanUserState.isCanModifyRealName))
		{
			throw new LunaLogicException("代码尝试非法修改姓名, userId=" + user.getId() + ", username=" + user.getUsername() + ", realName=" + realName);
		}

		// realName is passed through getColumnHolder, while userId is formatted straight into the
		// statement text.
		String sql = String.format("update LunaUserDetail set realName=%1$s where userId=%2$s", this.getColumnHolder("realName", realName), user.getId());
		this.setSqlAll(sql);

		// 设置不可改标记
		user.setBool(CylaVanUserState.isCanModifyRealName, false);
	}

	public void getRealNames(Set<Long> userIds)
	{
		// Selects only the userId and realName columns, and fillNeccessaryUserDetailInfo reads the
		// rows back by exactly these column names.
		String sql = String.format("select %1$s.userId, %1$s.realName from LunaUserDetail %1$s where 1=1 %2$s"
				, this.getTableAlias(), this.in("userId", userIds));
		this.setSqlAll(sql);
	}

	public void getRealNames(List<Long> userIds)
	{
		// Duplicate ids in the list collapse into one when the list is turned into a set.
		getRealNames(ArrayUtil.toSet(userIds));
	}

	public void eqIdNumber(String idNumber)
	{
		this.addWhereCondition(this.eq("idNumber", idNumber));
	}

	@Override
	public void likeRealName(String likeRealName)
	{
		this.addWhereCondition(this.like("realName", likeRealName));
	}

	/**
	 * 查询满足身份认证的用户生日列表
	 *
	 * @param beginMonthDay 开始月日
	 * @param endMonthDay 结束月日
	 * @param username 用户名
	 * @param realName 真实姓名
	 */
	public void queryIdentityAuthUserBirthDay(String beginMonthDay, String endMonthDay, String username, String realName)
	{
		String sql = getIdentityAuthUserBirthDaySql(beginMonthDay, endMonthDay, username, realName);

		// Ordering is added only here; the count query wraps the unordered base statement.
		sql += " order by DATA.birthMonthDay ASC, DATA.userId ASC ";

		this.setSqlAll(sql);
	}


	public void queryIdentityAuthUserBirthDayCount(String beginMonthDay, String endMonthDay, String username, String realName)
	{
		// The count comes from the same filtered rows as the list, so the two agree for identical
		// arguments.
		String sql = String.format("select count(*) as totalCount from (%1$s) DATA2 ", getIdentityAuthUserBirthDaySql(beginMonthDay, endMonthDay, username, realName));

		this.setSqlAll(sql);
	}

	public String getIdentityAuthUserBirthDaySql(String beginMonthDay, String endMonthDay, String username, String realName)
	{
		String beginMonthCondition = "";
		// A bound is added only when the value passes isMM_DD; if either value fails, that side of
		// the range stays open, and if both fail, no month-day filter is applied.
		if (DateUtil.isMM_DD(beginMonthDay))
		{
			beginMonthCondition = "and DATA.birthMonthDay>=" + beginMonthDay;
		}

		String endMonthCondition = "";
		if (DateUtil.isMM_DD(endMonthDay))
		{
			endMonthCondition = "and DATA.birthMonthDay<=" + endMonthDay;
		}

		String usernameCondition = "";
		if (StrUtil.hasText(username))
		{
			// The third argument must match the table alias used in the SQL below: cylaVanUser
			// here, lunaUserDetail for realName.
			usernameCondition = this.like("name", username, "cylaVanUser");
		}

		String realNameCondition = "";
		if (StrUtil.hasText(realName))
		{
			realNameCondition = this.like("realName", realName, "lunaUserDetail");
		}

		// A temporary user supplies the bit operators looked up by the isAuthedIdentity and isVip
		// captions. The subquery keeps a user only when bitState shares a bit with each operator,
		// so a user with identity authentication but without VIP is left out.
		CylaVanUser temp = new CylaVanUser();
		Long opIdentityAuth = temp.getLongOperator4Key(CylaVanUserState.isAuthedIdentity.getCaption());
		Long opVip = temp.getLongOperator4Key(CylaVanUserState.isVip.getCaption());

		// 子查询DATA和DATA2必须具有别名
		String sql = String.format(
				  "select * from ("
				+ "	select"
				+ "	lunaUserDetail.userId, "
				+ "	IF(CHARACTER_LENGTH(lunaUserDetail.idNumber)=15, MID(lunaUserDetail.idNumber,9,4), MID(lunaUserDetail.idNumber,11,4)) as birthMonthDay "
				+ "	from LunaUserDetail lunaUserDetail "
				+ "	where 1=1 "
				+ "	%1$s "							// realNameCondition
				+ "	and lunaUserDetail.userId in ("
				+ "		select cylaVanUser.cylaVanUserId "
				+ "		from CylaVanUser cylaVanUser "
				+ "		where (cylaVanUser.bitState&%2$s) <> 0 "		// opIdentityAuth
				+ "		and (cylaVanUser.bitState&%6$s) <> 0 "			// opVip
				+ "		%3$s "									// usernameCondition
				+ ") "
				+ "	and (CHARACTER_LENGTH(lunaUserDetail.idNumber)=18 "
				+ "			or CHARACTER_LENGTH(lunaUserDetail.idNumber)=15) "
				+ ") DATA where 1=1 %4$s %5$s "				// beginMonthCondition, endMonthCondition
				, realNameCondition, opIdentityAuth, usernameCondition, beginMonthCondition, endMonthCondition, opVip);
		// MID is 1-based, so birthMonthDay holds characters 11 to 14 of an 18-character idNumber
		// and characters 9 to 12 of a 15-character one; rows whose idNumber has any other length
		// are dropped.
		return sql;
	}
}
