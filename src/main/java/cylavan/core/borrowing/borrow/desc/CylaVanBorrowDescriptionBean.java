/*
 * Prototype-scoped web bean that loads the borrow description for the borrow whose id arrives as
 * request parameter brid, and keeps the result in the bean instance. The lookup uses
 * querybyRootId, so it returns the description stored under that borrow's root borrow, not one
 * stored under brid itself.
 */
package cylavan.core.borrowing.borrow.desc;

import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanBorrowDescriptionBean")
public class CylaVanBorrowDescriptionBean  extends WebBeanUserSupportCylaVanDefault<CylaVanBorrowDescription, ICylaVanBorrowDescriptionLogic, CylaVanBorrowDescriptionCondition> { 
	private CylaVanBorrowDescription _borrowDesByUrlBorrowId;	
	
	public CylaVanBorrowDescription getBorrowDesByUrlBorrowId() {
		// Only a non-null result is kept, so if no description exists the query runs again on
		// every call.
		if(_borrowDesByUrlBorrowId == null) {
			
			Long borrowId =  getRequestEnv().getParamLong("brid");
			CylaVanBorrowDescriptionCondition cd = new CylaVanBorrowDescriptionCondition();
			cd.querybyRootId(borrowId);
			_borrowDesByUrlBorrowId = getLogicService().getEntity(cd);
		}
		return _borrowDesByUrlBorrowId;
	}
}
