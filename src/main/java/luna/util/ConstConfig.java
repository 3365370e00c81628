/*
 * Gathers string constants in one holder, grouped by the prefix of their values:
 * hibernate.connection., key_, web_, borrow_, sys_, plan_, sms_, mail_, time_, path_, file_ and
 * data_. The class has no methods and no state beyond these static fields, so its contents can be
 * reached only by static reference. Final fields whose values are literals or constant expressions
 * are compile-time constants that the Java compiler copies into every class using them, so a
 * changed string reaches such a class only after it is recompiled. The non-final fields are
 * instead read at run time.
 */
package luna.util;

/**
 * Declared final and given only a private constructor, so the type can be neither subclassed nor
 * instantiated from outside; it serves purely as a namespace for the static fields.
 */
public final class ConstConfig {
	
	/**
	 * Empty, and the only constructor, so no new ConstConfig() expression compiles outside this
	 * class.
	 */
	private ConstConfig() {
	}
	
	/**
	 * The four database entries share the hibernate.connection. prefix; the username and password
	 * values match the property names Hibernate reads for a JDBC login, while the db and host
	 * suffixes are not among Hibernate's standard connection properties.
	 */
	public static final String KEY_DB_DB = "hibernate.connection.db";
	
	public static final String KEY_DB_HOST = "hibernate.connection.host";
	
	public static final String KEY_DB_USER = "hibernate.connection.username";
	
	public static final String KEY_DB_PASS = "hibernate.connection.password";
	
	public static final String KEY_SAFE_SALT = "key_safe_salt";
	
	public static final String KEY_APP_NAME = "key_app_name";
	
	public static final String KEY_APP_ANDROID_VERSION = "key_app_android_version";
	
	public static final String KEY_APP_ANDROID_VERSION_NOTE = "key_app_android_version_note";
	
	public static final String KEY_APP_IOS_VERSION = "key_app_ios_version";
	
	public static final String KEY_APP_IOS_VERSION_NOTE = "key_app_ios_version_note";
	
	/**
	 * The web_ values mix naming styles: some keep camel case after the prefix (web_activateURL,
	 * web_resetPassURL) and others use underscores (web_private_file_url); each string has to be
	 * reproduced exactly, since String.equals and hash lookups are case-sensitive.
	 */
	public static final String WEB_ROOT = "web_root";
	
	public static final String WEB_ACTIVATE_URL = "web_activateURL";
	
	/**
	 * The value web_loginOK omits the URL suffix that the constant's name carries; any comparison
	 * sees only the value.
	 */
	public static final String WEB_LOGIN_OK_URL = "web_loginOK";
	
	public static final String WEB_BINDING_MAIL_URL = "web_bindingMailUrl";
	
	public static final String WEB_RESET_PASS_URL = "web_resetPassURL";
	
	public static final String WEB_USER_DETAILS_SERVICE = "web_userDetailsService";
	
	public static final String WEB_ALL_URL_ACCESS_RULE = "web_allUrlAccessRule";
	
	public static final String WEB_PRIVATE_FILE_URL = "web_private_file_url";
	
	public static final String WEB_RECHARGE_RESULT_URL = "web_recharge_result_url";
	
	/**
	 * Unlike the final fields around it, this and the following borrow, sys and plan fields are
	 * public static but not final, so any code can reassign them at run time and readers get the
	 * current value rather than a compiled-in copy.
	 */
	public static String BORROW_AUDIT_PREFIX = "borrow_audit";
	
	/**
	 * Evaluated once during class initialization: with the prefix borrow_audit this becomes
	 * borrow_audit_pre. Reassigning BORROW_AUDIT_PREFIX afterwards leaves this string unchanged,
	 * because the concatenation is not repeated.
	 */
	public static String BORROW_AUDIT_PRE_KEY = BORROW_AUDIT_PREFIX + "_pre";
	
	/**
	 * Built the same way as the pre key: borrow_audit plus _post gives borrow_audit_post. Because
	 * BORROW_AUDIT_PREFIX is not final, this is not a constant expression, so the concatenation
	 * runs at class initialization rather than in the compiler.
	 */
	public static String BORROW_AUDIT_POST_KEY = BORROW_AUDIT_PREFIX + "_post";
	
