/*
 * Prototype-scoped Spring controller bean "cylaVanUserFilterUsersBean", so each lookup yields a
 * new instance; all behaviour is inherited, bound to the entity, logic and condition types.
 */
package cylavan.core.user.filter.users;

import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller(value = "cylaVanUserFilterUsersBean")
public class CylaVanUserFilterUsersBean
        extends
        WebBeanUserSupportCylaVanDefault<CylaVanUserFilterUsers, ICylaVanUserFilterUsersLogic, CylaVanUserFilterUsersCondition> {

}
