/*
 * Previews the payments and earnings of a loan without saving anything. It builds an in-memory
 * borrow and a single bid from the arguments. It hands them to the interest calculator chosen by
 * the calculation type, together with the caller's plan lists and map. It then totals interest,
 * interest fees and bid reward into that map. The caller owns the lists and map and reads the
 * results from them afterwards.
 */
package cylavan.core.borrowing.calculator.predict;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.core.logic.LogicAbstract;
import luna.data.EntityAbstract;
import luna.util.ArrayUtil;

import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.bid.reward.ICylaVanBidRewardLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.calculator.ICalculator;
import cylavan.core.borrowing.calculator.InterestCalculationType;
import cylavan.core.borrowing.calculator.InterestCalculatorUtil;
import cylavan.core.borrowing.plan.receipt.ICylaVanReceiptPlanLogic;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.user.CylaVanUser;

import org.springframework.stereotype.Service;

@Service("iCylaVanProfitCalculatorLogic")
public class CylaVanProfitCalculatorLogic extends LogicAbstract<EntityAbstract>
        implements ICylaVanProfitCalculatorLogic {

    @Override
    public void calculateData(BigDecimal amount, BigDecimal rate, int timeCount, BigDecimal rewardRate,
                              InterestCalculationType calculationType, List<CylaVanRepaymentPlan> repaymentPlans,
                              List<CylaVanReceiptPlan> receiptPlans, Map<String, Object> otherData, Date time) {
        // A plain new borrow holding only the arguments; nothing in this method stores it.
        CylaVanBorrow borrow = new CylaVanBorrow();

        borrow.setInterestCalculationType(calculationType);
        borrow.setAmount(amount);
        borrow.setRate(rate);
        borrow.setRewardRate(rewardRate);
        borrow.setTimeCount(timeCount);

        // One bid with id 0 whose amount and available amount both equal the loan amount, so the
        // calculator works as if one lender took the whole loan.
        CylaVanBid bidDemo = new CylaVanBid();
        bidDemo.setCylaVanBidId(0L);
        bidDemo.setAmount(borrow.getAmount());
        bidDemo.setAvailableAmount(bidDemo.getAmount());
        List<CylaVanBid> bids = ArrayUtil.toList(bidDemo);

//key:userId value:CylaVanUser
        Map<Long, CylaVanUser> users = new HashMap<>();

        ICalculator calculator = InterestCalculatorUtil.getCalculator(borrow.getInterestCalculationType());
        calculator.calculate(borrow, bids, users, time, repaymentPlans, receiptPlans, otherData);
        // Runs after the calculator on the same receiptPlans list, so it totals whatever plans the
        // list holds at that point.
        calculateSum(borrow, bids, time, repaymentPlans, receiptPlans, otherData);
    }

    /**
     * Walks every receipt plan, adding its calculated interest to interestSum and the fee that
     * receiptPlanLogic charges that plan's user on that interest to interestFee; an empty list
     * leaves both at zero.
     */
    private void calculateSum(CylaVanBorrow borrow, List<CylaVanBid> bids, Date time,
                              List<CylaVanRepaymentPlan> repaymentPlans, List<CylaVanReceiptPlan> receiptPlans,
                              Map<String, Object> extra) {
        BigDecimal interestSum = BigDecimal.ZERO;
        BigDecimal interestFee = BigDecimal.ZERO;
        ICylaVanReceiptPlanLogic receiptPlanLogic = getService(ICylaVanReceiptPlanLogic.class);
        for (CylaVanReceiptPlan p : receiptPlans) {
            interestFee = interestFee.add(receiptPlanLogic.getInterestFee(p.getUserId(),
                    p.getInterestCalculated()));
            interestSum = interestSum.add(p.getInterestCalculated());
        }

        ICylaVanBidRewardLogic logic = this.getService(ICylaVanBidRewardLogic.class);

        BigDecimal reward = logic.getBidRewards(borrow, bids, null);

        // Only the net figure is rounded; for example a sum of 100.005 and a fee of 10 give
        // 90.005, which HALF_UP turns into 90.01, while the sum and fee are stored unrounded.
        BigDecimal interestActual = interestSum.subtract(interestFee);
        interestActual = interestActual.setScale(2, RoundingMode.HALF_UP);
        extra.put("PARAM_INTEREST_FEE", interestFee);
        extra.put("PARAM_INTEREST_SUM", interestSum);
        extra.put("PARAM_INTEREST_ACTUAL", interestActual);
        extra.put("PARAM_REWARD", reward);
    }
}
