/*
 * Contract for the identity-authentication logic. It covers applying for a real-name change,
 * counting and detecting pending audits, and checking whether an id number is already
 * authenticated. It is combined with the caching, cached-paging and auditing interfaces.
 */
package cylavan.core.user.auth.identity;

import java.util.Date;

import luna.core.bizz.auditing.IAuditingLogic;
import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.user.cache.IPageFromCache;

public interface ICylaVanAuthIdentityLogic extends ILogic<CylaVanAuthIdentity>, ILogicCache, IPageFromCache<CylaVanAuthIdentity>, IAuditingLogic { // 用户身份认证Logic接口

	CylaVanAuthIdentity applyTX (Long userId, String originalRealName, String newRealName, String idNumber, int province,int city,int country, Date applyTime);

	boolean isHavingAuditingIdentityAuth (Long userId);
	//审核中身份认证数量
	int getIdentityAuthAuditPendingCount();
	//查重
	boolean isIdNotCanAuthed(String idNumber);
	
	/**
	 * 判断身份证是不是已经通过了认证
	 */
	boolean isIdAuthed(String idNumber);
}
