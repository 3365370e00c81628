/*
 * Spring service for points detail rows. It relies entirely on the cached per-user base logic for
 * saving and lookup.
 */
package cylavan.core.user.integral.detail;

import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.springframework.stereotype.Service;

@Service("iCylaVanUserIntegralDetailLogic")
public class CylaVanUserIntegralDetailLogic extends LogicCacheUserBeseAbstract<CylaVanUserIntegralDetail> implements ICylaVanUserIntegralDetailLogic {

}
