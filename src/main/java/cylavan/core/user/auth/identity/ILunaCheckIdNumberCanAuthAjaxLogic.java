/*
 * Marker interface that gives the id-number check its own ajax logic type and declares no members.
 */
package cylavan.core.user.auth.identity;

import luna.core.web.servlet.ajax.ILunaAjaxLogic;

public interface ILunaCheckIdNumberCanAuthAjaxLogic extends ILunaAjaxLogic {

}
