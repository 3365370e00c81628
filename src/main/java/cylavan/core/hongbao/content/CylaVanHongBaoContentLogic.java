/*
 * Spring service registered as iCylaVanHongBaoContentLogic, taking all cached logic behaviour for
 * content from its base class.
 */
package cylavan.core.hongbao.content;

import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.springframework.stereotype.Service;

@Service("iCylaVanHongBaoContentLogic")
public class CylaVanHongBaoContentLogic extends LogicCacheUserBeseAbstract<CylaVanHongBaoContent> implements ICylaVanHongBaoContentLogic {

}
