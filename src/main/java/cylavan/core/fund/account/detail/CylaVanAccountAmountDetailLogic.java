/*
 * Service for account amount details; all behaviour, including the cached paging the detail web
 * bean calls, comes from LogicCacheUserBeseAbstract.
 */
package cylavan.core.fund.account.detail;

import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.springframework.stereotype.Service;

@Service("iCylaVanAccountAmountDetailLogic")
public class CylaVanAccountAmountDetailLogic extends LogicCacheUserBeseAbstract<CylaVanAccountAmountDetail> implements
        ICylaVanAccountAmountDetailLogic {

}
