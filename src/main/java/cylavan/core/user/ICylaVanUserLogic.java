/*
 * User logic service for CylaVanUser, extending the base user logic with raw lookup, real-name
 * locking and special real-name permission, plus fill methods that attach detail and company data
 * to users already loaded.
 */
package cylavan.core.user;

import java.util.Date;
import java.util.List;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.util.oplog.LunaOpReturn;

public interface ICylaVanUserLogic extends ILunaUserLogicBase<CylaVanUser> {
    CylaVanUser getUserRaw(Long userId);
    
    void lockUserRealNameTX(Long userId, String realName, Date time);
    
    LunaOpReturn setUserCanHaveSpecialRealName(Long userId, Long realNameId);
    
    /**
     * 填入用户最基本的信息.<br/>
     * 用户名、联系方式、头像、身份验证、用户风险测评信息等涉及到用户及类型的信息
     */
    void fillNeccessaryUserDetailInfo(CylaVanUser... users);
    /**
     * List overload of the varargs form above, for callers already holding a collection.
     */
    void fillNeccessaryUserDetailInfo(List<CylaVanUser> users);
    
    /**
     * 填入用户-用户个人信息: <br/>
     * 
     *     用户类型，LunaUserDetail类（LunaUserDetail.class）的属性根据用户类型有部分初始化
     */
    void fillUserDetail(List<CylaVanUser> users);
    
    /**
     * 填入用户-用户公司信息: <br/>
     * 
     *     用户类型，LunaUserCompany类（LunaUserCompany.class）的属性初始化
     */
    void fillUserCompany(List<CylaVanUser> users);
    void fillUserCompany(CylaVanUser... users);
}
