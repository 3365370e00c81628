/*
 * Checks that a cached entity matches the database: its version must equal the version of the row
 * loaded through the dbFacadeHibernate Spring bean, and a wrapper that carries a user must have
 * that user set.
 */
package cylavan.core.test;

import luna.core.LunaApp;
import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.core.db.IDbFacade;
import luna.core.logic.cache.ILogicCache;
import luna.data.EntityAbstractHibernate;

import org.junit.Assert;

public final class LunaCacheUtil {

    /**
     * The cache value is cast to T without a check. A missing cache entry or database row makes
     * the version comparison throw NullPointerException.
     */
    public static <T extends EntityAbstractHibernate> void assertCacheEntity(Class<T> clazz, Long id,
            final ILogicCache logicCache) {
        T entityCache = (T) logicCache.getValueFromCache(id);

        IDbFacade dbFacade = (IDbFacade) LunaApp.SINGLETON.getSpringContext().getBean("dbFacadeHibernate");
        T entityDB = dbFacade.getEntity(id, clazz);

        Assert.assertEquals(entityDB.getVersion(), entityCache.getVersion());

        // Only wrappers of type EntityWrpperWithUser are checked, and their user must not be null.
        if ((entityCache.getEntityWrapper() instanceof EntityWrpperWithUser)) {
            EntityWrpperWithUser<T> wrapper = (EntityWrpperWithUser<T>) entityCache.getEntityWrapper();
            Assert.assertNotNull(wrapper.getUser());
        }
    }
}
