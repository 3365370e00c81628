/*
 * Joins the base op-log logic with caching and page-from-cache lookups, which CylaVanOpLogDataBean
 * uses.
 */
package cylavan.core.sys.log;

import luna.core.bizz.sys.oplog.ILunaOpLogDataLogic;
import luna.core.bizz.sys.oplog.LunaOpLogData;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.user.cache.IPageFromCache;

public interface ICylaVanOpLogDataLogic extends ILunaOpLogDataLogic,ILogicCache,IPageFromCache<LunaOpLogData>{

}
