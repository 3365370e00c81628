/*
 * The help logic contract: basic logic plus caching and cached paging.
 */
package pelvevio.help;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.user.cache.IPageFromCache;

public interface IPelveVioHelpLogic
	extends ILogic<PelveVioHelp>, ILogicCache, IPageFromCache<PelveVioHelp> {
	
}
