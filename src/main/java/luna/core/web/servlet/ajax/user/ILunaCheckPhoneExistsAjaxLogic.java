/*
 * Marker type for the phone-existence Ajax handler, so it can be found by this interface.
 */
package luna.core.web.servlet.ajax.user;

import luna.core.web.servlet.ajax.ILunaAjaxLogic;

public interface ILunaCheckPhoneExistsAjaxLogic extends ILunaAjaxLogic {
}
