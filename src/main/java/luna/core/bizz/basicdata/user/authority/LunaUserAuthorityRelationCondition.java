/*
 * Builds filters on user-authority relations: user filters come from ConditionUser, and authority
 * filters are added here by id or by authority key. The exist methods combine a user filter, an
 * authority filter and existsData into a has-authority check.
 */
package luna.core.bizz.basicdata.user.authority;

import java.util.List;
import java.util.Set;

import luna.core.bizz.basicdata.user.ConditionUser;

public class LunaUserAuthorityRelationCondition extends
		ConditionUser<LunaUserAuthorityRelation>
{
	public void eqAuthId(Long authId)
	{
		addWhereCondition(eq("authorityId", authId));
	}
	/**
	 * 使條件式條件化:以<b>authId</b>為依據
	 * @param authIds
	 */
	public void inAuthId(Long...authIds)
	{
		addWhereCondition(in("authorityId", authIds));
	}
	
	/**
	 * 使條件式條件化:以<b>authId</b>為依據
	 * @param authIds
	 */
	public void inAuthId(List<Long> authIds)
	{
		addWhereCondition(in("authorityId", authIds));
	}
	
	/**
	 * 使條件式條件化:以<b>authId</b>為依據
	 * @param authIds
	 */
	public void inAuthId(Set<Long> authIds)
	{
		addWhereCondition(in("authorityId", authIds));
	}
	
	public void inAuthKey(String authKey)
	{
		// The key passes through getColumnHolder and replaces %1$s in a subselect on
		// LunaAuthority. The fragment brings its own leading "and" and uses the alias
		// lunaUserAuthorityRelation.
		String authKeyResultString = getColumnHolder("authKey",authKey);
		String whereCondition=
				String.format(" and lunaUserAuthorityRelation.authorityId in"+
							" (\tselect lunaAuthority.lunaAuthorityId"+
							" \tfrom LunaAuthority lunaAuthority"+
							" \twhere lunaAuthority.authKey=%1$s) ",authKeyResultString);
		addWhereCondition(whereCondition);
	}
	
	public void existUserIdAuthId(Long userId,Long authId)
	{
		// Both filters are added before existsData, so the check covers only this user and this
		// authority.
		eqUserId(userId);
		eqAuthId(authId);
		existsData("authorityId");
	}
	
	public void existUserIdAuthKey(Long userId,String authKey)
	{
		eqUserId(userId);
		inAuthKey(authKey);
		existsData("authorityId");
	}
}
