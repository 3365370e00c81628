/*
 * Test helpers that read, update and seed system options through the option logic service.
 * getTestingOptions builds a fixed map of option names to test values. As a side effect, it
 * creates two folders under the system temp directory. initTestingOptions writes that map into the
 * table as one batch insert, whose ids continue from the most recently created existing option.
 */
package luna.core.bizz.test;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import luna.core.LunaApp;
import luna.core.bizz.sys.option.ILunaOptionLogic;
import luna.core.bizz.sys.option.LunaOption;
import luna.core.bizz.sys.option.LunaOptionBean;
import luna.core.bizz.sys.option.LunaOptionCondition;
import luna.core.bizz.sys.sms.SmsDebug;
import luna.core.test.TestCaseLunaCoreBase;
import luna.util.IoUtil;
import luna.util.TestUtil;

public final class LunaOptionUtil {

	/**
	 * Uses a random date as the update time, for callers that do not care which time is recorded.
	 */
	public static <T> void updateOption(String name, T option) {
		updateOption(name, option, TestUtil.getRandomDate());
	}

	public static <T> void updateOption(String name, T option, Date time) {
		LunaOptionBean lunaOptionBean = LunaApp.SINGLETON
				.getUiBean(LunaOptionBean.class);
		lunaOptionBean.getLogicService().updateLunaOptionTX(name, option, time);
	}

	/**
	 * The logic service reads the named option and returns it typed as clazz.
	 */
	public static <T> T getOption(String name, Class<T> clazz) {
		LunaOptionBean lunaOptionBean = LunaApp.SINGLETON
				.getUiBean(LunaOptionBean.class);
		return lunaOptionBean.getLogicService()
				.getLunaOption(name, clazz);
	}

	public static Map<String, Object> getTestingOptions() {
		// This is a HashMap, so the order in which rows are inserted, and thus which id each
		// option gets, follows hash iteration order rather than the order of the put calls.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("web_userDetailsService", "cylaVanUserDetailsService"); // 个性化配置，用户详情服务名称
		data.put("web_root", "http://www.xxx.com"); // 网站url，一般网站图片生成 发送邮件验证码时会用到
		data.put("web_activateURL", "/activate.htm"); // 激活地址，一般用在验证码生成上
		data.put("web_loginOK", "/welcome.htm"); // 登录成功后的页面
		data.put("web_bindingMailUrl", "/sys/bindding.htm"); // 邮箱绑定，一般用在验证码生成上，例如：/sys/bindding.htm
		data.put("web_resetPassURL", "/reset.htm"); // 重置密码地址
		data.put("web_private_file_url", "/file"); // 私有文件服务名称
		data.put("key_app_name", "LunaApp"); // app的名称
		data.put("key_safe_salt", "luna.junit"); // 用于密码及Cookie加密
		data.put("sms_type", SmsDebug.class.getSimpleName()); // 短信服务提供商，只需要类名
		// Numbers are stored as Integer objects. The batch insert writes each value through
		// toString, so 30 becomes the text 30.
		data.put("sms_limit", 30); // Phone2PhoneMessage发送量
		data.put("sms_limitUnActivated", 5); // Phone2PhoneMessage未激活发送量
		data.put("time_vcode_limit", 120); // 验证码超时秒数
		data.put("time_time_action_limit", 10); // 发送动作之间的时间间隔
		data.put("sms_tem_vcode",
				"您好，%2$s，验证码是：%1$s"); // sms模板，第一个参数是验证码

		data.put("mail_account_common", "mailbox@mail.example"); // 网站邮箱帐号
		data.put("mail_tem_binding_mail", "binding_mail.ftl"); // 邮箱绑定，值是模板名称
		data.put("mail_title_binding_mail", "您好，%1$s，邮箱绑定"); // 发送邮箱主题
		data.put("sms_tem_switchPhoneOK",
				"您好，%1$s，手机更换审核通过");
		data.put("sms_tem_switchPhoneFailed",
				"您好，%1$s，手机更换审核被拒绝");
		data.put("sms_tem_identity_approved",
				"您好，%1$s，身份认证审核通过");
		data.put("sms_tem_identity_rejected",
				"您好，%1$s，身份认证审核被拒绝");
		data.put("sms_tem_recharge_offline_recharged",
				"您好，%1$s，您的线下充值金额%2$s元已经入账。");
		data.put("sms_tem_recharge_offline_rejected",
				"您好，%1$s，您有一个线下充值审核被拒绝");

		data.put("sms_limit", 30); // Phone2PhoneMessage发送量
		data.put("sms_safe_phone_1", "15200001111"); // 接收短信的手机1
		data.put("sms_safe_phone_2", "18900001111"); // 接收短信的手机2
		data.put("sms_tem_safe_phone_vcode",
				"安全验证码：%1$s，操作用户：%2$s%3$s%4$s");

		// The directory is created here, so tests that use these options find an existing path.
		String openPath = IoUtil.getSystemTempFolder() + "luna/lunaopen";
		openPath = IoUtil.trasferWindowPath2LinuxPath(openPath);
		IoUtil.mkdir(openPath);
		data.put("path_open_file", openPath); // 公开文件的路径
		String privatePath = IoUtil.getSystemTempFolder() + "luna/lunaprivate";
		privatePath = IoUtil.trasferWindowPath2LinuxPath(privatePath);
		IoUtil.mkdir(privatePath);
		data.put("path_private_file", privatePath); // 私有文件的路径
		data.put("path_user_data", "user"); // 用户数据目录
		data.put("path_no_image", "/images/noimage.gif"); // 没有图片

		data.put("file_limit_common", 50); // 普通图片
		data.put("file_limit_stuff", 50); // 附件图片
		data.put("file_limit_certificate", 2); // 收款凭证上传

		// Kept as the string false, unlike the numeric limits, which are stored as integers.
		data.put("data_phone_id_unique", "false");
		data.put("data_bank_card_limit", 3); // 三次机会
		data.put("sms_tem_switch_phone_apply_notify",
				"您好，您的账户%1$s正在申请更换手机为%2$s，如果不是您本人操作，请马上联系网站！");
		data.put("sms_tem_switch_phone_approve_notify",
				"您好，您的账户%1$s已经更换绑定手机为%2$s，如果不是您本人操作，请马上联系网站！");

		return data;
	}

	public static void initTestingOptions() {
		Map<String, Object> data = getTestingOptions();
		insertOptionBatch4TestTX(data);
	}

	// runs inside a transaction through TXAspect
	public static void insertOptionBatch4TestTX(Map<String, Object> data) {
		ILunaOptionLogic lunaOptionLogic = TestCaseLunaCoreBase
				.getLogicServiceStatic(ILunaOptionLogic.class);
		// Starts at 0, so an empty table gives a first id of 1.
		Long maxId = 0L;
		LunaOptionCondition cd = new LunaOptionCondition();
		cd.queryAllDataWhenNoCondtion();
		// No filters are set, so the condition is opened to all rows and sorted newest first. The
		// first row's id becomes the base; for example, a newest id of 7 gives new ids 8, 9 and
		// onward.
		cd.orderByDescCreatedDate();
		LunaOption option = lunaOptionLogic.getEntity(cd);
		if (option != null) {
			maxId = option.getId();
		}
		LunaOptionCondition4Test cd4Test = new LunaOptionCondition4Test();
		cd4Test.insertOptionBatchData(data, maxId + 1);
		// Executes the assembled insert as raw SQL.
		lunaOptionLogic.excuteSql(cd4Test);
	}

}
