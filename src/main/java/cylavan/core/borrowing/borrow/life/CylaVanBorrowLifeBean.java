package cylavan.core.borrowing.borrow.life;

import cylavan.core.user.WebBeanUserSupportCylaVanDefaultNoEntity;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 借款的状态时间的web Bean。
 *
 */
@Scope("prototype")
@Controller("cylaVanBorrowTimeBean")
public class CylaVanBorrowLifeBean extends WebBeanUserSupportCylaVanDefaultNoEntity {

}
