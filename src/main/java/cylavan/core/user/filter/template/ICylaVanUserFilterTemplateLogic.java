/*
 * Service contract for templates that combines entity logic with the cache interfaces behind
 * resetCache and getPageFromCache.
 */
package cylavan.core.user.filter.template;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.user.cache.IPageFromCache;

public interface ICylaVanUserFilterTemplateLogic 
	extends ILogic<CylaVanUserFilterTemplate>, ILogicCache, IPageFromCache<CylaVanUserFilterTemplate> {

}
