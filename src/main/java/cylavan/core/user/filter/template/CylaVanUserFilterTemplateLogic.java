package cylavan.core.user.filter.template;

import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.springframework.stereotype.Service;

/**
 * Registered as iCylaVanUserFilterTemplateLogic. The entity class tells the cached base which
 * entity it serves.
 */
@Service("iCylaVanUserFilterTemplateLogic")
public class CylaVanUserFilterTemplateLogic extends LogicCacheUserBeseAbstract<CylaVanUserFilterTemplate> 
	implements ICylaVanUserFilterTemplateLogic {

	@Override
	public Class<CylaVanUserFilterTemplate> getEntityClass() {
		return CylaVanUserFilterTemplate.class;
	}
}
