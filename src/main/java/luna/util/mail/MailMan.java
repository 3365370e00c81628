/*
 * Sends mail through Spring's JavaMailSenderImpl, which doInit builds from the host, credentials
 * and SMTP auth flag and keeps alongside the sender address. doSend builds a UTF-8 multipart
 * message with HTML content and file attachments, then sends it. doSend only works after doInit,
 * since getMailSender throws otherwise.
 */
package luna.util.mail;

import java.io.File;

import javax.mail.internet.MimeMessage;

import luna.util.StrUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;

/**
 * 邮件发送工具
 *
 */
public class MailMan extends MailManAbstract {
	private static Log _logger = LogFactory.getLog(MailMan.class);

	private String _from;
	private JavaMailSenderImpl _mailSender;
	
	private JavaMailSenderImpl getMailSender() {
		if(_mailSender == null) {
			throw new LunaMailException("邮件发送者" + this.getClass() + "未执行初始化");
		}
		
		return _mailSender;
	}
	
	@Override
	protected void doInit(String host, Boolean needSmtpAuth, String username, String pass, String from) {
		_mailSender = new JavaMailSenderImpl();
		_mailSender.setHost(host);
		_mailSender.getJavaMailProperties().put("mail.smtp.auth", needSmtpAuth.toString());
		// The value is in milliseconds, so 25 seconds.
		_mailSender.getJavaMailProperties().put("mail.smtp.timeout", "25000");
		_mailSender.setUsername(username);
		_mailSender.setPassword(pass);
		_from = from;
	}
	
	@Override
	protected boolean doSend(String to, String title, String content, String... attachments) {
		try {
			MimeMessage mimeMessage = getMailSender().createMimeMessage();
			//采用multipart模式(内容、附件和正文等的设置)
			MimeMessageHelper helper = new MimeMessageHelper(mimeMessage, true, "utf-8");  
			//接收地址
			helper.setTo(to);
			//标题
			helper.setSubject(title);
			//发送地址                                
			helper.setFrom(_from);
			//内容                             
			helper.setText(content, true);
			//添加附件
			if(attachments != null) {
				for(String am : attachments) {
					// Blank paths and files that do not exist are skipped without error, and the
					// mail still goes out without them.
					if(StrUtil.hasText(am)) {
						File file = new File(am);
						if(file.exists()) {
							helper.addAttachment(file.getName(), file);
						}
					}
				}
			}
			getMailSender().send(mimeMessage);
			return true;
		} catch (Exception e) {
			_logger.error("send mail error: " + e.getMessage(), e);
			return false;
		}
	}
}
