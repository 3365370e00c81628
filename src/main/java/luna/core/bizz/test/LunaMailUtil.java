/*
 * JUnit helper that saves a mail account through LunaMailBean. The username is the configured
 * common mail account, and the template folder comes from the caller. Description, host, password
 * and sender are random 8-character strings.
 */
package luna.core.bizz.test;

import java.util.Date;

import luna.core.bizz.sys.mail.LunaMail;
import luna.core.bizz.sys.mail.LunaMailBean;
import luna.core.test.TestCaseLunaCoreBase;
import luna.util.TestUtil;
import luna.util.WebEnv;

/**
 * 服务于junit的邮件工具类
 */
public final class LunaMailUtil
{
	/**
	 * 增加可以提供给junit测试使用的测试账户
	 * @param templateFolder 模板目录
	 */
	public static void addTestingMailAccount(String templateFolder)
	{
		addMailManCommonAccount(templateFolder);
	}
	
	/**
	 * 属于测试专属的虚拟mailman账号
	 * 
	 * @param templateFolder 模板目录
	 * @return mailman账号实体
	 */
	private static LunaMail addMailManCommonAccount(String templateFolder)
	{
		
		// This random date becomes the bean's current time when the entity is saved.
		Date time = TestUtil.getRandomDate();
		String description = TestUtil.getRandom8CharStr();
		String host = TestUtil.getRandom8CharStr();
		String pass = TestUtil.getRandom8CharStr();
		String fromEmail = TestUtil.getRandom8CharStr();
		String mailAccountCommon = WebEnv.SINGLETON.getConfig("mail_account_common");
		
		LunaMailBean lunaMailBean = TestCaseLunaCoreBase
				.getUiBeanStatic(LunaMailBean.class);
		lunaMailBean.getEntity().setUsername(mailAccountCommon);
		lunaMailBean.getEntity().setDescription(description);
		lunaMailBean.getEntity().setHost(host);
		lunaMailBean.getEntity().setPass(pass);
		lunaMailBean.getEntity().setFromEmail(fromEmail);
		lunaMailBean.getEntity().setTemplateFolder(templateFolder);
		lunaMailBean.setCurrentTime(time);
		lunaMailBean.saveEntity();
		
		// Returns the bean's saved entity; addTestingMailAccount discards it.
		return lunaMailBean.getEntity();
	}
	
}
