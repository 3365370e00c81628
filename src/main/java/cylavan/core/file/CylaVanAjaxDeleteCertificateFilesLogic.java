/*
 * Ajax handler registered under the key "deleteCertificateFiles" that removes certificate files.
 * The base class parses the ids and performs the removal. This class supplies the per-file rule:
 * the file must be a certificate, owned by the requesting user, whose identity is not yet
 * authenticated.
 */
package cylavan.core.file;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import luna.core.bizz.basicdata.file.LunaFile;
import luna.core.bizz.basicdata.file.LunaFileType;

import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserWrapper;

import org.springframework.stereotype.Service;

@Service("iCylaVanAjaxDeleteCertificateFilesLogic")
public class CylaVanAjaxDeleteCertificateFilesLogic extends CylaVanAjaxDeleteFilesBaseLogic implements ICylaVanAjaxDeleteCertificateFilesLogic {

	@Override
	public String getKey() {
		return "deleteCertificateFiles";
	}

	@Override
	protected boolean canRemoveFile(LunaFile file, CylaVanUser user) {
		if ((file.getFileType() == LunaFileType.CERTIFICATE) && (file.getUserId().equals(user.getId()))) {
			CylaVanUserWrapper wrapper = (CylaVanUserWrapper)user.getEntityWrapper();
			// Once the identity is authenticated the certificate is kept, matching the modify
			// check in CanModifyFileDecisionMakerP2p.
			if (!wrapper.isAuthedIdentity()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getServletResponse(HttpServletRequest request, ServletContext servletContext) {
		return getServletResponseInner(request, servletContext);
	}

}
