/*
 * Contract for blacklist operations, combining generic entity logic, cache control and paged reads
 * from cache. The bean uses it to list entries and to add or remove them.
 */
package cylavan.core.user.black;

import java.util.Date;
import java.util.List;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;
import luna.util.oplog.LunaOpReturn;

import cylavan.core.user.CylaVanUser;
import cylavan.core.user.cache.IPageFromCache;

public interface ICylaVanBlackUserLogic extends ILogic<CylaVanBlackUser>, ILogicCache, IPageFromCache<CylaVanBlackUser> {

    /**
     * True when the user has at least one blacklist row.
     */
    public boolean isUserBlack(Long userId);

    public List<Long> getBlackUserIds(List<Long> userIds);

    public LunaOpReturn addBlackTX(CylaVanUser blackUser, Long adminId, Date time);

    public LunaOpReturn removeBlackTX(CylaVanUser blackUser, Long adminId, Date time);

}
