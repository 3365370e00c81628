/*
 * Logic contract for LunaHouse entities, inheriting all of its operations from ILogic.
 */
package luna.core.bizz.basicdata.user.house;

import luna.core.logic.ILogic;

public interface ILunaHouseLogic extends ILogic<LunaHouse>
{

}
