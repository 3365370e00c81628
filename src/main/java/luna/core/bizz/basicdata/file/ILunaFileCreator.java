package luna.core.bizz.basicdata.file;

/**
 * 文件的生成器.
 */
public interface ILunaFileCreator {

	/**
	 * @return 原文件是否存在.
	 */
	public boolean isSrcExisted();

	/**
	 * @return 文件的后缀.
	 */
	public String getFilePostfix();

	/**
	 * @param distFile
	 *            输出的目标文件名(不带文件路径).
	 */
	public void setDistFile(String distFile);

	/**
	 * 创建file.
	 */
	public boolean create();
}
