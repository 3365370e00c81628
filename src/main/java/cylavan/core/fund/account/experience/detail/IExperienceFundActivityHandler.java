package cylavan.core.fund.account.experience.detail;

import java.math.BigDecimal;
import java.util.Date;

import cylavan.core.activity.IActivityHandler;
import cylavan.core.activity.CylaVanActivity;

/**
 * 体验金活动处理接口
 * 
 *
 */
public interface IExperienceFundActivityHandler extends IActivityHandler {
    
    /**
     * 为用户投放体验金（按默认金额投放）
     * 
     * @param activity 活动源
     * @param userId 用户Id
     * @param time 当前时间
     */
    void giveAmountTX(CylaVanActivity activity, Long userId, Date time);

    /**
     * 为用户投放指定金额体验金
     * 
     * @param activity 活动源
     * @param userId 用户Id
     * @param amount 投放金额
     * @param time 当前时间
     */
    void giveAmountTX(CylaVanActivity activity, Long userId, BigDecimal amount, Date time);
}
