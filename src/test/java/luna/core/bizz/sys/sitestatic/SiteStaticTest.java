/*
 * Exercises the static-page form of the site-static bean. make fills in the entity class, start id
 * and optional end id, calls the single maker when no end id is given and the batch maker
 * otherwise, and returns the notify key. The form must refuse an unknown class, an empty id and a
 * reversed range, and must run for 1 to 2.
 */
package luna.core.bizz.sys.sitestatic;

import org.junit.Assert;
import org.junit.Test;

import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;

public class SiteStaticTest extends TestCaseCylaVanBase {

	private String make(String entityClass, String id, String idEnd) {
		LunaSiteStaticBean bean = getUiBean(LunaSiteStaticBean.class);
		bean.getParams().put("entityClass", entityClass);
		bean.getParams().put("id", id);
		bean.getParams().put("idEnd", idEnd);
		// Only a null end id picks the single-entity action; any other value, even an empty one,
		// goes to the batch.
		if (idEnd == null) {
			bean.makeStaticSiteEntity();
		} else {
			bean.makeStaticSiteEntityBatch();
		}
		return bean.getNotify();
	}

	/** The static-page form refuses an unknown entity class and a missing or reversed id range. */
	@Test
	public void theFormRefusesAnUnknownClassOrBadIds() {
		CylaVanUserUtil.SINGLETON.loginUser();
		Assert.assertEquals("noEntityClass", make("no.such.Entity", "1", null));
		Assert.assertEquals("noEntityId", make(CylaVanBorrow.class.getName(), "", null));
		Assert.assertEquals("noEntityId", make(CylaVanBorrow.class.getName(), "5", "2"));
		Assert.assertEquals("makeStaticBatchRan", make(CylaVanBorrow.class.getName(), "1", "2"));
	}
}
