/*
 * Upload servlet for borrower images. canUpload admits only users holding R_PUBLISH_BORROW.
 * doSaveFileLogic reads the borrower and borrow ids from request parameters and passes the file to
 * saveBorrowerFileTX, which checks the same authority again.
 */
package cylavan.core.borrowing.borrow.images;

import java.util.Date;

import javax.servlet.annotation.MultipartConfig;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;

import luna.core.bizz.basicdata.file.LunaFile;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.web.servlet.file.FileUploadFileCreator;
import luna.core.web.servlet.file.LunaFileUploadServletBase;
import luna.util.StrUtil;

@WebServlet(name = "LunaP2pBorrowerImagesUploadServlet", urlPatterns = { "/upload_borrower_image.do" })
// 最大文件限制1M
@MultipartConfig(maxFileSize = 1048576, maxRequestSize = 104857600)
public class CylaVanBorrowerImagesUploadServlet extends LunaFileUploadServletBase {
	private static final long serialVersionUID = -2727410872200057187L;

	@Override
	protected boolean canUpload(HttpServletRequest req, LunaUserBase loginUser){
		return loginUser.hasAuthority("R_PUBLISH_BORROW");
	}

	@Override
	protected LunaFile doSaveFileLogic(HttpServletRequest req, LunaUserBase loginUser, FileUploadFileCreator fileCreator) {
		LunaFile lunaFile=null;
		//获取上传文件的借款者编号
		Long borrowerId=getParamLong(req,"borrower");
		// Without a numeric borrower parameter nothing is saved and null is returned; a missing or
		// non-numeric borrow parameter passes null, which the logic stores as 0.
		if (borrowerId!=null){
			Long borrowId=getParamLong(req,"borrow");
			
			//把上传来的文件存储到自己的文件里，并和借款者进行关联
			ICylaVanBorrowerImageLogic borrowerImageLogic=getLogicService(ICylaVanBorrowerImageLogic.class);
			lunaFile=borrowerImageLogic.saveBorrowerFileTX(loginUser.getId(), borrowerId, borrowId,fileCreator,
					fileCreator.getFileNameWithoutPostfix(),new Date());
			if (lunaFile==null)
				_logger.error("上传文件不成功");
		}
		return lunaFile;
	}
	
	private Long getParamLong(HttpServletRequest req,String paramName){
		Long longVal=null;
		String valueStr=req.getParameter(paramName);
		// Yields null instead of throwing when the parameter is absent or fails StrUtil.isLong.
		if (StrUtil.isLong(valueStr))
			longVal=Long.valueOf(valueStr);
		return longVal;
	}
	
	
}
