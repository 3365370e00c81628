/*
 * Ajax handler under the key "deleteCommonFiles" that deletes common images through the base
 * class's shared flow.
 */
package cylavan.core.file;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import luna.core.bizz.basicdata.file.LunaFile;
import luna.core.bizz.basicdata.file.LunaFileType;

import cylavan.core.user.CylaVanUser;

import org.springframework.stereotype.Service;

@Service("iCylaVanAjaxDeleteCommonFilesLogic")
public class CylaVanAjaxDeleteCommonFilesLogic extends CylaVanAjaxDeleteFilesBaseLogic implements ICylaVanAjaxDeleteCommonFilesLogic {

	@Override
	public String getKey() {
		return "deleteCommonFiles";
	}

	@Override
	protected boolean canRemoveFile(LunaFile file, CylaVanUser user) {
		// A file passes only when it is an IMAGE_COMMON file owned by the requesting user; other
		// requested ids are dropped by the base class.
		if ((file.getFileType() == LunaFileType.IMAGE_COMMON) && (file.getUserId().equals(user.getId()))) return true;
		return false;
	}

	@Override
	public String getServletResponse(HttpServletRequest request, ServletContext servletContext) {
		return getServletResponseInner(request, servletContext);
	}

}
