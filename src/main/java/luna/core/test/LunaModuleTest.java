/*
 * Test-only module with load order Integer.MAX_VALUE. After the inherited init, it gives the mail
 * logic bean a MailManFactoryTest for simulated sending.
 */
package luna.core.test;

import luna.core.LunaApp;
import luna.core.bizz.sys.mail.ILunaMailLogic;
import luna.core.bizz.sys.mail.MailManFactoryTest;
import luna.util.MiscUtil;
import luna.util.module.LunaModuleAbstract;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LunaModuleTest extends LunaModuleAbstract {
    
    private final Log _logger = LogFactory.getLog(LunaApp.class.getSimpleName());

    public LunaModuleTest() {
	setName("LunaModuleTest");
	setLoadOrder(Integer.MAX_VALUE);
    }

    @Override
    public void init() {
	super.init();

	_logger.info("----------------> LunaModuleTest设置测试时使用模拟的邮件发送功能MailManFactoryTest");
	// The bean is found by its interface name with the first letter lowercased and is typed as
	// ILunaMailLogic.
	ILunaMailLogic lunaMailLogic = LunaApp.SINGLETON.getSpringContext().getBean(MiscUtil.getBeanNameFirstCharLowcase(ILunaMailLogic.class), ILunaMailLogic.class);
	lunaMailLogic.setMailManFactory(new MailManFactoryTest());
    }
}
