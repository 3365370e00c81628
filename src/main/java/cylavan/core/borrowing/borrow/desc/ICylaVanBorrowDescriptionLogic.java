/*
 * Logic contract combining entity access, caching and a description lookup by borrowId.
 */
package cylavan.core.borrowing.borrow.desc;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

public interface ICylaVanBorrowDescriptionLogic extends ILogic<CylaVanBorrowDescription>, ILogicCache {
	String getBorrowDescription(Long borrowId);
}
