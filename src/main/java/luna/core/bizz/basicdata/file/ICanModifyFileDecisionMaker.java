/*
 * Decides, for a user id, whether files of a given type may be modified and whether one private
 * file may be viewed.
 */
package luna.core.bizz.basicdata.file;

import luna.core.logic.ILogic;

public interface ICanModifyFileDecisionMaker extends ILogic {

	/**
	 * @return 用户是否可以修改fileType为fileType类型的文件.
	 */
	public boolean isCanModifyFile(Long userId, LunaFileType fileType);

	/**
	 * @return 用户是否可以查看私密文件.
	 */
	public boolean isCanViewPrivateFile(Long userId, LunaFile file);
}
