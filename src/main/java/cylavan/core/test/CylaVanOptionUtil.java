/*
 * Builds the test-time option set for the P2P layer and stores it in one batch. initOption4Testing
 * starts from the base map returned by LunaOptionUtil.getTestingOptions. It then adds or
 * overwrites keys for user-service wiring, recharge and withdrawal fees, borrow and bid limits,
 * hong_bao rules, service bonus rates and handlers, experience-borrow settings, investment point
 * rates, the system borrower and SMS templates. Finally it passes the whole map to
 * LunaOptionUtil.insertOptionBatch4TestTX. A key put twice keeps only its last value, and nothing
 * put after the insert call is stored by this method.
 */
package cylavan.core.test;

import java.math.BigDecimal;
import java.util.Map;

import luna.core.bizz.test.LunaOptionUtil;
import luna.util.ConstConfig;
import luna.util.MiscUtil;

import cylavan.core.user.integral.InvestIntegralActivityHandler;
import cylavan.core.user.service.bonus.handler.ServiceBonusHandlerBidDayFixedMonthCalculte;
import cylavan.core.user.service.bonus.handler.ServiceBonusHandlerBorrowDayMonthFixedRate;

public final class CylaVanOptionUtil {
	/**
	 * Must run before anything reads these options, because the values only reach storage through
	 * the final batch insert. The value types are mixed (String, Integer, Double, BigDecimal), so
	 * each key is stored with the type of the literal put here.
	 */
	public static void initOption4Testing(){
		final Map<String, Object> data = LunaOptionUtil.getTestingOptions();
		data.put("web_userDetailsService","cylaVanUserDetailsService");
		data.put("file_modify_decision_maker","canModifyFileDecisionMakerP2p");
		
		data.put("web_recharge_result_url","/rechargeonline/result.htm");
		
        data.put("data_offline_reward_threshold","10000.00");//离线充值的金额阀值
        data.put("data_offline_reward_rate","0.001");//离线充值的费率
        data.put("data_withdraw_min","50.00");//提现最小金额
        // Per the key comments, with these values a 30000 withdrawal is below the 50000 threshold
        // and costs the level1 fee of 2.00. A withdrawal of 50000 or more costs the level2 fee of
        // 5.00.
        data.put("data_withdraw_fee_threshold","50000");//提现费率阀值 当提现金额等于或高于此值时 
        data.put("data_withdraw_fee_level1","2.00");//提现费率一级                   1-50000 2元                                                               提现
        data.put("data_withdraw_fee_level2","5.00");//提现费率二级                   50000以上 5元
        data.put("data_withdraw_recharge_amount_cost_rate","0.005");//离线充值会产生手续费,提现时可以扣除此手续费
        data.put("data_no_withdraw_limit_days_experience",7);//体验金失效后多少天内提现不受最小金额限制
        data.put("data_vip_fee","120.00");//vip的费用
        data.put("data_default_credit_borrow_amount","8000.00");//默认的信用额度
        data.put("data_min_borrow_amount","800.00");//最小的借款金额
        data.put("data_min_borrow_rate","0.0100");//最小的借款利率
        data.put("data_max_borrow_rate","0.2400");//最大的借款利率
        data.put("data_max_borrow_monthes",12);//最大的借款时长 月
        data.put("data_min_borrow_days",1);//最小的借款时长 天
        data.put("data_max_borrow_days",90);//最大的借款时长 天
        data.put("data_min_borrow_reward_rate","0.0050");//最小的投标奖励利率
        data.put("data_max_borrow_reward_rate","0.2000");//最大的投标奖励利率
        data.put("data_default_borrow_bidding_days",5);//默认的可以投标天数
        data.put("data_min_borrow_bidding_days",1);//最小的可以投标天数
        data.put("data_max_borrow_bidding_days",7);//最大的可以投标天数
        // 50d is stored as a Double, while the neighbouring amounts are Strings. The stored type
        // follows the Java literal, not the meaning of the key.
        data.put("data_min_bid_amount",50d);//最小的投标金额
        data.put("max_auto_bid_percent_user", "0.2000");//最大的自动投标比例(账户余额)
        data.put("max_auto_bid_percent_borrow", "0.8000");//最大的自动投标比例(被投标金额)
        data.put("data_hong_bao_open_data_min_offset",30);//最小的开奖时差(天)
        data.put("data_hong_bao_min_amount_per_one",0.1);//最小的单个红包开奖金额(元)
        data.put("data_hong_bao_min_total_amount",10);//最小的红包开奖总金额(元)
        data.put("data_hong_bao_max_available_days",3);//红包最大的有效期限(天)
        data.put("data_hong_bao_action_interval",10);//红包的操作间隔
        
    	// These rates are built from strings so BigDecimal holds the exact decimal value. new
    	// BigDecimal(0.0003) built from a double would carry binary rounding error.
    	final BigDecimal rateDayBorrow = new BigDecimal("0.0003");//借款按天的费率
    	final BigDecimal rateMonthBorrow = new BigDecimal("0.0021");//借款按月的费率
    	final BigDecimal rateDayBid = new BigDecimal("0.0013");//投标按天的费率
    	final BigDecimal rateMonthBid = new BigDecimal("0.0041");//投标按月的费率
    	// The same threshold value goes into the options and decides day versus month
    	// classification. With 30, a 20-day term falls in the day class and a 30-day term in the
    	// other class, as the comment on this line states.
    	final int dayThreshold = 30;//分类统计的天数阀值(按天小于此值时，其他大于等于此值时)
        data.put("data_service_bonus_vip",new BigDecimal("30.00"));
        data.put("data_service_bonus_days_threshold",dayThreshold);
        data.put("data_service_bonus_borrow_day",rateDayBorrow);
        data.put("data_service_bonus_borrow_month",rateMonthBorrow);
        data.put("data_service_bonus_bid_day",rateDayBid);
        data.put("data_service_bonus_bid_month",rateMonthBid);
        // Both handler keys store a bean name derived from the class through
        // MiscUtil.getBeanNameFirstCharLowcase. Renaming either handler class therefore changes
        // the stored value along with it.
        data.put("data_service_bonus_handler_bid",MiscUtil.getBeanNameFirstCharLowcase(ServiceBonusHandlerBidDayFixedMonthCalculte.class));
        data.put("data_service_bonus_handler_borrow",MiscUtil.getBeanNameFirstCharLowcase(ServiceBonusHandlerBorrowDayMonthFixedRate.class));
        
        data.put("data_ti_borrow_count_per_day", 1);//每天自动发布体验标的最大数量
        data.put("data_ti_borrow_available_mins", 60);//体验标投标截止时间(分钟)
        data.put("data_ti_borrow_amount", 30000d);//体验标借款金额
        data.put("data_ti_min_timecount_day", 20);//体验标按天借款期限下限
        data.put("data_ti_max_timecount_day", 30);//体验标按天借款期限上限
        data.put("data_ti_min_timecount_month", 1);//体验标按月借款期限下限
        data.put("data_ti_max_timecount_month", 3);//体验标按月借款期限上限
        data.put("data_ti_min_borrow_rate_day", 0.2d);//体验标按天借款利率下限
        data.put("data_ti_max_borrow_rate_day", 0.224d);//体验标按天借款利率上限
        data.put("data_ti_min_borrow_rate_month", 0.18d);//体验标按月借款利率下限
        data.put("data_ti_max_borrow_rate_month", 0.20d);//体验标按月借款利率上限
        // %1$s is a positional format placeholder that a later String.format-style call fills in.
        data.put("data_ti_borrow_title_tem", "体验标[%1$s期]");//体验标的标题模版
        data.put("data_recycle_experience_amount", 1000d);//自动回收的体验标的金额
        data.put("data_recycle_experience_available_hours", 1);//自动回收的体验标的可用小时时长
        data.put("data_gift_experience_amount", 800d);//自动赠与的体验标(体验金)的金额
        data.put("data_gift_experience_available_hours", 2);//自动赠与的体验标(体验金)的可用小时时长
        data.put("data_gift_experience_recycle_hours", 3);//自动赠与的体验标(体验金)的回收小时时长
        
        data.put("data_invest_point_time_count_activity", 2);//活动的投资积分时长
        // Reading the keys as their comments describe, 600 invested yields 6 monthly points
        // (600/100) or 2 daily points (600/300). During an activity it yields 12 (600/50) or 3
        // (600/200). 100 points convert to 1 yuan.
        data.put("data_money_count_invest_point_month",100);//多少金额兑换一个月度的投资积分
        data.put("data_money_count_invest_point_day",300);//多少金额兑换一个每日的投资积分
        data.put("data_money_count_invest_point_month_activity",50);//活动时多少金额兑换一个月度的投资积分
        data.put("data_money_count_invest_point_day_activity",200);//活动时多少金额兑换一个每日的投资积分
        data.put("data_invest_point_count_to_one_money",100);//多少投资积分兑换1元
        // Stores the derived bean name, like the service bonus handler keys above.
        data.put("data_invest_point_handler",MiscUtil.getBeanNameFirstCharLowcase(InvestIntegralActivityHandler.class));
        
		// These three keys come from ConstConfig constants rather than literals, so they stay in
		// step with any code that reads the same constants.
		data.put(ConstConfig.SYS_BORROWER_EMAIL,"borrower@test.com");
		data.put(ConstConfig.SYS_BORROWER_PHONE,"13800001111");
		data.put(ConstConfig.SYS_BORROWER_CREDIT_AMOUNT,10000000d);
		
		//短信模版
		final String prefix = "sms_tem_";
		// Every template uses positional placeholders (%1$s, %2$s …) filled by a format call.
		// Every key is built from prefix, so changing prefix renames all seven templates at once.
		data.put(prefix+"withdraw_rejected","\u60a8\u597d\uff0c%1$s\uff0c\u60a8\u6709\u4e00\u4e2a\u63d0\u73b0\u7533\u8bf7\u5ba1\u6838\u88ab\u62d2\u7edd");
		data.put(prefix+"withdraw_failed","\u60a8\u597d\uff0c%1$s\uff0c\u60a8\u6709\u4e00\u4e2a\u63d0\u73b0\u7533\u8bf7\u8f6c\u8d26\u672a\u6210\u529f\uff0c\u8bf7\u68c0\u67e5\u94f6\u884c\u8d26\u6237\u540e\u91cd\u65b0\u7533\u8bf7\uff0c\u8c22\u8c22");
		data.put(prefix+"withdraw_ok","\u60a8\u597d\uff0c%1$s\uff0c\u60a8\u6709\u4e00\u4e2a\u63d0\u73b0\u7533\u8bf7\u5df2\u7ecf\u8f6c\u8d26\uff0c\u5230\u8d26\u65f6\u95f4\u89c6\u94f6\u884c\u7cfb\u7edf\u5904\u7406\u60c5\u51b5\u800c\u5b9a\uff0c\u8bf7\u67e5\u9605");
		data.put(prefix+"withdraw_noteinfo","\u7528\u6237%1$s\u7533\u8bf7\u63d0\u73b0%2$s\u5143");
		data.put(prefix+"bid_faided","\u60a8\u597d\uff0c%1$s\uff0c\u60a8\u7684\u6295\u6807\u7531\u4e8e\u501f\u6b3e%2$s\uff0c\u6295\u6807\u91d1\u989d%3$s\u5143\u5df2\u7ecf\u89e3\u51bb\u8fd4\u56de\u5230\u60a8\u7684\u8d26\u6237");
		data.put(prefix+"bid_ok","\u60a8\u597d\uff0c%1$s\uff0c\u60a8\u7684\u6295\u6807%2$s\u5143\u5df2\u7ecf\u6210\u529f\uff0c\u671f\u9650%3$s\uff0c\u51c0\u5229\u606f%4$s\u5143\uff0c\u6295\u6807\u5956\u52b1%5$s\u5143");
		data.put(prefix+"receipt","\u60a8\u597d\uff0c%1$s\uff0c\u60a8\u6709\u65b0\u7684\u56de\u6b3e\uff0c\u51c0\u6536\u6b3e%2$s\u5143\uff0c\u51c0\u5229\u606f%3$s\u5143\uff0c\u7ba1\u7406\u8d39%4$s\u5143");
		
		// Persists everything gathered above in a single call.
		LunaOptionUtil.insertOptionBatch4TestTX(data);
	}
}
