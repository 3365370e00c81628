package luna.core.bizz.sys.mail;

import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.sys.action.LunaTimeAction;
import luna.core.logic.ILogic;

public interface ILunaMailLogic extends ILogic<LunaMail>{
	/**
	 *  刷新邮箱账户列表
	 */
	public void refreshMailMen();

	/**
	 * 设置新的邮箱管理员对象创建工厂
	 * @param mailManFactory
	 */
	public void setMailManFactory(IMailManFactory mailManFactory);
	
	/**
	 * 获取所有邮件账户对象
	 */
	public List<LunaMail> getAllLunaMail();

	/**
	 * 发送邮件（纯文本）
	 * @param mailServiceName 邮箱服务名
	 * @param to 收信人
	 * @param title 邮件标题
	 * @param content 邮件内容
	 * @param attachmentFiles 附件/文件 url
	 */
	public boolean sendMail(String mailServiceName, String to, String title, String content, String...attachmentFiles);
	
	/**
	 * 发送html邮件，采用模板
	 * @param mailServiceName 邮箱服务名
	 * @param to 收信人
	 * @param title 邮件标题
	 * @param tem 模版名
	 * @param templateData 模版传入参数列表
	 * @param attachmentFiles 附件/文件 url
	 * @return 是否发送成功
	 */
	public boolean sendMail(String mailServiceName, String to, String title, String tem, Map<String, Object> templateData, String...attachmentFiles);
	
	
	/**
	 * 绑定邮箱相关邮件发送
	 * @param user 用户对象
	 * @param timeAction 时效对象
	 * @return 是否成功发送
	 */
	public boolean sendBindingMailBoxMail(LunaUserBase user, LunaTimeAction timeAction);
}
