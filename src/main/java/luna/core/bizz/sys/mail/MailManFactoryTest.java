/*
 * Returns MailManTest senders; install it through setMailManFactory, then refresh.
 */
package luna.core.bizz.sys.mail;

import luna.util.mail.IMailMan;
import luna.util.mail.test.MailManTest;

public class MailManFactoryTest implements IMailManFactory{

	@Override
	public IMailMan newMailMan() {
		return new MailManTest();
	}

}
