/*
 * Service contract for the borrow life logic, combining ILogic and ILogicCache.
 */
package cylavan.core.borrowing.borrow.life;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;
import luna.data.IEntity;

public interface ICylaVanBorrowLifeLogic extends ILogic<IEntity>, ILogicCache {

}
