/*
 * Logic contract for user integral records, with cache and paged cache access. It covers reading a
 * user's integral, adding points earned by a bid, exchanging points, and the configured rates.
 */
package cylavan.core.user.integral;

import java.util.Date;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;
import luna.util.oplog.LunaOpReturn;

import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.user.cache.IPageFromCache;
import cylavan.core.user.integral.detail.CylaVanUserIntegralDetail;

/**
 * InvestIntegralActivityHandler calls addInvestIntegralNoTran and uses the id of the detail it
 * returns when it writes the activity log, so a non-null result is expected there.
 */
public interface ICylaVanUserIntegralLogic
        extends ILogic<CylaVanUserIntegral>, ILogicCache,
        IPageFromCache<CylaVanUserIntegral> {

    /**
     * 获取用户个人积分
     */
    public CylaVanUserIntegral getUserIntegralTX(Long userId);

    /**
     * 增加投资积分
     *
     * @param bid
     * @param point                  积分数量
     * @param isIntegralActivityEnabled
     */
    public CylaVanUserIntegralDetail addInvestIntegralNoTran(CylaVanBid bid, int point,
                                                             Date time, boolean isIntegralActivityEnabled);

    /**
     * 兑现积分
     *
     * @param userId
     * @param integral
     * @param time
     * @return
     */
    public LunaOpReturn exchangeIntegralTX(Long userId,
                                           int integral, Date time);

    /**
     * 获得积分比例：多少积分兑换一元
     *
     * @return
     */
    public Integer getInvestIntegrals4OneYaun();

    /**
     * 月标用户获取一个点券所需投标金额
     *
     * @return
     */
    public Integer getInvestMoney4OneInvestIntegralsMonth();

    /**
     * 天标用户获取一个点券所需投标金额
     *
     * @return
     */
    public Integer getInvestMoney4OneInvestIntegralsDay();

}
