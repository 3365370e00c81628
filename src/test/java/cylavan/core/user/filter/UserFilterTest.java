/*
 * Tests user filters built from SQL fragments, and the templates they come from. The first test
 * builds a filter that names two users and one that excludes the second user. It then asks the
 * filter logic which users match, alone and combined, and at a later date. The second test checks
 * that a template or filter is refused when its placeholders and parameter count do not agree, or
 * when its SQL fails.
 */
package cylavan.core.user.filter;

import java.util.Arrays;
import java.util.Date;

import luna.util.DateUtil;

import org.junit.Assert;
import org.junit.Test;

import cylavan.core.test.CylaVanAuthUtil;
import cylavan.core.test.CylaVanUserFilterUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.filter.template.CylaVanUserFilterTemplateBean;
import cylavan.core.user.filter.template.CylaVanUserFilterTemplateListBean;

public class UserFilterTest extends TestCaseCylaVanBase {

	@Test
	public void filtersFromTemplatesPickTheirUsers() {
		CylaVanUser a = CylaVanUserUtil.SINGLETON.loginUser();
		CylaVanUser b = CylaVanUserUtil.SINGLETON.loginUser();
		// Returns the id of a filter that names users a and b.
		Long named = CylaVanUserFilterUtil.getSpecifyUserFilter(a, b);
		// The %1$s placeholder in the fragment takes b's id, so this filter keeps users created on
		// the current day other than b.
		CylaVanUserFilter notB = CylaVanUserFilterUtil.addUserFilter(
				" and CURRENTDAY(cylaVanUser.createdDateLong) and cylaVanUser.cylaVanUserId <> %1$s ", b.getId().toString());

		ICylaVanUserFilterLogic logic = getLogicService(ICylaVanUserFilterLogic.class);
		Date now = new Date();
		// With at most 10 results, the named filter alone yields a then b.
		Assert.assertEquals(Arrays.asList(a.getId(), b.getId()), logic.getMatchingUserIds(now, 10, named));
		// Adding notB drops b, leaving only a.
		Assert.assertEquals(Arrays.asList(a.getId()), logic.getMatchingUserIds(now, 10, named, notB.getId()));
		// One day later the same filter no longer matches a.
		Assert.assertFalse(logic.isMatch(DateUtil.addDays(now, 1), a.getId(), notB.getId()));

		CylaVanUserFilterListBean list = getUiBean(CylaVanUserFilterListBean.class);
		// The filter list shows the named filter first.
		Assert.assertEquals(named, list.getFiltersPage().getItems().get(0).getId());
		Assert.assertFalse(getUiBean(CylaVanUserFilterTemplateListBean.class).getTemplates().getItems().isEmpty());
		// The display wrapper of the named filter lists a's name among its users.
		Assert.assertTrue(((CylaVanUserFilterWrapper) list.getFiltersPage().getItems().get(0).getEntityWrapper()).getUserListD().contains(a.getName()));
	}

	@Test
	public void templateAndFilterMistakes() {
		CylaVanUser developer = CylaVanUserUtil.SINGLETON.loginUser();
		CylaVanAuthUtil.grantAuth(developer, "R_DEVELOP");
		CylaVanUserFilterTemplateBean bean = getUiBean(CylaVanUserFilterTemplateBean.class);
		// The bean is refreshed so it sees the R_DEVELOP authority granted after login.
		bean.refreshLoginUser();
		// One parameter is declared, but the SQL holds no %1$s, so saving is refused with
		// templateParamError.
		bean.getUserFilterTemplate().setParamCount(1);
		bean.getUserFilterTemplate().setTitle("registered after %1$s");
		bean.getUserFilterTemplate().setSqlTemplate(" and cylaVanUser.createdDateLong > 0 ");
		bean.saveTemplate();
		Assert.assertEquals("templateParamError", bean.getNotify());
		// Once the title loses its %1$s too, the refusal moves to the title: titleParamError.
		bean.getUserFilterTemplate().setTitle("registered after");
		bean.saveTemplate();
		Assert.assertEquals("titleParamError", bean.getNotify());

		// A fragment naming a column that does not exist must be refused with paramSQLError.
		CylaVanUserFilterUtil.addUserFilterEx(" and cylaVanUser.noSuchColumn = %1$s ", "paramSQLError", "1");
	}
}
