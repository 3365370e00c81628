/*
 * Contract for the user cache service: standard logic and cache operations, paged reads from
 * cache, and four fillUsers forms that attach cached users to entities by an id field.
 */
package cylavan.core.user.cache;

import java.util.List;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;
import luna.data.IEntity;
import luna.data.condition.page.LunaPage;

import cylavan.core.user.CylaVanUser;

public interface ICylaVanUserCacheLogic extends ILogic<CylaVanUser>, ILogicCache, IPageFromCache<CylaVanUser> {
    <E extends IEntity> List<CylaVanUser> fillUsers(List<E> entities, String userIdField);

    <E extends IEntity> List<CylaVanUser> fillUsers(List<E> entities);

    <E extends IEntity> List<CylaVanUser> fillUsers(E... entities);

    <E extends IEntity> List<CylaVanUser> fillUsers(LunaPage<E> page);
}
