/*
 * Exercises the admin-side authority tools through UI beans backed by the database. Each test logs
 * in a user with R_ADMIN and acts through a fresh bean from getUiBean. It then reloads users with
 * a cleared Hibernate session, so assertions read stored rows. The three tests cover resetting one
 * user's authority matrix, granting and revoking a role, and checking one page's access rule
 * against two users.
 */
package cylavan.core.user.auth;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Stack;

import luna.core.bizz.basicdata.user.authority.LunaAuthority;
import luna.core.bizz.basicdata.user.authority.LunaAuthorityBean;
import luna.core.bizz.basicdata.user.role.LunaRole;
import luna.core.bizz.basicdata.user.role.LunaRoleBean;
import luna.core.bizz.exception.LunaIncorrectParamException;
import luna.core.bizz.test.LunaOpLogDataUtil;
import luna.core.test.LoginUtil4Test;
import luna.data.hibernate.HibernateUtil;
import luna.util.oplog.LunaOpResult;
import luna.util.IoUtil;
import luna.util.oplog.LunaOpType;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.security.access.AccessDecisionVoter;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.access.vote.AffirmativeBased;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.web.FilterInvocation;
import org.springframework.security.web.access.expression.DefaultWebSecurityExpressionHandler;
import org.springframework.security.web.access.expression.ExpressionBasedFilterInvocationSecurityMetadataSource;
import org.springframework.security.web.access.expression.WebExpressionVoter;
import org.springframework.security.web.access.intercept.FilterInvocationSecurityMetadataSource;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;

import cylavan.core.test.CylaVanAuthUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;

public class AuthAdminTest extends TestCaseCylaVanBase {

	/**
	 * Logs in a new user and grants R_ADMIN to it. Tests that need the admin pages call this
	 * before they take any bean.
	 */
	private CylaVanUser loginAdmin() {
		CylaVanUser admin = CylaVanUserUtil.SINGLETON.loginUser();
		CylaVanAuthUtil.grantAuth(admin, "R_ADMIN");
		return admin;
	}

	/**
	 * Looks the user up by name, then reloads that user by id with getFromDB. The result reflects
	 * what the bean calls stored, not an object the session still holds.
	 */
	private CylaVanUser user(String name) {
		// Clearing the session first stops Hibernate from returning a cached entity whose
		// authorities are stale.
		HibernateUtil.clearSession();
		return CylaVanUserUtil.SINGLETON.getFromDB(CylaVanUserUtil.SINGLETON.get(name).getId());
	}

	/** The authority matrix of a user is reset with the admin's phone code, and the change is op-logged. */
	@Test
	public void resetUserAuthoritiesFromTheMatrix() {
		CylaVanUser target = CylaVanUserUtil.SINGLETON.create();
		CylaVanAuthUtil.insertAuthorityIf("R_QUERY_USER");
		CylaVanUser admin = loginAdmin();

		CylaVanUserAuthBean bean = getUiBean(CylaVanUserAuthBean.class);
		bean.getRequestEnv().addParam("user", target.getName());
		// Takes the first authority of the classic-user group in the matrix the bean built for the
		// target user.
		LunaAuthority auth = bean.getAuthData().get(CylaVanUserAuthBeanBase.AUTH_CLASSIC_USER).get(0);
		// Ticks that authority in the user's matrix, which maps authority id to granted.
		// resetAuthorities then saves it.
		bean.getUserByName().getHasAuthorityById().put(auth.getId(), true);
		// resetAuthorities checks a phone code, so the code sent for the logged-in admin goes into
		// the params first.
		bean.getParams().put("vcodePhone", bean.sendVcodePhoneTest());
		bean.resetAuthorities();
		Assert.assertEquals("resetAuthoritiesOK", bean.getNotify());

		Assert.assertTrue(user(target.getName()).hasAuthority(auth.getAuthKey()));
		// The log entry names the admin as the actor and the target's id as the object, with an
		// empty last field.
		LunaOpLogDataUtil.assertLogExisted(admin.getId(), LunaOpType.MODIFY_AUTH, LunaOpResult.SUCCEED, target.getId(), "");

		// A fresh bean is needed: the first one still holds the resolved target user.
		bean = getUiBean(CylaVanUserAuthBean.class);
		bean.getRequestEnv().addParam("user", "noSuchUser");
		bean.getParams().put("vcodePhone", bean.sendVcodePhoneTest());
		bean.resetAuthorities();
		Assert.assertEquals("resetAuthoritiesUserIsNull", bean.getNotify());
	}

