/*
 * Prototype-scoped web controller for bidding-info records, binding the entity, its logic
 * interface and its condition type to the shared base class.
 */
package cylavan.core.borrowing.borrow.bidding;

import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanBorrowBiddingInfoBean")
public class CylaVanBorrowBiddingInfoBean extends
        WebBeanUserSupportCylaVanDefault<CylaVanBorrowBiddingInfo, ICylaVanBorrowBiddingInfoLogic, CylaVanBorrowBiddingInfoCondition>
{

}
