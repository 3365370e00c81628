/*
 * Facade contract that is exactly IDAO and adds no operations of its own.
 */
package luna.core.db;

import luna.data.IDAO;

public interface IDbFacade extends IDAO{

}
