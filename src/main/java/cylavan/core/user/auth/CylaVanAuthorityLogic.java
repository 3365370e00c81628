/*
 * Grants and revokes authorities by key for lists of user ids, and finds the users holding a given
 * authority. Lookups run from authority key to authority id, then to user-authority relation rows,
 * then to user ids, then to CylaVanUser items. getBondingCompanyList runs this chain for
 * "R_BOND_COM" and then has the user logic fill company data on that same list.
 */
package cylavan.core.user.auth;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.user.authority.ILunaUserAuthorityRelationLogic;
import luna.core.bizz.basicdata.user.authority.LunaAuthority;
import luna.core.bizz.basicdata.user.authority.LunaAuthorityLogic;
import luna.core.bizz.basicdata.user.authority.LunaUserAuthorityRelationCondition;
import luna.util.ArrayUtil;
import luna.util.DbUtil;

import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserCondition;

import org.springframework.stereotype.Service;

/**
 * 权限逻辑
 */
@Service("iCylaVanAuthorityLogic")
public class CylaVanAuthorityLogic extends LunaAuthorityLogic  implements ICylaVanAuthorityLogic{
	
	public CylaVanAuthorityLogic (){
		
	}
	
	public Class<LunaAuthority> getEntityClass(){
		return LunaAuthority.class;
	}
	
	/**
	 * Converts the varargs with ArrayUtil.toList and delegates to the list overload, so both forms
	 * behave alike.
	 */
	public void revokeAuthNoTran (String authKey, Long... userIds){
		this.revokeAuthNoTran(authKey, ArrayUtil.toList(userIds));
	}
	
	/**
	 * An authKey with no matching authority revokes nothing and raises nothing. Otherwise each id
	 * is revoked in turn against CylaVanUser, using the authority's id.
	 */
	public void revokeAuthNoTran (String authKey, List<Long> userIds){
		LunaAuthority auth = this.getLunaAuthorityBy(authKey);
		if (auth != null){
			for (Long userId : userIds)
				this.revokeAuthorityNoTran(CylaVanUser.class, userId, auth.getLunaAuthorityId());
		}
	}
	
	public void grantAuthNoTran (String authKey, Long... userIds){
		this.grantAuthNoTran(authKey, ArrayUtil.toList(userIds));
	}
	
	/**
	 * Works like the list overload of revokeAuthNoTran: a key that matches no authority grants
	 * nothing.
	 */
	public void grantAuthNoTran (String authKey, List<Long> userIds){
		LunaAuthority auth = this.getLunaAuthorityBy(authKey);
		if (auth != null){
			for (Long userId : userIds)
				this.grantAuthorityNoTran(CylaVanUser.class, userId, auth.getLunaAuthorityId());
		}
		
	}
	
	public List<CylaVanUser> getBondingCompanyList(){
		List<CylaVanUser> result = this.getUsersByAuthKeys("R_BOND_COM");
		
		ICylaVanUserLogic userLogic = this.getService(ICylaVanUserLogic.class);
		userLogic.fillUserCompany(result);
		return result;
	}
	
	protected List<CylaVanUser> getUsersByAuthKeys(String authorityKey){
		LunaAuthority auth = this.getLunaAuthorityBy(authorityKey);
		return this.getUsersByAuthIds(auth.getId());
	}
	
	/**
	 * Selects only the userId column of the matching relation rows, then loads all those users
	 * with one in-condition query. For example, rows for users 5 and 9 give ids [5, 9] and a
	 * single getItems call. With no rows the user query is skipped and a new empty list is
	 * returned.
	 */
	protected List<CylaVanUser> getUsersByAuthIds(Long authorityId){
		LunaUserAuthorityRelationCondition cd = new LunaUserAuthorityRelationCondition();
		cd.eqAuthId(authorityId);
		cd.addSqlSelectField("userId");
		
		ILunaUserAuthorityRelationLogic logic = this.getService(ILunaUserAuthorityRelationLogic.class);
		List<Map<String, Object>> datas = logic.getDataMap(cd);
		if (datas.isEmpty() == false){
			List<Long> ids = new ArrayList<Long>();
			for (Map<String, Object> data : datas)
				ids.add(DbUtil.getColumnValue(data, "userId", Long.class));
		
			CylaVanUserCondition userCd = new CylaVanUserCondition();
			userCd.inUserId(ids);
			ICylaVanUserLogic userLogic = this.getService(ICylaVanUserLogic.class);
			return userLogic.getItems(userCd);
			
		}
		
		return new ArrayList<CylaVanUser>();
	} 
}
