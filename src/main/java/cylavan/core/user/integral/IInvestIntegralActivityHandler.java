/*
 * Extends the activity handler contract with operations for the investment point activity.
 */
package cylavan.core.user.integral;

import java.util.Date;

import cylavan.core.activity.IActivityHandler;
import cylavan.core.activity.CylaVanActivityWrapper;

/**
 * InvestIntegralTask finds an implementation by the configured handler name and calls
 * handleInvestIntegral.
 */
public interface IInvestIntegralActivityHandler extends IActivityHandler {

    /**
     * 判断投资积分活动是否启用
     *
     * @return
     */
    public boolean isInvestIntegralActivityEnabled();

    /**
     * 获得投资积分活动Wrappper
     *
     * @param time
     * @return
     */
    public CylaVanActivityWrapper getRelatedActivityWrapper(Date time);

    /**
     * 处理投资积分，返回已处理的记录条数
     *
     * @param time
     * @return
     */
    public int handleInvestIntegral(Date time);
}
