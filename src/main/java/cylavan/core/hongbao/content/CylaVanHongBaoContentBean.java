/*
 * Prototype-scoped Spring controller bean for content pages, with all behaviour inherited from the
 * generic user-support web bean typed to content, its logic and its condition.
 */
package cylavan.core.hongbao.content;

import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanHongBaoContentBean")
public class CylaVanHongBaoContentBean extends WebBeanUserSupportCylaVanDefault<CylaVanHongBaoContent, ICylaVanHongBaoContentLogic, CylaVanHongBaoContentCondition> {
	
}