	/**
	 * Ends in an underscore, unlike BORROW_AUDIT_PREFIX, so a suffix concatenated onto it needs no
	 * separator: appending x gives borrow_fee_handler_x.
	 */
	public static String BORROW_FEE_HANDLER_PREFIX = "borrow_fee_handler_";
	
	/**
	 * Same trailing-underscore form as the fee handler prefix, but the extra late_ means neither
	 * value is a startsWith match for strings built from the other: borrow_late_fee_handler_x does
	 * not start with borrow_fee_handler_.
	 */
	public static String BORROW_LATE_FEE_HANDLER_PREFIX = "borrow_late_fee_handler_";
	
	/**
	 * Unlike the two handler prefixes just above, this value has no trailing underscore and reads
	 * as a complete name.
	 */
	public static String BORROW_LATE_FEE_AMOUNT_BASE = "borrow_late_fee_amount_base";
	
	/**
	 * The sys_ and plan_ entries are non-final as well, so the run-time reassignment and reading
	 * described for the borrow fields apply to them too.
	 */
	public static String SYS_BORROWER_EMAIL = "sys_borrower_email";
	
	public static String SYS_BORROWER_PHONE = "sys_borrower_phone";
	
	public static String SYS_BORROWER_CREDIT_AMOUNT = "sys_borrower_credit_amount";
	
	public static String PLAN_PAY_TYPE_BASE = "plan_pay_type_base";
	
	/**
	 * From here the fields are final again; the sms_ values that follow mix underscores and camel
	 * case after the prefix (sms_limitUnActivated, sms_tem_resetPass), and that spelling has to be
	 * kept exactly.
	 */
	public static final String SMS_SAFE_PHONE1 = "sms_safe_phone_1";
	
	public static final String SMS_SAFE_PHONE2 = "sms_safe_phone_2";
	
	public static final String SMS_SIGN = "sms_sign";
	
	public static final String SMS_TYPE = "sms_type";
	
	public static final String SMS_LIMIT = "sms_limit";
	
	public static final String SMS_LIMIT_UNACTIVATED = "sms_limitUnActivated";
	
	public static final String SMS_DEBUG = "sms_debug";
	
	/**
	 * The sms_tem_ values form a subgroup sharing that prefix, so a startsWith check on sms_tem_
	 * separates them from other sms_ entries such as sms_sign, sms_debug or sms_bat_type.
	 */
	public static final String SMS_TEM_VCODE = "sms_tem_vcode";
	
	public static final String SMS_TEM_SAFE_PHONE_VCODE = "sms_tem_safe_phone_vcode";
	
	public static final String SMS_TEM_RESET_PASS = "sms_tem_resetPass";
	
	public static final String SMS_TEM_SWITCH_PHONE_APPLY_NOTIFY = "sms_tem_switch_phone_apply_notify";
	
	public static final String SMS_TEM_SWITCH_PHONE_APPROVE_NOTIFY = "sms_tem_switch_phone_approve_notify";
	
	public static final String SMS_TEM_SWITCH_PHONE_OK = "sms_tem_switchPhoneOK";
	
	public static final String SMS_TEM_SWITCH_PHONE_FAILED = "sms_tem_switchPhoneFailed";
	
	public static final String SMS_TEM_IDENTITY_APPROVED = "sms_tem_identity_approved";
	
	public static final String SMS_TEM_IDENTITY_REJECTED = "sms_tem_identity_rejected";
	
	public static final String SMS_TEM_RECHARGE_OFFLINE_RECHARGED = "sms_tem_recharge_offline_recharged";
	
	public static final String SMS_TEM_RECHARGE_OFFLINE_REJECTED = "sms_tem_recharge_offline_rejected";
	
	public static final String SMS_TEM_WITHDRAW_REJECTED = "sms_tem_withdraw_rejected";
	
	public static final String SMS_TEM_WITHDRAW_FAILED = "sms_tem_withdraw_failed";
	
	public static final String SMS_TEM_WITHDRAW_OK = "sms_tem_withdraw_ok";
	
