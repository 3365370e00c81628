/*
 * Prototype-scoped web controller that serves points detail rows, bound to the detail logic and
 * detail condition types.
 */
package cylavan.core.user.integral.detail;

import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanUserIntegralDetailBean")
public class CylaVanUserIntegralDetailBean extends WebBeanUserSupportCylaVanDefault<CylaVanUserIntegralDetail, ICylaVanUserIntegralDetailLogic, CylaVanUserIntegralDetailCondition> {

}
