/*
 * Template-method base class. init stores the template folder and hands the SMTP settings to the
 * subclass's doInit. Both send overloads reach doSend only after the recipient passes
 * StrUtil.isMail, and the template overload first renders a FreeMarker template from the folder
 * into a string. The FreeMarker configuration is created on first template use and cached, so init
 * must set the folder before then.
 */
package luna.util.mail;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import luna.util.StrUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.ui.freemarker.FreeMarkerConfigurationFactoryBean;
import org.springframework.ui.freemarker.FreeMarkerTemplateUtils;

public abstract class MailManAbstract implements IMailMan {
	private final Log _logger = LogFactory.getLog(MailManAbstract.class);

	private String _templateFolder;
	
	private Configuration _configuration;
	
	protected abstract boolean doSend(String to, String title, String content, String... attachments);

	protected abstract void doInit(String host, Boolean needSmtpAuth, String username, String pass, String from);
	
	@Override
	public void init(String host, Boolean needSmtpAuth, String username, String pass, String from, String templateFolder) {
		_templateFolder = templateFolder;
		doInit(host, needSmtpAuth, username, pass, from);
	}
	
	@Override
	public boolean send(String to, String title, String content, String... attachments) {
		// An invalid address returns false without calling doSend.
		if(! StrUtil.isMail(to)) {
			_logger.error("send(): check error: to is not a available email, to=" + to);
			return false;
		}
		return doSend(to, title, content, attachments);
	}
	
	@Override
	public boolean send(String to, String title, String template, Map<String, Object> templateData, String... attachments) {
		// Rendering runs before the address check, so a bad template throws LunaMailException even
		// when the address would have been rejected.
		String content = getContentFromTemplate(template, templateData);
		return send(to, title, content, attachments);
	}
	
	//获取邮件内容
	private String getContentFromTemplate(String template, Map<String, Object> templateData) {
		try {
			Template templ;
			templ = getConfiguration().getTemplate(template);
			return FreeMarkerTemplateUtils.processTemplateIntoString(templ, templateData);
		} catch (Exception e) {
			String msg = "Error when getting templete: " + template + ", template folder=" + this._templateFolder + ", inner error msg=" + e.getMessage();
			throw new LunaMailException(msg, e); 
		} 
	}
	
	/**
	 * 获取freemarker模板的main配置
	 * 
	 * 模板路径：templateFolder，必须手动设置。模板文件在该文件夹
	 * 
	 */
	private Configuration getConfiguration() throws IOException, TemplateException {
		// Built once; a later init with a different folder does not replace it.
		if(_configuration == null) {
			_configuration = getFreeMarkerConfigurationFactory().createConfiguration();
		}
		return _configuration;
	}
	
	/**
	 * 获取freemarker模板的配置工厂
	 * 
	 * 模板路径：templateFolder，必须手动设置。模板文件在该文件夹
	 * 
	 */
	private FreeMarkerConfigurationFactoryBean getFreeMarkerConfigurationFactory() {
    	if(StrUtil.hasText(_templateFolder)) {
    		FreeMarkerConfigurationFactoryBean freeMarkerConfigurationFactory = new FreeMarkerConfigurationFactoryBean();
        	Properties properties = new Properties();
        	// A delay of 0 makes FreeMarker check template files for changes on each use.
        	properties.put("template_update_delay", "0");
        	properties.put("default_encoding", "utf-8");
        	properties.put("locale", "zh_CN");
        	freeMarkerConfigurationFactory.setFreemarkerSettings(properties);
        	freeMarkerConfigurationFactory.setTemplateLoaderPath(_templateFolder);
        	
        	return freeMarkerConfigurationFactory; 
    	}
    	
    	// Caught in getContentFromTemplate and rethrown there with the template name added.
    	throw new LunaMailException("templateFolder is null! ");
	}
}
