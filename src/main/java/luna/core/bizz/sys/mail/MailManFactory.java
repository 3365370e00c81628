/*
 * Returns a new MailMan on each call, one per account.
 */
package luna.core.bizz.sys.mail;

import luna.util.mail.IMailMan;
import luna.util.mail.MailMan;

public class MailManFactory implements IMailManFactory{

	@Override
	public IMailMan newMailMan() {
		return new MailMan();
	}

}
