/*
 * Marker type for the certificate-delete ajax handler, adding nothing to ILunaAjaxLogic.
 */
package cylavan.core.file;

import luna.core.web.servlet.ajax.ILunaAjaxLogic;

public interface ICylaVanAjaxDeleteCertificateFilesLogic extends ILunaAjaxLogic {

}
