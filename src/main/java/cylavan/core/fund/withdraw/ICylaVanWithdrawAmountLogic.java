/*
 * Contract for withdrawal amount rules: fee and cost for an amount, the most that can be withdrawn
 * from recharged, receipt and common funds, and the breakdown of a requested amount into those
 * parts, given as a list or as a map.
 */
package cylavan.core.fund.withdraw;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.core.logic.ILogic;
import luna.data.EntityAbstract;

public interface ICylaVanWithdrawAmountLogic extends ILogic<EntityAbstract> {

    /**
     * String names for the parts of a withdrawal amount: common, receipt, recharge, recharge fee,
     * fee and cost.
     */
    String PARAM_AMOUNT_COMMON = "common";
    String PARAM_AMOUNT_RECEIPT = "receipt";
    String PARAM_AMOUNT_RECHARGE = "recharge";
    String PARAM_AMOUNT_RECHARGE_FEE = "feeRecharge";
    String PARAM_AMOUNT_FEE = "fee";
    String PARAM_AMOUNT_COST = "cost";

    BigDecimal getFee(BigDecimal amount);

    BigDecimal getCostRate();

    BigDecimal getCost(BigDecimal amount);

    BigDecimal getWithdrawMaxFee(Long userId, Date time);

    BigDecimal getWithdrawMaxRechargeAmountCost(Long userId, Date time);

    /**
     * 获取该用户可以提现、兑现的极限金额(即充值转入的金额)
     */
    BigDecimal getCanWithdrawMaxRechargeAmount(Long userId, Date time);

    /**
     * 获取该用户可以提现、兑现的极限金额(即奖励金额或红包)
     * 
     * @param userId
     * @return
     */
    BigDecimal getCanWithdrawMaxReceiptAmount(Long userId);

    /**
     * 获取该用户可以提现、兑现的极限金额(即剩余可用金额(即普通金额))
     * 
     * @param userId
     * @return
     */
    BigDecimal getCanWithdrawMaxCommonAmount(Long userId);

    /**
     * 获取可提现的最大金额
     * 
     * @param userId
     * @param time
     * @return
     */
    BigDecimal getCanWithdrawMaxAmount(Long userId, Date time);

    List<BigDecimal> getWithdrawAmountMakeUp(Long userId, BigDecimal amount, Date time);

    /**
     * The endpoint copies every entry of this map into its JSON reply, so each key becomes a field
     * the client sees.
     */
    Map<String, BigDecimal> getWithdrawAmountMakeUpMap(Long userId, BigDecimal amount, Date time);
}
