/*
 * A password checker that also performs the change, given a time action id set beforehand where
 * one applies.
 */
package luna.core.bizz.basicdata.user.password;

public interface IModifyPasswordHandler extends ISafePasswordChecker {

	public void setLunaTimeActionId(Long lunaTimeActionId);

	public void doModify(Long userId, String newPassword);
}
