package pelvevio.util;

/**
 * THREADSATE_NO_REPLAY repeats the value 6 of PelveVioThreadState.NO_REPLAY, so the two must be
 * changed together.
 */
public class SnsConst {

    public static final String PROJECT = "http://localhost:8080/pelvevio.demo.func";
    
    /**
     * Holds only static constants and is never instantiated.
     */
    private SnsConst(){
		
	}

    /** 常用整形 零 */
    public static  final  Integer INTEGER_ZERO = 0 ;
    /** 常用长整形 一 */
    public static final  Long LONG_ONE= 1L ;
    
    /** 帖子状态。不允许回复  */
    public static final int THREADSATE_NO_REPLAY= 6 ;
    
    
    /**
     * 给所有用户发送信件的用户的ID    
     */
    public static final Long SYSTEM_LETTER_2ALL_USERS_ACCOUNT_ID= -77L ;
    
    /** 给指定用户发送信件的用户的ID */
    public static final Long SYSTEM_LETTER_2SPECIFIED_USERS_ACCOUNT_ID = -88L ;
    
    /** 系统账户 */
    public static final Long SYSTEM_ACCOUNT_ID = 1L ;
    

    /**
     * 信息类型
     */
    /**短信*/
    public static final int MESSAGE_SYSTEM = 0 ;
    public static final int MESSAGE_USER =1 ;
    /**请求反馈*/
    public static final int MESSAGE_REQUEST_FEEKBACK =2 ;
    /**信件草稿-未发出*/
    public static final int MESSAGE_MAIL_DRAFT =3 ;
    /**信件*/
    public static final int MESSAGE_MAIL =4 ;
    
 
    /**
     * 未阅读
     */
    public static final int UN_READ_TYPE = 0;
    /**
     * 已阅读
     */
    public static final int READ_TYPE = 1;
    
    public static final int THREAD_NEEW_VCODE_COUNNT = 5;
    
    /**有新公告*/
    public static final int NEW_ANNOUNCEMENT =8;
    
}
