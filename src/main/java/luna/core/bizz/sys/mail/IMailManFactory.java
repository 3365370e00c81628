/*
 * Creates the IMailMan instances that the mail logic initialises, one per account.
 */
package luna.core.bizz.sys.mail;

import luna.util.mail.IMailMan;

public interface IMailManFactory {
	public IMailMan newMailMan();
}
