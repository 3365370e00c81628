/*
 * Loads db/seed.sql into reset tables and logs in as the administrator it seeds. A wrong password
 * must fail as a bad password, the seeded password must succeed, and the logged-in user must hold
 * option editing but not borrower authority. The option cache and the inner user-details service
 * are reset after seeding, so login uses the rows just written.
 */
package luna.core;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import luna.core.bizz.basicdata.user.authority.LunaAuthority;
import luna.core.bizz.basicdata.user.authority.LunaUserAuthorityRelation;
import luna.core.bizz.basicdata.user.userdetail.LunaUserCompany;
import luna.core.bizz.basicdata.user.userdetail.LunaUserDetail;
import luna.core.bizz.sys.mail.LunaMail;
import luna.core.bizz.sys.option.ILunaOptionLogic;
import luna.core.bizz.sys.option.LunaOption;
import luna.core.logic.login.LunaLoginContext;
import luna.core.logic.login.LunaLoginResult;
import luna.core.logic.login.LunaUserDetailService;
import luna.core.test.LoginUtil4Test;
import luna.core.test.TestCaseLunaCoreBase;
import luna.data.hibernate.fortest.DAO4Test;
import luna.data.hibernate.fortest.DbUtil4Test;

import org.junit.Assert;
import org.junit.Test;

import cylavan.core.activity.CylaVanActivity;
import cylavan.core.fund.account.sum.CylaVanAccountAmountSum;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.amountorder.CylaVanUserAmountOrder;
import cylavan.core.user.filter.CylaVanUserFilter;
import cylavan.core.user.filter.template.CylaVanUserFilterTemplate;

/**
 * db/seed.sql: the administrator it seeds logs in through LunaAuthenticationProvider, with the user details service
 * named by its web_userDetailsService row, and holds the authorities it grants.
 */
public class SeedAdminLoginTest extends TestCaseLunaCoreBase {

	@Test
	public void seededAdministratorLogsIn() throws Exception {
		// Resets the listed tables so the seed's inserts start from empty tables.
		DbUtil4Test.resetTables(LunaOption.class, CylaVanUser.class, LunaUserDetail.class, LunaUserCompany.class,
				CylaVanAccountAmountSum.class, CylaVanUserAmountOrder.class, LunaAuthority.class,
				LunaUserAuthorityRelation.class, CylaVanUserFilterTemplate.class, CylaVanUserFilter.class,
				CylaVanActivity.class, LunaMail.class);
		// Reads the script as UTF-8 and removes each whole line starting with "--", newline
		// included, before splitting.
		String seed = new String(Files.readAllBytes(Paths.get(getClass().getResource("/db/seed.sql").toURI())),
				StandardCharsets.UTF_8).replaceAll("(?m)^--.*\n", "");
		DAO4Test dao = (DAO4Test) LunaApp.SINGLETON.getSpringContext().getBean("dAO4Test");
		// Statements are split at a semicolon that ends a line, and each runs in its own TX call;
		// blank pieces, such as the tail after the last statement, are skipped.
		for (final String sql : seed.split(";\n")) {
			if (!sql.trim().isEmpty()) {
				dao.excuteSqlTX(() -> sql);
			}
		}
		// Drops the cached option so the next read gets the seeded value, and the reset makes the
		// service pick it up.
		getLogicService(ILunaOptionLogic.class).resetCache("web_userDetailsService");
		((LunaUserDetailService) LunaApp.SINGLETON.getSpringContext().getBean("userDetailServiceInner")).reset();

		CylaVanUser admin = getLogicService(ICylaVanUserLogic.class).getUserByName("admin");
		LoginUtil4Test.login(admin, "wrong-password");
		LoginUtil4Test.assertLoginErrorType(LunaLoginResult.BadPassword.getCaption());
		// The password from the seed logs in with result OK.
		Assert.assertEquals(LunaLoginResult.OK, LoginUtil4Test.login(admin, "Cylavan@admin1"));
		CylaVanUser loggedIn = LunaLoginContext.getUserDetails(null);
		Assert.assertTrue(loggedIn.hasAuthority("R_MODIFY_OPTION") && !loggedIn.hasAuthority("R_TI_BORROWER"));
	}
}