	/**
	 * Both the constant name and its value spell faided, and the value is what any stored or
	 * compared string contains.
	 */
	public static final String SMS_TEM_BID_FAIDED = "sms_tem_bid_faided";
	
	public static final String SMS_TEM_BID_OK = "sms_tem_bid_ok";
	
	public static final String SMS_TEM_RECEIPT = "sms_tem_receipt";
	
	public static final String SMS_TEM_WITHDRAW_NOTEINFO = "sms_tem_withdraw_noteinfo";
	
	/**
	 * The mail_ group has three entries; the two binding-mail values differ only in tem versus
	 * title after the mail_ prefix.
	 */
	public static final String MAIL_ACCOUNT_COMMON = "mail_account_common";
	
	public static final String MAIL_TEMPLATE_BINDING_MAIL = "mail_tem_binding_mail";
	
	public static final String MAIL_TITLE_BINDING_MAIL = "mail_title_binding_mail";

	/**
	 * The sms_bat_ entries are declared after the mail_ group rather than beside the other sms_
	 * values; declaration order has no effect on these constant strings.
	 */
	public static final String SMS_BAT_TYPE = "sms_bat_type";
	
	public static final String SMS_BAT_CURRENT_ID = "sms_bat_current_id";
	
	public static final String SMS_BAT_COUNT = "sms_bat_count";
	
	public static final String SMS_BAT_CONTENT = "sms_bat_content";
	
	/**
	 * The value keeps the doubled time_ that appears in the constant's name.
	 */
	public static final String TIME_VCODE_LIMIT = "time_vcode_limit";
	
	public static final String TIME_TIME_ACTION_LIMIT = "time_time_action_limit";
	
	public static final String PATH_OPEN_FILE = "path_open_file";
	
	public static final String PATH_PRIVATE_FILE = "path_private_file";
	
	public static final String PATH_USER_DATA = "path_user_data";
	
	public static final String PATH_NO_IMAGE = "path_no_image";
	
	public static final String FILE_MODIFY_DECISION_MAKER = "file_modify_decision_maker";
	
	public static final String FILE_LIMIT_COMMON = "file_limit_common";
	
	public static final String FILE_LIMIT_STUFF = "file_limit_stuff";
	
	public static final String FILE_LIMIT_CERTIFICATE = "file_limit_certificate";
	
	public static final String FILE_LIST_COUNT_IN_PAGE = "file_list_count_in_page";

	/**
	 * The greet entries share data_sys_greet as a base; each variant is that base plus an
	 * underscore and a numeric suffix, so a variant can be rebuilt as DATA_SYS_GREET + "_" +
	 * suffix, for example "15" gives data_sys_greet_15.
	 */
	public static final String DATA_SYS_GREET = "data_sys_greet";
	
	public static final String DATA_SYS_GREET_15 = "data_sys_greet_15";
	
	public static final String DATA_SYS_GREET_68 = "data_sys_greet_68";
	
	public static final String DATA_SYS_GREET_911 = "data_sys_greet_911";
	
	public static final String DATA_SYS_GREET_1213 = "data_sys_greet_1213";

	public static final String DATA_SYS_GREET_1416 = "data_sys_greet_1416";
	
	public static final String DATA_SYS_GREET_1719 = "data_sys_greet_1719";
	
	public static final String DATA_SYS_GREET_2022 = "data_sys_greet_2022";
	
	public static final String DATA_SYS_GREET_230 = "data_sys_greet_230";
	
	/**
	 * The data_ group holds most of the remaining constants; in most of them the value is the
	 * constant's name in lowercase, with the exceptions noted where they occur.
	 */
	public static final String DATA_EXPERIENCE_FUND_ENABLED = "data_experience_fund_enabled";
	
	public static final String DATA_RECYCLE_EXPERIENCE_AMOUNT = "data_recycle_experience_amount";
	
	public static final String DATA_RECYCLE_EXPERIENCE_AVAILABLE_HOURS = "data_recycle_experience_available_hours";
	
	public static final String DATA_GIFT_EXPERIENCE_AMOUNT = "data_gift_experience_amount";
	
