/*
 * Test helpers that create user filter templates and filters. addTemplate logs in a user with
 * R_DEVELOP, builds a title with one positional placeholder per parameter and saves the template
 * with the given SQL. addUserFilterEx creates such a template with as many parameters as values
 * given, saves a filter bound to it with the values as param1..paramN, and returns it from the
 * logic cache after clearing the session. getSpecifyUserFilter uses a parameterless USERS()
 * template instead, passes the users' names as a semicolon list, and returns only the new filter's
 * id.
 */
package cylavan.core.test;

import java.util.Date;
import java.util.List;

import luna.core.test.TestCaseLunaCoreBase;
import luna.data.hibernate.HibernateUtil;
import luna.util.ArrayUtil;
import luna.util.StrUtil;
import luna.util.TestUtil;

import cylavan.core.user.CylaVanUser;
import cylavan.core.user.filter.ICylaVanUserFilterLogic;
import cylavan.core.user.filter.CylaVanUserFilter;
import cylavan.core.user.filter.CylaVanUserFilterBean;
import cylavan.core.user.filter.template.CylaVanUserFilterTemplate;
import cylavan.core.user.filter.template.CylaVanUserFilterTemplateBean;

import org.junit.Assert;

public final class CylaVanUserFilterUtil {
    public static CylaVanUserFilterTemplate addTemplate(int paramCount, String template) {
        Date time = TestUtil.getRandomDate();
        CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
        CylaVanAuthUtil.grantAuth(user, "R_DEVELOP");

        CylaVanUserFilterTemplateBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanUserFilterTemplateBean.class);
        bean.setCurrentTime(time);

        String title = "我爱北京天安门";
        // Placeholders use String.format positional syntax, so paramCount 2 appends %1$s%2$s to
        // the fixed prefix, and 0 leaves the prefix unchanged.
        for (int i = 1; i <= paramCount; i++) {
            String placeHolder = "%" + i + "$s";
            title += placeHolder;
        }

        bean.getUserFilterTemplate().setParamCount(paramCount);
        bean.getUserFilterTemplate().setTitle(title);
        bean.getUserFilterTemplate().setSqlTemplate(template);

        bean.saveTemplate();
        // The id is read from the bean's template after saving and used to reload the entity
        // through the logic service.
        Long templateId = bean.getUserFilterTemplate().getId();
        Assert.assertEquals("saveTemplateOK", bean.getNotify());

        return bean.getLogicService().getEntity(templateId);
    }

    public static CylaVanUserFilter addUserFilter(String template, String... params) {
        return addUserFilterEx(template, "saveUserFilterOK", params);
    }

    public static CylaVanUserFilter addUserFilterEx(String template, String notify, String... params) {
        // The template's parameter count equals the number of values given, so each value fills
        // exactly one placeholder.
        CylaVanUserFilterTemplate templateObj = addTemplate(params.length, template);
        CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
        CylaVanAuthUtil.grantAuth(user, "R_DEVELOP");

        CylaVanUserFilterBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanUserFilterBean.class);
        bean.getUserFilter().setTemplateId(templateObj.getId());

        // Parameters are one-based: params[0] becomes param1.
        for (int i = 0; i < params.length; i++) {
            bean.getParams().put("param" + (i + 1), params[i]);
        }

        bean.saveUserFilter();
        Long userFilterId = bean.getUserFilter().getId();

        // The caller supplies the expected notify so failing saves can be asserted too;
        // addUserFilter expects saveUserFilterOK.
        Assert.assertEquals(notify, bean.getNotify());
        HibernateUtil.clearSession();

        ICylaVanUserFilterLogic userFilterLogic = TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanUserFilterLogic.class);
        // The filter is read from the logic's cache by id and cast to CylaVanUserFilter.
        return (CylaVanUserFilter) userFilterLogic.getValueFromCache(userFilterId);
    }

    public static Long getSpecifyUserFilter(CylaVanUser... users) {
        String template = " and USERS() ";
        CylaVanUserFilterTemplate templateObj = addTemplate(0, template);
        CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
        CylaVanAuthUtil.grantAuth(user, "R_DEVELOP");

        CylaVanUserFilterBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanUserFilterBean.class);
        bean.getUserFilter().setTemplateId(templateObj.getId());

        // The users' _name values are joined with ";", e.g. users named a and b give "a;b".
        List<String> names = ArrayUtil.toList("_name", ArrayUtil.toList(users));
        bean.setUserListStr(StrUtil.getTokens(names, ";"));

        bean.saveUserFilter();
        Long userFilterId = bean.getUserFilter().getId();

        Assert.assertEquals("saveUserFilterOK", bean.getNotify());
        HibernateUtil.clearSession();

        return userFilterId;
    }
}
