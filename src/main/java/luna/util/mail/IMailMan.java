package luna.util.mail;

import java.util.Map;

/**
 * Callers must call init before either send. The template overload renders a template from
 * templateFolder and sends the result as the content.
 */
public interface IMailMan  {
	/**
	 * 初始化
	 * 
	 * @param host
	 * 		邮件服务器地址
	 * @param needSmtpAuth
	 * 		是否需要进行SMTP身份验证
	 * @param username
	 * 		用户名
	 * @param pass
	 * 		密码
	 * @param from
	 * 		发送者邮箱
	 * @param templateFolder
	 * 		邮件模板文件夹  
	 */
	void init(String host, Boolean needSmtpAuth, String username, String pass, String from, String templateFolder);
	
	/**
	 * 发送邮件，发送内容为给定的content
	 * 
	 * @param to
	 * 		接收者邮箱
	 * @param title
	 * 		邮件标题
	 * @param content
	 * 		邮件内容
	 * @param attachments
	 * 		附件
	 * @return 是否发送成功
	 */
	boolean send(String to, String title, String content, String... attachments);
	
	/**
	 * 从模板生成邮件内容后发送
	 * 
	 * @param to
	 * 		接收者邮箱
	 * @param title
	 * 		邮件标题
	 * @param template
	 * 		模板名。如maintenance.ftl
	 * @param templateData
	 * 		模板参数
	 * @param attachments
	 * 		附件
	 * @return 是否发送成功
	 */
	boolean send(String to, String title, String template, Map<String, Object> templateData, String... attachments);
}