	public static final String DATA_GIFT_EXPERIENCE_AVAILABLE_HOURS = "data_gift_experience_available_hours";
	
	public static final String DATA_GIFT_EXPERIENCE_RECYCLE_HOURS = "data_gift_experience_recycle_hours";
	
	public static final String DATA_GIFT_EXPERIENCE_TRANSFER_FILTERS = "data_gift_experience_transfer_filters";
	
	public static final String DATA_NO_WITHDRAW_LIMIT_DAYS_EXPERIENCE = "data_no_withdraw_limit_days_experience";
	
	/**
	 * The value keeps the spelling defult from the constant's name.
	 */
	public static final String DATA_DEFULT_COUNT_IN_PAGE = "data_defult_count_in_page";
	
	public static final String DATA_PHONE_ID_UNIQUE = "data_phone_id_unique";
	
	public static final String DATA_BANK_CARD_LIMIT = "data_bank_card_limit";
	
	/**
	 * Name and value diverge here: the constant is DATA_VOCDE_REQUIRE_DAY_ITEM_COUNT but its
	 * string is data_vocde_in_day_limit, and only the string takes part in any comparison.
	 */
	public static final String DATA_VOCDE_REQUIRE_DAY_ITEM_COUNT = "data_vocde_in_day_limit";
	
	public static final String DATA_OFFLINE_REWARD_THRESHOLD = "data_offline_reward_threshold";
	
	public static final String DATA_OFFLINE_REWARD_RATE = "data_offline_reward_rate";
	
	public static final String DATA_BID_CONTINUOUS_REWARD_RATE = "data_bid_continuous_reward_rate";
	
	public static final String DATA_WITHDRAW_MIN = "data_withdraw_min";
	
	/**
	 * The value data_withdraw_fee_threshold drops the _level part that the constant's name
	 * includes.
	 */
	public static final String DATA_WITHDRAW_FEE_LEVEL_THRESHOLD = "data_withdraw_fee_threshold";
	
	public static final String DATA_WITHDRAW_FEE_LEVEL1 = "data_withdraw_fee_level1";
	
	public static final String DATA_WITHDRAW_FEE_LEVEL2 = "data_withdraw_fee_level2";
	
	public static final String DATA_WITHDRAW_NO_FEE_PER_MONTH = "data_withdraw_no_fee_per_month";
	
	public static final String DATA_WITHDRAW_RECHARGE_AMOUNT_COST_RATE = "data_withdraw_recharge_amount_cost_rate";
	
	public static final String DATA_RECHARGE_AMOUNT_FEE_DAYS = "data_recharge_amount_fee_days";
	
	public static final String DATA_VIP_FEE = "data_vip_fee";
	
	public static final String DATA_VIP_RENEWAL_MONTHES = "data_vip_renewal_monthes"; // 续费月数
	
	public static final String DATA_VIP_RENEWAL_COUNT = "data_vip_renewal_count"; // 续费多少月后可以升级
	
	public static final String DATA_DAYS_CALCULATE_REPAY = "data_days_calculate_repay";
	
	public static final String DATA_MIN_BORROW_AMOUNT = "data_min_borrow_amount";
	
	public static final String DATA_DEFAULT_CREDIT_BORROW_AMOUNT = "data_default_credit_borrow_amount";
	
	public static final String DATA_DEFAULT_BORROW_BIDDING_DAYS = "data_default_borrow_bidding_days";
	
	public static final String DATA_MIN_BORROW_BIDDING_DAYS = "data_min_borrow_bidding_days";
	
	public static final String DATA_MAX_BORROW_BIDDING_DAYS = "data_max_borrow_bidding_days";
	
	public static final String DATA_MIN_BID_AMOUNT = "data_min_bid_amount";
	
	public static final String DATA_MIN_BORROW_RATE = "data_min_borrow_rate";
	
	public static final String DATA_MAX_BORROW_RATE = "data_max_borrow_rate";
	
	public static final String DATA_MAX_BORROW_MONTHES  = "data_max_borrow_monthes";

	public static final String DATA_MIN_BORROW_DAYS = "data_min_borrow_days";

