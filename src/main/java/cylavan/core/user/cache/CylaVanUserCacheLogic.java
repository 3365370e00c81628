/*
 * Serves CylaVanUser entities through the entity cache, keyed by user id. rebuildCache loads a
 * user and fills its company, and resetCache also clears the URL authorization and URL data caches
 * for that id. The fillUsers overloads attach cached users to other entities. Every fillUsers form
 * ends in the list-and-field variant, which hands the work to the inner FillUserFromCache so that
 * user lookups go through getMultiValueFromCache instead of a condition query.
 */
package cylavan.core.user.cache;

import java.util.List;
import java.util.Set;

import luna.core.bizz.basicdata.user.FillUsersBase;
import luna.core.bizz.basicdata.user.LunaUserConditionBase;
import luna.core.exception.LunaLogicException;
import luna.data.EntityAbstract;
import luna.data.IEntity;
import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;

import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.auth.url.ICylaVanUrlDataLogic;
import cylavan.core.user.auth.url.ICylaVanUserUrlAuthLogic;

import org.springframework.stereotype.Service;

@Service("iCylaVanUserCacheLogic")
public class CylaVanUserCacheLogic extends
        LogicCacheUserBeseAbstract<CylaVanUser> implements
        ICylaVanUserCacheLogic {

    @Override
    public Class<CylaVanUser> getEntityClass() {
        return CylaVanUser.class;
    }

    @Override
    public <P> String getCacheKey(P param) {
        // The parameter must be a Long user id; any other type fails with ClassCastException.
        return EntityAbstract.getCacheKey(this.getEntityClass(), (Long) param);
    }

    /**
     * Overrides the inherited refresh, which would send user-wrapped entities back into fillUsers
     * on this very service.
     */
    @Override
    protected <C> void refreshOldValueFromCache(List<C> oldCaches) {
        // 用户的缓存不能调用映射缓存，否则会死循环的。这里不能刷新，原样返回即可
    }

    @Override
    public <P> void resetCache(P param) {
        // The base reset runs first, then the two dependent caches are cleared with the same user
        // id so that authorization data is dropped together with the user entry.
        super.resetCache(param);
        // 资源授权重置
        ICylaVanUserUrlAuthLogic userUrlAuthLogic = this
                .getService(ICylaVanUserUrlAuthLogic.class);
        userUrlAuthLogic.resetCache(param);
        ICylaVanUrlDataLogic urlDataLogic = this
                .getService(ICylaVanUrlDataLogic.class);
        urlDataLogic.resetCache(param);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <C, P> C rebuildCache(P param) {
        Long userId = (Long) param;
        ICylaVanUserLogic userLogic = this.getService(ICylaVanUserLogic.class);
        CylaVanUser user = userLogic.getEntity(userId);
        // Company data is filled only for an existing user; an unknown id returns null.
        if (user != null) {
            userLogic.fillUserCompany(user);
        }
        return (C) user;
    }

    @Override
    public <E extends IEntity> List<CylaVanUser> fillUsers(E... entities) {
        return this.fillUsers(ArrayUtil.toList(entities));
    }

    @Override
    public <E extends IEntity> List<CylaVanUser> fillUsers(List<E> entities) {
        // Defaults the id field read on each entity to "_userId".
        return this.fillUsers(entities, "_userId");
    }

    @Override
    public <E extends IEntity> List<CylaVanUser> fillUsers(List<E> entities,
            String userIdField) {
        FillUsersBase<CylaVanUser> proc = new FillUserFromCache();
        return proc.fillUsers(entities, userIdField, null);
    }

    @Override
    public <E extends IEntity> List<CylaVanUser> fillUsers(LunaPage<E> page) {
        return this.fillUsers(page.getItems());
    }

    private class FillUserFromCache extends FillUsersBase<CylaVanUser> {

        @Override
        protected List<CylaVanUser> getUsers(
                LunaUserConditionBase<CylaVanUser> cd) {
            // Only the id-set variant below is served; this condition-only lookup throws
            // LunaLogicException if it is reached.
            throw new LunaLogicException("FillUserFromCache中不会调用到本方法");
        }

        @Override
        protected List<CylaVanUser> getUsers(
                LunaUserConditionBase<CylaVanUser> cd, Set<Long> userIds) {
            // Reads all requested ids in one multi-get from this cache; the condition argument is
            // ignored.
            return CylaVanUserCacheLogic.this.getMultiValueFromCache(ArrayUtil
                   .toList(userIds));
        }
    }
}
