/*
 * Test helpers that grant or revoke a named authority for a user through the authority logic
 * service. grantAuth first makes sure the authority row exists, then looks it up by key and links
 * it to the user, while revokeAuth only looks it up. Both clear the Hibernate session afterwards,
 * so later reads in the test reload the changed user rather than session copies.
 */
package cylavan.core.test;

import luna.core.bizz.basicdata.user.authority.LunaAuthority;
import luna.core.bizz.test.LunaAuthUtil;
import luna.core.test.TestCaseLunaCoreBase;
import luna.data.hibernate.HibernateUtil;

import cylavan.core.user.CylaVanUser;
import cylavan.core.user.auth.ICylaVanAuthorityLogic;

public final class CylaVanAuthUtil {

  public static void grantAuth(CylaVanUser user, final String authKey) {
    insertAuthorityIf(authKey);
    ICylaVanAuthorityLogic authorityLogic = TestCaseLunaCoreBase.getLogicServiceStatic(
        ICylaVanAuthorityLogic.class);
    LunaAuthority authority = authorityLogic.getLunaAuthorityBy(authKey);
    LunaAuthUtil.grantAuthority2User(user, authority.getId());
    HibernateUtil.clearSession();
  }

  public static void insertAuthorityIf(final String authKey) {
    ICylaVanAuthorityLogic authorityLogic = TestCaseLunaCoreBase.getLogicServiceStatic(
        ICylaVanAuthorityLogic.class);
    if (!authorityLogic.existAuthority(authKey)) {
      LunaAuthUtil.insertAuthority(authKey);
    }
  }

  public static void revokeAuth(CylaVanUser user, final String authKey) {
    ICylaVanAuthorityLogic authorityLogic = TestCaseLunaCoreBase.getLogicServiceStatic(
        ICylaVanAuthorityLogic.class);
    // No existence check is made here, and the lookup result is used directly, so the key must
    // have been inserted or granted earlier.
    LunaAuthority authority = authorityLogic.getLunaAuthorityBy(authKey);
    LunaAuthUtil.revokeAuthorityFromUser(user, authority.getId());
    HibernateUtil.clearSession();
  }

}
