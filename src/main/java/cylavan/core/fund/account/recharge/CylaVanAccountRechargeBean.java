/*
 * Registers a prototype-scoped Spring controller, cylaVanAccountRechargeBean, that binds the
 * shared user web bean to the recharge entity, logic and condition types.
 */
package cylavan.core.fund.account.recharge;

import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanAccountRechargeBean")
public class CylaVanAccountRechargeBean extends WebBeanUserSupportCylaVanDefault<CylaVanAccountRecharge, ICylaVanAccountRechargeLogic, CylaVanAccountRechargeCondition> {
}
