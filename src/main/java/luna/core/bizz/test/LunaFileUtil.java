/*
 * JUnit helpers for uploaded files. They locate and wipe the configured open and private upload
 * folders and write small UTF-8 test files into the open folder. fillUserImage attaches such a
 * file to a user as an image and verifies it. makeUserCanModifyFile switches file modification to
 * the test decision maker. makeTestFile supplies the source file that LunaFileCreatorTest copies
 * in fillUserImage.
 */
package luna.core.bizz.test;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import luna.core.LunaApp;
import luna.core.bizz.basicdata.file.CanModifyFileDecisionMakerTest;
import luna.core.bizz.basicdata.file.ILunaFileLogic;
import luna.core.bizz.basicdata.file.LunaFile;
import luna.core.bizz.basicdata.file.LunaFileBean;
import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.LunaUserWrapperBase;
import luna.data.hibernate.HibernateUtil;
import luna.util.IoUtil;
import luna.util.TestUtil;
import luna.util.WebEnv;

import org.junit.Assert;

/**
 * 文件工具
 */
public final class LunaFileUtil
{
	/**
	 * 清除普通上传文件目录和私有文件目录
	 */
	public static void clearTempFiles()
	{
		// Both roots come from configuration; clearing them removes files left behind by earlier
		// tests.
		IoUtil.cleardir(getPrivateFolder());
		IoUtil.cleardir(getOpenFolder());
	}
	
	/**
	 * 获取普通上传文件根目录
	 * @return 配置项path_open_file的值
	 */
	public static String getOpenFolder()
	{
		return WebEnv.SINGLETON.getConfig("path_open_file");
	}
	
	/**
	 * 获取私有文件根目录
	 * @return 配置项path_private_file的值
	 */
	public static String getPrivateFolder()
	{
		return WebEnv.SINGLETON.getConfig("path_private_file");
	}
	
	/**
	 * 创建内容为fileName的测试文件
	 * @param fileName 文件名称
	 * @return 返回文件的绝对路径
	 */
	public static String makeTestFile(String fileName)
	{
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		try
		{
			// The name is appended directly, so the configured folder must end with a separator:
			// "/tmp/open/" plus "ab12.jpg" gives "/tmp/open/ab12.jpg".
			String filePath = getOpenFolder() + fileName;
			IoUtil.mkFileFolder(filePath);
			fos = new FileOutputStream(filePath);
			osw = new OutputStreamWriter(fos, "utf8");
			// The file's content is its own name, so each test file has known content.
			osw.write(fileName);
			fos.flush();
			osw.flush();
			
			Assert.assertTrue(IoUtil.existFileOrFolder(filePath));
			
			return filePath;
		}
		catch (IOException e)
		{
			// Assert.fail throws an AssertionError, so a failed write ends the test here.
			Assert.fail("创建文件时出错，message=" + e.getMessage());
		}
		finally
		{
			try
			{
				if (fos != null)
				{
					fos.close();
				}
				if (osw != null)
				{
					osw.close();
				}
			}
			catch (IOException e)
			{
			}
		}
		
		return null;
	}
	
	/**
	 * 给测试的user随便插入一个图片文件
	 * @param <T> LunaUserBase的泛型
	 * @param userLogic user的logic
	 * @param userId 要修改的user的id
	 */
	public static <T extends LunaUserBase> void fillUserImage(
			ILunaUserLogicBase<T> userLogic, Long userId)
	{
		
		String fileName = TestUtil.getRandom4CharStr() + ".jpg";
		String srcFile = makeTestFile(fileName);
		
		LunaFileBean lunaFileBean = LunaApp.SINGLETON.getUiBean(LunaFileBean.class);
		ILunaFileLogic lunaFileLogic = lunaFileBean
				.getLogicService(ILunaFileLogic.class);
		
		LunaFile file = lunaFileLogic.saveImageUser(userId,
				new LunaFileCreatorTest(srcFile), TestUtil.getRandomDate());
		
		// Clearing the session makes the user reload from the database, so the check below sees
		// the persisted image rather than a cached entity.
		HibernateUtil.clearSession();
		
		LunaUserBase user = userLogic.getEntity(userId);
		LunaUserWrapperBase wrapper = (LunaUserWrapperBase) user
				.getEntityWrapper();
		Assert.assertEquals(file.getId(), wrapper.getImage().getId());
		
	}
	
	/**
	 * 将文件修改决策器设为测试用实现，并允许用户修改文件
	 */
	public static void makeUserCanModifyFile()
	{
		// Points the option at the test bean's name, then sets that same Spring bean to allow
		// modification.
		LunaOptionUtil.updateOption("file_modify_decision_maker",
				"canModifyFileDecisionMakerTest");
		CanModifyFileDecisionMakerTest maker = (CanModifyFileDecisionMakerTest) LunaApp.SINGLETON
				.getSpringContext().getBean("canModifyFileDecisionMakerTest");
		maker.setCanModifyFile(true);
	}
	
}
