/*
 * Binds the user logic contract to LunaUser; LunaUserBean looks this service up by its type.
 */
package luna.core.bizz.basicdata.user;

public interface ILunaUserLogic  extends ILunaUserLogicBase<LunaUser>{

}
