/*
 * Test ILunaFileCreator that copies a local source file to a destination supplied later.
 * setDistFile must be called before create, because create copies to whatever destination path is
 * stored.
 */
package luna.core.bizz.test;

import luna.core.bizz.basicdata.file.ILunaFileCreator;
import luna.util.IoUtil;

/**
 * 自己的文件创建器用于junittest
 */
public class LunaFileCreatorTest implements ILunaFileCreator
{
	
	private String _distFile;
	private String _srcFile;
	
	/**
	 * @param srcFile 本地测试文件全路径
	 */
	public LunaFileCreatorTest(String srcFile)
	{
		this._srcFile = srcFile;
	}
	
	/**
	 * 创建文件到目标路径，默认是直接复制
	 * @return 表示是否创建文件成功
	 */
	@Override
	public boolean create()
	{
		return IoUtil.cp(_srcFile, _distFile);
	}
	
	/**
	 * 返回文件的格式
	 * @return 文件格式
	 */
	@Override
	public String getFilePostfix()
	{
		// Taken from the source path, not the destination.
		return IoUtil.getFilePostfix(this._srcFile);
	}
	
	/**
	 * false代表没有要上传的文件
	 * @return true代表有要上传的文件
	 */
	@Override
	public boolean isSrcExisted()
	{
		return IoUtil.existFileOrFolder(this._srcFile);
	}
	
	/**
	 * 设置文件上传的存放路径
	 * @param dist 存放文件的完整路径
	 */
	@Override
	public void setDistFile(String dist)
	{
		this._distFile = dist;
	}
	
}
