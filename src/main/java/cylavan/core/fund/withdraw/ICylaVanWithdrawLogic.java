/*
 * Logic contract for withdrawals that brings together CRUD, caching, paging from cache and
 * auditing, with queries for counts, fee and limit settings, applying for a withdrawal and getting
 * the authority key an auditor must hold.
 */
package cylavan.core.fund.withdraw;

import java.math.BigDecimal;
import java.util.Date;

import luna.core.bizz.auditing.IAuditingLogic;
import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.user.cache.IPageFromCache;

public interface ICylaVanWithdrawLogic extends ILogic<CylaVanWithdraw>, ILogicCache, IPageFromCache<CylaVanWithdraw>, IAuditingLogic {

    public int getWithdrawTransferingCount();

    public int getWithdrawAuditingCount();

    /**
     * 判断用户是否提现过
     * 
     * @param userId
     * @return
     */
    public boolean isUserWithdrawAlready(Long userId);

    /**
     * 获取当前月的提现次数
     * 
     * @param userId
     * @param time
     * @return
     */
    int getWithdrawCountThisMonth(Long userId, Date time);

    /**
     * Configured fee and cost parameters: the free withdrawals per month, the minimum amount, the
     * cost days and rate, and the two fee levels with the threshold that separates them.
     */
    int getFeeFreeCountPerMonth();

    BigDecimal getWithdrawMinAmount();

    int getWithdrawCostDays();

    BigDecimal getWithdrawCostRate();

    BigDecimal getWithdrawFeeLevel1();

    BigDecimal getWithdrawFeeLevel2();

    BigDecimal getWithdrawFeeLevelThreshold();

    /**
     * 申请提现
     * 
     * @param userId
     * @param amount
     * @param bankId
     * @param requestTime
     */
    public CylaVanWithdraw applyWithdrawTX(Long userId, BigDecimal amount, Long bankId, Date requestTime);

    /**
     * The audit handler passes this key to checkAuth, so an auditor without it cannot change the
     * withdrawal's state.
     */
    String getAuditAuthorityKey(Long withdrawId);
}
