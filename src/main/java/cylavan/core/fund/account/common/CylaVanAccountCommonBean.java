/*
 * Prototype-scoped Spring controller that binds the common account entity, logic service and
 * condition to the shared user web bean base.
 */
package cylavan.core.fund.account.common;

import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanAccountCommonBean")
public class CylaVanAccountCommonBean extends
        WebBeanUserSupportCylaVanDefault<CylaVanAccountCommon, ICylaVanAccountCommonLogic, CylaVanAccountCommonCondition> {

}
