/*
 * Service contract for LunaFile that combines generic logic, cache support and page-from-cache
 * lookup, with no members of its own.
 */
package cylavan.core.file;

import luna.core.bizz.basicdata.file.LunaFile;
import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.user.cache.IPageFromCache;

public interface ICylaVanFileLogic extends ILogic<LunaFile>, ILogicCache, IPageFromCache<LunaFile> {

}
