/*
 * Shared delete flow for ajax file-removal handlers. It reads the fids request parameter as a list
 * of Long ids and resolves the logged-in user. It then removes files in one removeTX call and
 * returns the result as the string "true" or "false". Subclasses decide per file through
 * canRemoveFile, except for users holding R_AUDIT_IDENTITY, whose requested ids are removed
 * without filtering.
 */
package cylavan.core.file;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import luna.core.bizz.basicdata.file.ILunaFileLogic;
import luna.core.bizz.basicdata.file.LunaFile;
import luna.core.bizz.basicdata.file.LunaFileCondition;
import luna.core.logic.LogicAbstract;
import luna.core.logic.login.LunaLoginContext;
import luna.core.ui.ILunaRequestEnv;
import luna.core.ui.LunaRequestEnv;
import luna.util.StrUtil;

import cylavan.core.user.CylaVanUser;

public abstract class CylaVanAjaxDeleteFilesBaseLogic extends LogicAbstract {

	abstract protected boolean canRemoveFile(LunaFile file, CylaVanUser user);

	protected String getServletResponseInner(HttpServletRequest request, ServletContext servletContext) {
		String fileIdsStr = request.getParameter("fids");
		List<Long> fileIds = StrUtil.getTokens(fileIdsStr, Long.class);
		// No ids or no logged-in user yields "false" without touching stored files.
		if (fileIds.size()>0) {
			ILunaRequestEnv requestEnv = new LunaRequestEnv(request);
			CylaVanUser user = (CylaVanUser)LunaLoginContext.getUserDetails(requestEnv);
			if (user != null) {
				ILunaFileLogic fileLogic = (ILunaFileLogic)getService(ILunaFileLogic.class);
				Boolean result = false;
				if (!user.hasAuthority("R_AUDIT_IDENTITY")) {
					// 再次过滤，确保不会造成非法操作
					LunaFileCondition cd = new LunaFileCondition();
					cd.inId(fileIds);
					// Files are re-read by id, so the check runs on the stored type and owner
					// rather than on anything the client sent; ids with no stored file drop out
					// here.
					List<LunaFile> files = fileLogic.getItems(cd);
					List<Long> fileIdsEx = new ArrayList<Long>();
					for (LunaFile f : files) {
						if (canRemoveFile(f, user)) {
							fileIdsEx.add(f.getId());
						}
					}
					// removeTX still runs when no file passed the check, with an empty list.
					result = fileLogic.removeTX(fileIdsEx);
				} else {
					result = fileLogic.removeTX(fileIds);
				}
				return result.toString();
			}
		}
		return Boolean.FALSE.toString();
	}

}
