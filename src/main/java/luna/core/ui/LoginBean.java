/*
 * Prototype-scoped login controller that adds nothing to WebBeanAbstract.
 */
package luna.core.ui;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("loginBean")
public class LoginBean extends WebBeanAbstract {
}
