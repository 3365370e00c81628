/*
 * Contract that each account-type service implements; AccountAmountLogicUtil finds these beans in
 * the Spring context and indexes them by getAccountAmountType. It covers reading balances for one
 * user or for many, keyed by user id, in several variants: NoTran, IfTX, IfCreate. It also covers
 * changing available amounts with or without a CylaVanFundTally record, freezing and unfreezing,
 * and subtracting frozen amounts.
 */
package cylavan.core.fund.account;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import luna.core.bizz.basicdata.user.ConditionUser;
import luna.core.logic.ILogic;

import cylavan.core.fund.tally.FundTallyType;
import cylavan.core.fund.tally.CylaVanFundTally;

public interface ICylaVanAccountAmountLogic<T extends ICylaVanAccountAmount> extends ILogic<T> {
    /**
     * Should differ between implementations, since AccountAmountLogicUtil keys its map by this
     * value and a duplicate replaces the earlier bean.
     */
    AccountAmountType getAccountAmountType();

    <C extends CylaVanAccountAmountCondition> Class<C> getConditionClass();

    <C extends ConditionUser<T>> T getAccountAmountData(Long userId);

    Map<Long, ICylaVanAccountAmount> getAccountAmountData(List<Long> userIds);

    Map<Long, ICylaVanAccountAmount> getAccountAmountData(Set<Long> userIds);

    T getAccountAmountDataIfNoTran(Long userId);

    T getAccountAmountDataIfTX(Long userId);

    T getAccountAmountDataIfCreate(Long userId);

    /**
     * 修改可用金额，并不创建流水
     *
     * @param account
     * @param amount
     */
    T modifyAvailableAmountNoTran(T account, BigDecimal amount);

    /**
     * Unlike modifyAvailableAmountNoTran, this variant takes a user id rather than an account and
     * returns the tally record for the change.
     */
    CylaVanFundTally modifyAvailableAmountWithTallyCreateNoTran(Long userId, FundTallyType tallyType, BigDecimal amount, Long relatedId, String memo, Date fundDate);

    void freezeAmountNoTran(T account, BigDecimal amount);

    void unfreezeAmountNoTran(T account, BigDecimal amount);

    T subtractFrozenAmountNoTran(Long userId, BigDecimal amount, Date fundDate);

    CylaVanFundTally subtractFrozenAmountWithTallyCreateNoTran(Long userId, FundTallyType tallyType, BigDecimal amount, Long relatedId, String memo, Date fundDate);
}
