/*
 * Sends mail through the configured accounts. Each LunaMail row becomes an IMailMan from the
 * current factory, initialised with the row's settings and stored in a static map keyed by account
 * username. The send methods check recipient and title, look up a sender by that key and return
 * its result. The map is built on first use and rebuilt only by refreshMailMen.
 */
package luna.core.bizz.sys.mail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.LunaUserWrapperBase;
import luna.core.bizz.sys.action.LunaTimeAction;
import luna.core.logic.LogicAbstract;
import luna.util.DateUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;
import luna.util.mail.IMailMan;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

@Service("iLunaMailLogic")
public class LunaMailLogic extends LogicAbstract<LunaMail> implements ILunaMailLogic{
	private final Log _logger = LogFactory.getLog(LunaMailLogic.class);
	
	/**
	 * 邮箱账户对象列表，key为邮箱用户名
	 */
	private static volatile Map<String, IMailMan> _mailMen;
	
	/**
	 * 邮箱对象工厂
	 */
	private IMailManFactory _mailManFactory = new MailManFactory();
	
	@Override
	public void setMailManFactory(IMailManFactory mailManFactory) {
		// Only senders built by later refreshes come from the new factory; the current map is left
		// as is.
		this._mailManFactory = mailManFactory;
	}
	
	public IMailManFactory getMailManFactory(){
		return _mailManFactory;
	}
	
	/**
	 * 获取邮件服务账户列表
	 */
	private Map<String, IMailMan> getMailMen(){
		// If several first calls run at once, each may run a refresh; the last assignment is the
		// one kept.
		if(_mailMen == null){
			refreshMailMen();
		}
		
		return _mailMen;
	}
	
	@Override
	public void refreshMailMen(){
		// The map is filled locally and published in one assignment, so readers of the volatile
		// field never see a half-built map.
		Map<String, IMailMan> mailMen = new HashMap<String, IMailMan>();
		List<LunaMail> lunaMails = getAllLunaMail();
		
		for (LunaMail lunaMail : lunaMails) {
			IMailMan mailMan = 	getMailManFactory().newMailMan();					
				
			mailMan.init(
					lunaMail.getHost(), 
					lunaMail.isBool(LunaMailState.isNeedSmtpAuth.getCaption()), 
					lunaMail.getUsername(), 
					lunaMail.getPass(), 
					lunaMail.getFromEmail(),
					lunaMail.getTemplateFolder());
			
			// Rows that share a username overwrite one another, and the later row in query order
			// wins.
			mailMen.put(lunaMail.getUsername(), mailMan);
		}
		_mailMen = mailMen;
	}
	
	@Override
	public List<LunaMail> getAllLunaMail(){
		LunaMailCondition cd = (LunaMailCondition)new LunaMailCondition().queryAllDataWhenNoCondtion();
		return this.getItems(cd);
	}
	
	@Override
	public boolean sendMail(String mailServiceName, String to, String title, String content, String...attachmentFiles){
		// A blank recipient or title, or an unknown service name, returns false after an error log
		// and never reaches a sender.
		if(checkToTitle(to, title)){
			IMailMan mailMan = getMailManToSend(mailServiceName); 
				
			if(mailMan != null){
				return mailMan.send(to, title, content, attachmentFiles);
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	/**
	 * 获取邮箱服务对象
	 * @param mailServiceName
	 * @return 邮箱服务对象
	 */
	private IMailMan getMailManToSend(String mailServiceName){
		IMailMan mailMan = getMailMen().get(mailServiceName);
		if(mailMan == null){
			_logger.error("No mail service with key: "+mailServiceName);
			return null;
		}
		
		return mailMan;
	}
	
	/**
	 * 检查收信人和邮件主题
	 * @param to
	 * @param title
	 * @return 是否符合要求
	 */
	private boolean checkToTitle(String to, String title){
		if(StrUtil.hasText(to) && StrUtil.hasText(title)){
			return true;
		}else{
			_logger.error("both to and title cannot be null, to="+to+", title="+title);
			return false;
		}
	}
	
	
	@Override
	public boolean sendMail(String mailServiceName, String to,
			String title, String template,
			Map<String, Object> templateData,
			String...attachmentFiles) {
		if(checkToTitle(to, title)){
			IMailMan mailMan = getMailManToSend(mailServiceName); 
			if(mailMan != null){
				return mailMan.send(to, title, template, templateData, attachmentFiles);
			}else{
				return false;
			}	
		}else{
			return false;
		}
	}

	@Override
	public boolean sendBindingMailBoxMail(LunaUserBase user,
			LunaTimeAction timeAction) {
		//发送邮箱验证邮件
		String commonMailAccount = WebEnv.SINGLETON.getConfig("mail_account_common");
		String emailTemplate = WebEnv.SINGLETON.getConfig("mail_tem_binding_mail");
		LunaUserWrapperBase userWrapper = (LunaUserWrapperBase) user.getEntityWrapper();
		String title = String.format(WebEnv.SINGLETON.getConfig("mail_title_binding_mail"), userWrapper.getUsernameMask());
		// For example, with web_root "R", web_bindingMailUrl "P" and action code "X", the link
		// becomes "RP?c=X". The two config values are joined with no separator.
		String bindingURL = String.format("%1$s%2$s?c=%3$s", 
				WebEnv.SINGLETON.getConfig("web_root"),
				WebEnv.SINGLETON.getConfig("web_bindingMailUrl"),
				timeAction.getActionCode());
				
		Map<String, Object> templateData = new HashMap<String,Object>();
		
		// These three keys are the names the binding template receives.
		templateData.put("username", userWrapper.getUsernameMask());
		templateData.put("expiredTime", DateUtil.getDateFull(timeAction.getExpiredTime()));
		templateData.put("bindingLink", bindingURL);
		
		// The recipient is the time action's note. mail_account_common must name an account
		// username, or the lookup fails and this returns false.
		return sendMail(commonMailAccount, timeAction.getNote(), title, emailTemplate, templateData, "");
	}
}