	/** A role is made, given authorities, and its users get them; revoking the role takes them away. */
	@Test
	public void rolesGiveTheirAuthoritiesToTheirUsers() {
		CylaVanUser target = CylaVanUserUtil.SINGLETON.create();
		CylaVanAuthUtil.insertAuthorityIf("R_QUERY_SYSTEM");
		loginAdmin();

		LunaRoleBean roleBean = getUiBean(LunaRoleBean.class);
		LunaRole role = roleBean.getEntity();
		role.setRoleKey("auditor");
		role.setRoleName("审计");
		role.setDescription("查看系统");
		roleBean.saveEntity();
		// The test expects this notify after saving a role that did not exist yet.
		Assert.assertEquals("entityModifyfalse", roleBean.getNotify());

		LunaAuthorityBean authBean = getUiBean(LunaAuthorityBean.class);
		// Sets the full authority list of the role with key auditor to just R_QUERY_SYSTEM.
		authBean.resetAuthority(LunaRole.class, "auditor", Arrays.asList("R_QUERY_SYSTEM"));
		roleBean = getUiBean(LunaRoleBean.class);
		roleBean.grantRole(target.getName(), "auditor");
		// The user gains the authority only through the role, since it was never granted directly.
		Assert.assertTrue(user(target.getName()).hasAuthority("R_QUERY_SYSTEM"));

		// an unknown role key revokes nothing; an unknown user is refused
		roleBean.revokeRole(target.getName(), "noSuchRole");
		Assert.assertTrue(user(target.getName()).hasRole("auditor"));
		try {
			roleBean.revokeRole("noSuchUser", "auditor");
			Assert.fail();
		} catch (LunaIncorrectParamException e) {
		}
		try {
			roleBean.grantRole(target.getName(), "noSuchRole");
			Assert.fail();
		} catch (LunaIncorrectParamException e) {
		}

		// Revoking the real role takes R_QUERY_SYSTEM away again, because no other grant holds it.
		roleBean.revokeRole(target.getName(), "auditor");
		Assert.assertFalse(user(target.getName()).hasAuthority("R_QUERY_SYSTEM"));
	}

	/** The rule of admin/sys/auth.properties lets a user granted R_ADMIN open the page and keeps another user out. */
	@Test
	public void pageRuleOfTheAuthFileLetsOnlyTheGrantedUserIn() {
		CylaVanUser admin = loginAdmin();
		CylaVanUser other = CylaVanUserUtil.SINGLETON.create();

		// The rule files are read from the web app sources, resolved against the working
		// directory.
		String webInf = new File("src/main/webapp/WEB-INF").getAbsolutePath();
		Stack<String> authFiles = new Stack<>();
		// The scan pushes the paths of the auth rule files onto authFiles. The empty map passed
		// alongside is not read afterwards.
		IoUtil.scanWebInfSiteFiles4PrettyFacesAndSpringSecurity(webInf, new HashMap<String, String>(), authFiles);
		// LinkedHashMap keeps the rules in file order. The metadata source returns the attributes
		// of the first pattern that matches.
		LinkedHashMap<RequestMatcher, Collection<ConfigAttribute>> rules = new LinkedHashMap<>();
		// Each entry is a pair: an Ant path pattern at index 0 and a Spring Security access
		// expression at index 1.
		for (String[] rule : IoUtil.toSpringSecurityInterceptUrlList(webInf, authFiles, "permitAll")) {
			rules.put(new AntPathRequestMatcher(rule[0]), SecurityConfig.createList(rule[1]));
		}
		FilterInvocationSecurityMetadataSource source = new ExpressionBasedFilterInvocationSecurityMetadataSource(rules, new DefaultWebSecurityExpressionHandler());
		// AffirmativeBased grants access if any voter grants. With the expression voter as the
		// only voter, the page's expression alone decides, and a denial throws
		// AccessDeniedException.
		AffirmativeBased decision = new AffirmativeBased(Arrays.<AccessDecisionVoter>asList(new WebExpressionVoter()));
		FilterInvocation page = new FilterInvocation("/WEB-INF/site/admin/sys/auth.xhtml", "GET");

		// Reloading the admin picks up the R_ADMIN authority that loginAdmin stored.
		CylaVanUser granted = user(admin.getName());
		// The test passes this step if decide returns without throwing.
		decision.decide(new UsernamePasswordAuthenticationToken(granted, "", granted.getAuthorities()), page, source.getAttributes(page));
		try {
			CylaVanUser refused = user(other.getName());
			// The other user holds no R_ADMIN, so decide must throw, and reaching Assert.fail
			// would fail the test.
			decision.decide(new UsernamePasswordAuthenticationToken(refused, "", refused.getAuthorities()), page, source.getAttributes(page));
			Assert.fail();
		} catch (AccessDeniedException e) {
		}
	}
}
