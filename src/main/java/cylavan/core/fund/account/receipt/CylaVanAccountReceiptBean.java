/*
 * Registers a prototype-scoped Spring controller, cylaVanAccountReceiptBean, that binds the shared
 * user web bean to the receipt entity, logic and condition types.
 */
package cylavan.core.fund.account.receipt;

import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanAccountReceiptBean")
public class CylaVanAccountReceiptBean extends WebBeanUserSupportCylaVanDefault<CylaVanAccountReceipt, ICylaVanAccountReceiptLogic, CylaVanAccountReceiptCondition> {
}
