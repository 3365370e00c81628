/*
 * Tests email binding against a local Wiser SMTP server. Before each test, the server is started
 * on SMTP_HOST port 25, and a mail account pointing at that host is saved and loaded. The test
 * sends binding mails, pulls the numeric code out of the last mail's link and opens that link once
 * to bind the address. After each test the server stops, so every test starts with an empty
 * mailbox.
 */
package cylavan.core.user.mail;

import java.net.InetAddress;
import java.util.Date;

import javax.mail.Multipart;

import luna.core.bizz.sys.mail.ILunaMailLogic;
import luna.core.bizz.sys.mail.LunaMail;
import luna.core.test.LoginUtil4Test;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.subethamail.wiser.Wiser;

import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;

public class MailBindingTest extends TestCaseCylaVanBase {

	/** a second loopback address, so an SMTP server the site uses on localhost:25 does not collide */
	private static final String SMTP_HOST = "127.0.0.2";

	/**
	 * The mail server of the current test. It collects every message the site sends during that
	 * test.
	 */
	private Wiser _smtp;

	@Before
	public void startSmtp() throws Exception {
		_smtp = new Wiser();
		_smtp.setPort(25);
		// Binding to SMTP_HOST instead of every address keeps port 25 on the usual loopback
		// address free.
		_smtp.getServer().setBindAddress(InetAddress.getByName(SMTP_HOST));
		_smtp.start();
		// the account named by mail_account_common
		ILunaMailLogic mailLogic = getLogicService(ILunaMailLogic.class);
		LunaMail mail = new LunaMail();
		mail.setUsername("mailbox@mail.example");
		mail.setHost(SMTP_HOST);
		mail.setPass("");
		mail.setFromEmail("noreply@mail.com");
		mail.setTemplateFolder("classpath:mail/");
		mail.setDescription("common");
		mail.setCreatedDate(new Date());
		mailLogic.saveEntityTX(mail);
		// The mail senders are reloaded so the account saved just above is used.
		mailLogic.refreshMailMen();
	}

	@After
	public void stopSmtp() {
		_smtp.stop();
	}

	/**
	 * Flattens a message body to text, joining the parts of a Multipart in order and descending
	 * into nested parts.
	 */
	private static String text(Object content) throws Exception {
		if (content instanceof Multipart) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < ((Multipart) content).getCount(); i++) {
				sb.append(text(((Multipart) content).getBodyPart(i).getContent()));
			}
			return sb.toString();
		}
		return content.toString();
	}

	@Test
	public void bindingMailLinkBindsTheAddress() throws Exception {
		CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUser();
		CylaVanMailBindingBean bean = getUiBean(CylaVanMailBindingBean.class);
		// A malformed address is refused with badMailFormat before any phone code is given.
		bean.getParams().put("userEmail", "bad-address");
		bean.sendBindingMail();
		Assert.assertEquals("badMailFormat", bean.getNotify());

		// a second request for another address within the link's time goes to that address
		for (String address : new String[] { "typo@mail.com", "owner@mail.com" }) {
			bean = getUiBean(CylaVanMailBindingBean.class);
			bean.getParams().put("userEmail", address);
			bean.getParams().put("vcodePhone", bean.sendVcodePhoneTest());
			bean.sendBindingMail();
			Assert.assertEquals("sendMailOK", bean.getNotify());
		}
		// Both valid requests sent a mail; the malformed one sent none.
		Assert.assertEquals(2, _smtp.getMessages().size());
		Assert.assertEquals("owner@mail.com", _smtp.getMessages().get(1).getEnvelopeReceiver());
		String mail = text(_smtp.getMessages().get(1).getMimeMessage().getContent());
		// Keeps only the digits after c= in the bindding.htm link. If the link is missing,
		// replaceAll returns the whole text unchanged.
		String code = mail.replaceAll("(?s).*/sys/bindding\\.htm\\?c=(\\d+).*", "$1");

		// The code goes into the request as parameter c, as if the link had been opened.
		LoginUtil4Test.getLunaRequestEnv().addParam("c", code);
		// Opening the link binds the address of the latest request.
		Assert.assertTrue(getUiBean(CylaVanMailBindingBean.class).isDoBindingMail());
		Assert.assertEquals("owner@mail.com", CylaVanUserUtil.SINGLETON.get(user.getId()).getEmail());
		// the link works once
		Assert.assertFalse(getUiBean(CylaVanMailBindingBean.class).isDoBindingMail());
	}
}
