/*
 * Caches one permission entry per user id by loading the user from the user cache and refreshing a
 * new LunaUserUrlAuth from that user.
 */
package cylavan.core.user.auth.url;

import luna.core.bizz.basicdata.user.auth.LunaUserUrlAuth;
import luna.core.logic.LogicCacheAbstract;
import luna.data.EntityAbstract;

import cylavan.core.user.CylaVanUser;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;

import org.springframework.stereotype.Service;

/**
 * Caches each user's URL permissions. CylaVanUrlDataLogic reads them to filter the menu.
 */
@Service("iCylaVanUserUrlAuthLogic")
public class CylaVanUserUrlAuthLogic extends LogicCacheAbstract<EntityAbstract> implements ICylaVanUserUrlAuthLogic {
    @Override
    public <P> String getCacheKey(P param) {
        // The key is the simple class name plus the param, e.g. "LunaUserUrlAuth.7", which keeps
        // it apart from the "CylaVanUrlData." keys of the menu cache.
        return new StringBuilder()
                .append(LunaUserUrlAuth.class.getSimpleName())
                .append(".").append(param)
                .toString();
    }

    @Override
    public <C, P> C rebuildCache(P param) {
        // The param must be a Long user id, because any other type fails this cast with a
        // ClassCastException.
        Long userId = (Long) param;
        ICylaVanUserCacheLogic userCacheLogic = this.getService(ICylaVanUserCacheLogic.class);
        CylaVanUser user = userCacheLogic.getValueFromCache(userId);
        // A new object is made on each rebuild, and its content comes only from refresh(user).
        LunaUserUrlAuth userUrlAuth = new LunaUserUrlAuth();
        userUrlAuth.refresh(user);
        return (C) userUrlAuth;
    }

}
