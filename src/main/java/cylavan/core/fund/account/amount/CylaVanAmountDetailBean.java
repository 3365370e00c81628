/*
 * Prototype-scoped Spring controller that binds CylaVanAmountDetail, its logic service and its
 * condition to the shared user web bean base, with no added behaviour.
 */
package cylavan.core.fund.account.amount;

import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanAmountDetailBean")
public class CylaVanAmountDetailBean extends
        WebBeanUserSupportCylaVanDefault<CylaVanAmountDetail, ICylaVanAmountDetailLogic, CylaVanAmountDetailCondition> {

}
