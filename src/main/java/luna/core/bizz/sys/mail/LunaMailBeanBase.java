/*
 * Web bean for mail accounts. It saves and lists accounts, and sends mail using values read from
 * named request parameters. It reports the outcome as a notify key, then redirects. Saving
 * rebuilds the logic's cached senders.
 */
package luna.core.bizz.sys.mail;

import java.util.List;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.WebBeanUserSupport;

public abstract class LunaMailBeanBase<U extends LunaUserBase, UL extends ILunaUserLogicBase<U>> 
	extends WebBeanUserSupport<LunaMail, ILunaMailLogic, LunaMailCondition, U, UL>{

	@Override
	public Class<ILunaMailLogic> getLogicServiceClass() {
		return ILunaMailLogic.class;
	}

	@Override
	public Class<LunaMail> getEntityClass() {
		return LunaMail.class;
	}

	public LunaMailBeanBase(){}
	
	 /**
     * 邮件服务名
     */
    public static final String MAIL_SERVICE_NAME = "__mail_service_name";
    
    /**
     * 收信人
     */
    public static final String MAIL_MAILTO = "__mail_mailto";
    
    /**
     * 邮件标题
     */
    public static final String MAIL_TITLE = "__mail_title";
    
    /**
     * 邮件正文
     */
    public static final String MAIL_CONTENT = "__mail_content";
    
    /**
     * 模版
     */
    public static final String MAIL_TEMPLATE = "__mail_template";
    
    /**
     * 邮件服务器有回应，其余不表明什么
     */
    public static final String NOTIFY_mailSendOK = "mailSendOK";
    
    /**
     * Set whenever the logic returns false. That covers a blank recipient or title, an unknown
     * service name, or a failed send.
     */
    public static final String NOTIFY_mailSendError = "mailSendError";
    
    /**
     * Filled on the first call to getAllLunaMail and kept for the life of this bean, so accounts
     * saved later are not listed by the same instance.
     */
    private List<LunaMail> _allLunaMail;
    
    public List<LunaMail> getAllLunaMail(){
    	if(_allLunaMail == null){
    		_allLunaMail = getLogicService().getAllLunaMail();
    	}
    	return _allLunaMail;
    }
	
    /**
     * The logic keeps the mail accounts it sends through; they are rebuilt once an account is saved.
     */
    @Override
    public String saveEntity() {
    	String url = super.saveEntity();
    	getLogicService().refreshMailMen();
    	return url;
    }

    public String sendMailByContent(){
    	// The service parameter must hold an account username, since the logic keys its senders by
    	// username. No attachments are passed.
    	boolean result = getLogicService().sendMail(
    			getParam(MAIL_SERVICE_NAME), 
    			getParam(MAIL_MAILTO),
    			getParam(MAIL_TITLE), 
    			getParam(MAIL_CONTENT));
    	if(result){
    		setNotify(NOTIFY_mailSendOK);
    	}else{
    		setNotify(NOTIFY_mailSendError);
    	}
		
		return redirect();
    }
    
    public String sendMailByTemplate(){
    	// The template data is the whole map from getParams(), so the template can read any entry
    	// in it, including the __mail_ ones.
    	boolean result = 
    			getLogicService().sendMail(
    			getParam(MAIL_SERVICE_NAME), 
    			getParam(MAIL_MAILTO),
    			getParam(MAIL_TITLE), 
    			getParam(MAIL_TEMPLATE), 
    			getParams()
    			);
    	if(result){
    		setNotify(NOTIFY_mailSendOK);
    	}else{
    		setNotify(NOTIFY_mailSendError);
    	}
		return redirect();
    }
 }
