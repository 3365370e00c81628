/*
 * Concrete upload servlet that lets every logged-in user upload and stores each file through the
 * file logic service, with the file type chosen by the integer "ft" request parameter. When the
 * stored file has type IMAGE_USER, it also becomes the login user's image and that user's cached
 * data is reset. The annotation limits each file to 1048576 bytes (1 MiB) and the whole request to
 * 10485760 bytes (10 MiB).
 */
package luna.core.web.servlet.file;

import java.util.Date;

import javax.servlet.annotation.MultipartConfig;
import javax.servlet.http.HttpServletRequest;

import luna.core.bizz.basicdata.file.ILunaFileLogic;
import luna.core.bizz.basicdata.file.LunaFile;
import luna.core.bizz.basicdata.file.LunaFileType;
import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.LunaUserWrapperBase;
import luna.core.bizz.basicdata.user.runtime.RuntimeUserService;
import luna.util.StrUtil;

/**
 * 文件上传 Servlet，可处理多文件<br />
 * 业务扩展通过实现 canUpload 方法判断是否可以上传<br />
 * 通过实现 doSaveFileLogic 方法保存文件<br />
 * 通过 request 的 ft 参数确定保存的文件类型<br />
 */
@MultipartConfig(maxFileSize = 1048576, maxRequestSize = 10485760)
public class LunaFileUploadServlet extends LunaFileUploadServletBase {

	private static final long serialVersionUID = -3533516464219539321L;

	@Override
	protected boolean canUpload(final HttpServletRequest req, final LunaUserBase loginUser) {

		// Always true, so the base class lets every logged-in user upload.
		return true;
	}

	@Override
	protected LunaFile doSaveFileLogic(final HttpServletRequest req, final LunaUserBase loginUser, final FileUploadFileCreator creator) {

		LunaFileType fileType = getFileType(req);
		ILunaFileLogic lunaFileLogic = getLogicService(ILunaFileLogic.class);
		// The creator is passed as the source of the bytes, with the upload's name minus its
		// postfix and the current time; fileType is null when ft is missing or not an integer.
		LunaFile file = lunaFileLogic.saveFileTX(fileType, loginUser.getId(), creator, creator.getFileNameWithoutPostfix(), new Date());
		if (file == null) {
			_logger.error("上传文件不成功");
		} else if (fileType == LunaFileType.IMAGE_USER) {
			LunaUserWrapperBase userWrapper = (LunaUserWrapperBase) loginUser.getEntityWrapper();
			userWrapper.setImage(file);
			ILunaUserLogicBase<LunaUserBase> userLogic = RuntimeUserService.getRuntimeUserLogic();
			// The cache is reset by the user id stored on the saved file.
			userLogic.resetUserCache(file.getUserId());
		}
		return file;
	}

	private LunaFileType getFileType(final HttpServletRequest req) {

		String fileTypeStr = req.getParameter("ft");
		if (StrUtil.isInt(fileTypeStr)) {
			// Example: ft=3 passes isInt and is mapped through getEnum, which here is called on
			// the UNDEFINED constant.
			return LunaFileType.UNDEFINED.getEnum(Integer.valueOf(fileTypeStr));
		}
		// A missing or non-numeric ft, such as "abc", gives null.
		return null;
	}
}
