/*
 * Service type for phone-switch applications; it adds no methods to the library contract.
 */
package cylavan.core.user.phone;

import luna.core.bizz.basicdata.user.phone.ILunaPhoneSwitchApplicationLogic;

public interface ICylaVanPhoneSwitchApplicationLogic extends
		ILunaPhoneSwitchApplicationLogic {

}
