/*
 * Lets a holder expose, and be given, a user logic service for any user type.
 */
package luna.core.bizz.basicdata.user;

public interface IWithLunaUserLogic {
	public <T extends ILunaUserLogicBase> T getUserLogic();
	public <T extends ILunaUserLogicBase> void setUserLogic(T userLogic);
}
