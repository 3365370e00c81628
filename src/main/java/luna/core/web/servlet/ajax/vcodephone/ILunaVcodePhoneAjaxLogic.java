/*
 * Marker type for the phone verification code Ajax handler, so it can be found by this interface.
 */
package luna.core.web.servlet.ajax.vcodephone;

import luna.core.web.servlet.ajax.ILunaAjaxLogic;

public interface ILunaVcodePhoneAjaxLogic extends ILunaAjaxLogic {
}
