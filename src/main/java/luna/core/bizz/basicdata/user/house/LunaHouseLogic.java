/*
 * Service bean iLunaHouseLogic that serves LunaHouse through the inherited LogicAbstract
 * operations and adds none of its own.
 */
package luna.core.bizz.basicdata.user.house;

import luna.core.logic.LogicAbstract;

import org.springframework.stereotype.Service;

@Service("iLunaHouseLogic")
public class LunaHouseLogic extends LogicAbstract<LunaHouse> implements
		ILunaHouseLogic
{
}
