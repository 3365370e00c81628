/*
 * Marker type for the username-existence Ajax handler, so it can be found by this interface.
 */
package luna.core.web.servlet.ajax.user;

import luna.core.web.servlet.ajax.ILunaAjaxLogic;

public interface ILunaCheckUserExistsAjaxLogic extends ILunaAjaxLogic {
}