	public static final String DATA_MAX_BORROW_DAYS = "data_max_borrow_days";
	
	public static final String DATA_MIN_BORROW_REWARD_RATE = "data_min_borrow_reward_rate";
	
	public static final String DATA_MAX_BORROW_REWARD_RATE = "data_max_borrow_reward_rate";
	
	/**
	 * The value max_auto_bid_percent_user has no data_ prefix although the name starts with DATA_,
	 * so a filter on data_ would not include it; the borrow variant on the next entry has the same
	 * form.
	 */
	public static final String DATA_MAX_AUTO_BID_PERCENT_USER = "max_auto_bid_percent_user";
	
	public static final String DATA_MAX_AUTO_BID_PERCENT_BORROW = "max_auto_bid_percent_borrow";
	
	public static final String DATA_PROCESSING_BORROW_COUNT = "data_processing_borrow_count";
	
	public static final String DATA_DAY_INTEREST_FEE_RATE = "data_day_interest_fee_rate";
	
	public static final String DATA_RATE_ONLY_FEE_RATE = "data_rate_only_fee_rate";
	
	public static final String DATA_MONTH_INTEREST_FEE_RATE = "data_month_interest_fee_rate";
	
	public static final String DATA_LATE_FEE_DAY_RATE = "data_late_fee_day_rate";	// 逾期罚息
	
	public static final String DATA_VIP_PAY_RATE = "data_vip_pay_rate";
	
	public static final String DATA_NONE_VIP_PAY_RATE = "data_none_vip_pay_rate";
	
	public static final String DATA_LATE_FEE_MAX_RATE = "data_late_fee_max_rate";
	
	public static final String DATA_PLAN_EXPIRE_HOUR = "data_plan_expire_hour";
	
	public static final String DATA_AUTO_REPAY_HOUR = "data_auto_repay_hour";
	
	public static final String DATA_INTEREST_FEE_RATE = "data_interest_fee_rate";
	
	public static final String DATA_RECEIPT_TRANSFER_FEE_RATE = "data_receipt_transfer_fee_rate";
	
	public static final String DATA_HONG_BAO_MIN_TOTAL_AMOUNT = "data_hong_bao_min_total_amount";
	
	public static final String DATA_HONG_BAO_ACTION_INTERVAL = "data_hong_bao_action_interval";
	
	public static final String DATA_HONG_BAO_MIN_AMOUNT_PER_ONE = "data_hong_bao_min_amount_per_one";
	
	public static final String DATA_HONG_BAO_OPEN_DATA_MIN_OFFSET = "data_hong_bao_open_data_min_offset";
	
	public static final String DATA_HONG_BAO_MAX_AVAILABLE_DAYS = "data_hong_bao_max_available_days";
	
	public static final String DATA_SERVICE_BONUS_BID_DAY = "data_service_bonus_bid_day";
	
	public static final String DATA_SERVICE_BONUS_BID_MONTH = "data_service_bonus_bid_month";
	
	public static final String DATA_SERVICE_BONUS_BORROW_DAY = "data_service_bonus_borrow_day";
	
	public static final String DATA_SERVICE_BONUS_BORROW_MONTH = "data_service_bonus_borrow_month";
	
	public static final String DATA_SERVICE_BONUS_HANDLER_BID = "data_service_bonus_handler_bid";
	
	public static final String DATA_SERVICE_BONUS_HANDLER_BORROW = "data_service_bonus_handler_borrow";
	
	public static final String DATA_SERVICE_BONUS_HANDLER_VIP = "data_service_bonus_handler_vip";
	
	public static final String DATA_SERVICE_BONUS_VIP = "data_service_bonus_vip";
	
	public static final String DATA_SERVICE_VIEW_OTHER_SERVICE = "data_service_view_other_service";
	
	public static final String DATA_NO_VIP_BONUS_ACTIVITY = "data_no_vip_bonus_activity";
	
	public static final String DATA_SERVICE_BONUS_GO_ACCOUNT = "data_service_bonus_go_account";
	
	public static final String DATA_SERVICE_BONUS_DAYS_THRESHOLD = "data_service_bonus_days_threshold";
	
