package luna.core.bizz.basicdata.file;

import java.util.Date;
import java.util.List;

import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

/**
 * 文件逻辑.
 */
public interface ILunaFileLogic extends ILogic<LunaFile>, ILogicCache {

	/**
	 * Gives access to the permission policy for files. It answers whether a user may modify files
	 * of a given type and whether a user may view a private file. Both implementations shown grant
	 * private viewing only when the file's owner id equals the user id.
	 */
	public ICanModifyFileDecisionMaker getCanModifyFileDecisionMaker();

	/**
	 * Add a user image file.
	 */
	public LunaFile saveImageUser(Long userId, ILunaFileCreator fileCreator, Date fileDate);

	/**
	 * Add a common image file.
	 */
	public LunaFile saveImageCommon(Long userId, ILunaFileCreator fileCreator, String name, Date fileDate);

	/**
	 * Add a stuff file.
	 */
	public LunaFile saveStuff(Long userId, ILunaFileCreator fileCreator, String name, Date fileDate);

	/**
	 * Add a certificate file.
	 */
	public LunaFile saveCertificate(Long userId, ILunaFileCreator fileCreator, Date fileDate);

	/**
	 * Create and Add file in TX.
	 */
	public LunaFile saveFileTX(LunaFileType fileType, Long userId, ILunaFileCreator fileCreator,
			String name, Date fileData);

	/**
	 * Create and Add file out of TX.
	 * 
	 * @param fileCreator
	 *            file creator.
	 */
	public LunaFile saveFileNoTran(LunaFileType fileType, Long userId, ILunaFileCreator fileCreator,
			String name, Date fileData);

	/**
	 * Create and Add file out of TX without limit.
	 * 
	 * @param fileCreator
	 *            file creator.
	 */
	public LunaFile saveFileNoLimitNoTran(LunaFileType fileType, Long userId, ILunaFileCreator fileCreator,
			String name, Date fileData);

	/**
	 * Remove file in Transaction.
	 */
	public boolean removeTX(Long id);

	/**
	 * Remove file out of Transaction.
	 */
	public boolean removeNoLimitNoTran(Long id);

	/**
	 * Remove multi-files in transaction.
	 */
	public boolean removeTX(List<Long> ids);

	/**
	 * Modify name of file in TX.
	 */
	public void modifyNameTX(Long id, String name);

	/**
	 * @return 指定type的文件数量.
	 */
	public int getFileCount(Long userId, LunaFileType fileType);

	/**
	 * 设置user的头像路径.
	 */
	public void fillUserImages(List<LunaUserBase> users, String urlHeadDefault);
}
