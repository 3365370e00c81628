package luna.core.bizz.sys.sms;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.logic.ILogic;

public interface ILunaSmsLogic extends ILogic{
	
	public static final int SMS_RESULT_OK = 0;
	
	public static final int SMS_RESULT_DAY_LIMIT = 1;
	
	public static final int SMS_RESULT_ERROR = 2;
	
	<T extends LunaUserBase> int sendNotifySms(T user, String message,
			Date currentDate, HttpServletRequest request);
	
	/**
	 * 为某人发送指定短信
	 * @param <T> 用户类型
	 * @param user
	 * @param phoneList 手机号列表
	 * @param increaseDaySentCount true：计入并检查每日发送次数限制
	 * @param message
	 * @return 见{@link ILunaSmsLogic}常量
	 */
	<T extends LunaUserBase> int send(T user,List<String> phoneList,boolean increaseDaySentCount, String message,Date currentDate,HttpServletRequest request);

	
	<T extends LunaUserBase> int sendVerifyCode(T user,List<String> phoneList,boolean increaseDaySentCount, String message,Date currentDate,HttpServletRequest request);
	
	<T extends LunaUserBase> int send(T user,List<String> phoneList,boolean increaseDaySentCount, String message,Date currentDate,boolean isVerifyCode,HttpServletRequest request);
	
	/**
	 * 向非用户号码批量发送短信
	 * @param phoneList
	 * @param message
	 * @param currentDate
	 * @param request
	 * @return 是否发送成功
	 */
	boolean sendSmsBatch(List<String> phoneList, String message,
			Date currentDate, HttpServletRequest request);

	
}
