/*
 * Business operations that an operation log can record, each with an integer value and a caption.
 * Values are given explicitly and run 0 to 67 without gaps in declaration order. Lookups by value
 * or caption go through two static maps built from all constants, and anything not found maps to
 * UNDEFINED. isHasMatchingEnum is true only for a found constant other than UNDEFINED.
 */
package luna.util.oplog;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

/**
 * 操作日志业务枚举
 * 
 */
public enum LunaOpType implements IValueCaptionEnum<LunaOpType> {
    
    /**
     * 未定义
     */
    UNDEFINED(0, "未定义"),

    /**
     * 账户激活
     */
    ACCOUNT_ACTIVATED(1, "账户激活"),

    /**
     * 登录系统
     */
    LOGIN(2, "登录系统"),

    /**
     * Values are written out by hand rather than taken from ordinal(). A new constant needs an
     * unused number, because a map keyed by value can hold only one constant per key.
     */
    AUDIT_PHONE_SWITCH(3, "手机更换审核"),

    RESET_PASSWORD(4, "重置登录密码"),
    MODIFY_PASSWORD(5, "修改登录密码"),
    RESET_TRADE_PASSWOR(6, "清空交易密码"),
    MODIFY_TRADE_PASSWOR(7, "修改交易密码"),
    BINDING_EMAIL(8, "绑定邮箱"),

    MODIFY_USER_INFO(9, "更新个人资料"),
    MODIFY_USER_COMPANY(10, "更新公司资料"),
    MODIFY_USER_CONTACT(11, "保存联系人"),
    REMOVE_USER_CONTACT(12, "删除联系人"),

    UPLOAD_FILE(13, "上传文件"),
    REMOVE_FILE(14, "删除文件"),
    MODIFY_FILE(15, "修改文件"),

    LOCK_REAL_NAME(16, "锁定真实姓名"),
    AUDIT_AUTH_IDENTITY(17, "实名认证审核"),
    AUTHORIZE_SPECIAL_REAL_NAME(18, "授权使用特殊姓名"),
    ADD_BANK(19, "添加银行账户"),
    REMOVE_BANK(20, "删除银行账户"),
    MODIFY_BANK(21, "修改银行账户"),
    AUDIT_RECHARGE_OFFLINE(22, "审核线下充值"),
    DO_RECHARGE_OFFLINE(23, "执行线下充值"),
    RECHARGE_ONLINE_PENDING(24, "线上充值待充值"),
    RECHARGE_ONLINE_DONE_TASK(25, "线上充值系统充值"),
    RECHARGE_ONLINE_DONE_MANUAL(26, "线上充值手动补单"),
    ADD_PAY_CONFIG(27, "添加支付账户信息"),
    MODIFY_PAY_CONFIG(28, "修改支付账户信息"),
    REMOVE_PAY_CONFIG(29, "删除支付账户信息"),
    MODIFY_AMOUNT_ORDER(30, "修改资金选取规则"),

    MANUAL_VIP_GIFT(31, "手动赠送VIP"),
    ADD_SERVICE(32, "添加客服"),
    SUSPEND_SERVICE(33, "暂停客服"),
    ACTIVATE_SERVICE(34, "重新启用客服"),
    MAKE_USER_BORROWER(35, "设置借款者"),

    MODIFY_AUTOBID(36, "更新自动投标设置"),
    EDIT_SNSPLATE(37, "添加社区版块"),
    REMOVE_SNSPLATE(38, "删除社区版块"),
    REMOVE_LABEL(39, "删除标签"),
    EDIT_POST(40, "添加帖子"),
    EDIT_ANNOUNCEMENT(41, "添加公告"),
    REMOVE_ANNOUNCEMENT(42, "删除公告"),
    EDIT_BANNER(43, "增加banner"),

    MODIFY_USER_FILTER_TEMPLATE(44, "更新用户过滤条件模板"),
    MODIFY_USER_FILTER(45, "更新用户过滤条件"),
    MODIFY_ACTIVITY(46, "更新活动设置"),
    MODIFY_HONG_BAO(47, "更新红包活动"),
    EDIT_HELP(48, "编辑帮助"),
    REMOVE_HELP(49, "删除帮助"),
    EDIT_SNSBLACK(50, "添加社区黑名单"),
    REMOVE_SNSBLACK(51, "删除社区黑名单"),
    CONFIG_BORROWER_TI(52, "设置体验标账户"),
    GIFT_INTEGRAL(53, "赠送积分"),
    EXCHANGE_INTEGRAL(54, "兑换积分"),
    MODIFY_INVEST_INTEGRAL_ACTIVITY(55, "更新投资积分活动参数"),

    MODIFY_AUTH(56, "用户授权"),
    ADD_SYS_BORROWER(57, "添加托管借款人"),
    MODIFY_SYS_BORROWER(58, "修改托管借款人"),
    EDIT_LABEL(59, "编辑标签"),

    MODIFY_BORROW(60, "修改借款"),
    ADD_BLACK(61, "添加黑名单用户"),
    REMOVE_BLACK(62, "删除黑名单用户"),
    MODIFY_SMS_SETTING(63, "更改短信设置"),

    RECHARGE_OFFLINE_SYS(64, "后台线下充值"),
    MODIFY_CAN_MAKE_HONGBAO(65, "修改红包权限"),
    MAKE_SMS_BATCH(66, "设置短信群发"),
    CANCEL_SMS_BATCH(67, "撤销短信群发"),

    /**
     * The lone semicolon ends the constant list so fields can follow. New constants go above it,
     * each ending with a comma.
     */
    ;

    /**
     * Value-to-constant index built from every constant, e.g. 2 maps to LOGIN. allOf sees all
     * constants because enum statics initialise after them.
     */
    private static Map<Integer, LunaOpType> _enumData = ArrayUtil.toMap(
	"_value", (Set) EnumSet.allOf(LunaOpType.class));

    /**
     * Caption-to-constant index. Each caption in the list is distinct, so every constant can be
     * found again by its caption.
     */
    private static Map<String, LunaOpType> _enumDataCaption = ArrayUtil
		.toMap("_caption", (Set) EnumSet.allOf(LunaOpType.class));

    private int _value = 0;
    private String _caption = "";

    LunaOpType(int value, String caption) {
	_value = value;
	_caption = caption;
    }

    @Override
    public LunaOpType getEnum(int value) {
	// Unknown values such as 68 or -1 return UNDEFINED rather than null.
	if (_enumData.containsKey(value)) {
	    return _enumData.get(value);
	}
	return UNDEFINED;
    }

    @Override
    public LunaOpType getEnum(String caption) {
	// A caption that matches no constant exactly returns UNDEFINED.
	if (_enumDataCaption.containsKey(caption)) {
	    return _enumDataCaption.get(caption);
	}
	return UNDEFINED;
    }

    @Override
    public boolean isHasMatchingEnum(int value) {
	// getEnum(0) gives UNDEFINED, so 0 counts as no match, the same as an unknown value.
	if (getEnum(value) != UNDEFINED) {
	    return true;
	}

	return false;
    }

    @Override
    public boolean isHasMatchingEnum(String caption) {
	if (getEnum(caption) != UNDEFINED) {
	    return true;
	}

	return false;
    }

    @Override
    public int getValue() {
	// This explicit value, not ordinal(), is what the value lookup keys on.
	return _value;
    }

    @Override
    public String getCaption() {
	return _caption;
    }
}
