/*
 * Web bean that serves one page of VIP records gifted through activities, with the newest created
 * first. The page is loaded on first access and kept for the life of the bean instance.
 */
package cylavan.core.user.vip.list;

import luna.data.condition.page.LunaPage;

import cylavan.core.user.WebBeanUserSupportCylaVanDefaultNoEntity;
import cylavan.core.user.vip.ICylaVanVipLogic;
import cylavan.core.user.vip.CylaVanVip;
import cylavan.core.user.vip.CylaVanVipCondition;
import cylavan.core.user.vip.VipAchieveType;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanVipListBean")
public class CylaVanVipListBean extends WebBeanUserSupportCylaVanDefaultNoEntity {
    private LunaPage<CylaVanVip> _vipsByActivity;

    public LunaPage<CylaVanVip> getVipsByActivity() {
        // The result is remembered per instance, and prototype scope makes each new bean run the
        // query again. A null page from the lookup causes a new query on the next call.
        if (_vipsByActivity == null) {
            // The superclass supplies the paging condition, which is narrowed to activity gifts
            // and sorted before the cached lookup.
            CylaVanVipCondition cd = (CylaVanVipCondition) super.getPagingCondition(new CylaVanVipCondition());
            cd.eqVipAchieveType(VipAchieveType.GIFT_ACTIVITY);
            cd.orderByDescCreatedDate();

            ICylaVanVipLogic vipLogic = getLogicService(ICylaVanVipLogic.class);
            _vipsByActivity = vipLogic.getPageFromCache(cd);
        }
        return _vipsByActivity;
    }
}