	public static final String DATA_REFERRER_BONUS = "data_referrer_bonus";
	
	public static final String DATA_REFERRED_USER_BONUS = "data_referred_user_bonus";
	
	public static final String DATA_REFERRED_INTEREST_SHARE_RATE = "data_referred_interest_share_rate";
	
	public static final String DATA_REFERRED_INTEREST_SHARE_DAYS_THRESHOLD = "data_referred_interest_share_days_threshold";
	
	/**
	 * The ti_ entries come in min/max pairs for day and month; each bound is a separate string,
	 * and nothing in this class links a minimum to its maximum.
	 */
	public static final String DATA_TI_BORROW_FIRST_HOUR = "data_ti_borrow_first_hour"; 
	
	public static final String DATA_TI_BORROW_COUNT_PER_DAY = "data_ti_borrow_count_per_day";
	
	public static final String DATA_TI_BORROW_AVAILABLE_MINS = "data_ti_borrow_available_mins";
	
	public static final String DATA_TI_BORROW_AMOUNT = "data_ti_borrow_amount";
	
	public static final String DATA_TI_MIN_TIMECOUNT_DAY = "data_ti_min_timecount_day";
	
	public static final String DATA_TI_MAX_TIMECOUNT_DAY = "data_ti_max_timecount_day";
	
	public static final String DATA_TI_MIN_TIMECOUNT_MONTH = "data_ti_min_timecount_month";
	
	public static final String DATA_TI_MAX_TIMECOUNT_MONTH = "data_ti_max_timecount_month";
	
	public static final String DATA_TI_MIN_BORROW_RATE_DAY = "data_ti_min_borrow_rate_day";
	
	public static final String DATA_TI_MAX_BORROW_RATE_DAY = "data_ti_max_borrow_rate_day";
	
	public static final String DATA_TI_MIN_BORROW_RATE_MONTH = "data_ti_min_borrow_rate_month";
	
	public static final String DATA_TI_MAX_BORROW_RATE_MONTH = "data_ti_max_borrow_rate_month";
	
	public static final String DATA_TI_BORROW_TITLE_TEM = "data_ti_borrow_title_tem";
	
	/**
	 * The invest-point amounts come in plain and activity variants for month and day; each
	 * activity value is the plain value with _activity appended, so
	 * data_money_count_invest_point_day becomes data_money_count_invest_point_day_activity.
	 */
	public static final String DATA_MONEY_COUNT_INVEST_POINT_MONTH = "data_money_count_invest_point_month";
	
	public static final String DATA_MONEY_COUNT_INVEST_POINT_DAY = "data_money_count_invest_point_day";
	
	public static final String DATA_MONEY_COUNT_INVEST_POINT_MONTH_ACTIVITY = "data_money_count_invest_point_month_activity";
	
	public static final String DATA_MONEY_COUNT_INVEST_POINT_DAY_ACTIVITY = "data_money_count_invest_point_day_activity";
	
	public static final String DATA_INVEST_POINT_COUNT_TO_ONE_MONEY = "data_invest_point_count_to_one_money";
	
	public static final String DATA_INVEST_POINT_TIME_COUNT_ACTIVITY = "data_invest_point_time_count_activity";
	
	public static final String DATA_INVEST_POINT_HANDLER = "data_invest_point_handler";
	
	public static final String DATA_VIP_ACTIVITY_RULE_URL = "data_vip_activity_rule_url";
	
	/**
	 * The weight base and step are two independent strings that differ only in their last word;
	 * this class holds no relation between them beyond the shared data_service_bonus_bid_weight_
	 * stem.
	 */
	public static final String DATA_SERVICE_BONUS_BID_WEIGHT_BASE = "data_service_bonus_bid_weight_base";
	
	public static final String DATA_SERVICE_BONUS_BID_WEIGHT_STEP = "data_service_bonus_bid_weight_step";
	
	/**
	 * Ends in an underscore like the borrow handler prefixes, so a suffix concatenated onto it
	 * needs no separator: appending 1 gives data_memcached_server_1.
	 */
	public static final String DATA_MEMCACHED_SERVER_PREFIX = "data_memcached_server_";
	
}
