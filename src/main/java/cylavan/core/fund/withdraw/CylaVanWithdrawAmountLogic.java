/*
 * Works out withdrawal fees, interest-style cost and maximum withdrawable amounts for a user, by
 * combining the available balances that the recharge, receipt and common account logics report.
 * The fee is a flat amount from one of two tiers, chosen against a configured threshold, and it is
 * waived while the user's withdrawals this month are below a configured free count. The cost
 * applies a configured rate to recharge money that is not covered by the free allowance.
 * getFeeWithThreshold turns a gross amount into a [fee, net] pair that the max-amount methods and
 * getWithdrawAmountMakeUp rely on. getWithdrawAmountMakeUpMap reads the seven-element make-up list
 * by position, so the two must keep the same order.
 */
package cylavan.core.fund.withdraw;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.core.logic.LogicAbstract;
import luna.data.EntityAbstract;
import luna.util.ArrayUtil;
import luna.util.WebEnv;

import cylavan.core.fund.account.AccountAmountType;
import cylavan.core.fund.account.ICylaVanAccountAmountLogic;
import cylavan.core.fund.account.CylaVanAccountAmount;
import cylavan.core.fund.account.all.ICylaVanAccountAllLogic;
import cylavan.core.fund.account.common.ICylaVanAccountCommonLogic;
import cylavan.core.fund.account.receipt.ICylaVanAccountReceiptLogic;
import cylavan.core.fund.account.recharge.ICylaVanAccountRechargeLogic;
import cylavan.core.fund.account.recharge.CylaVanAccountRecharge;
import cylavan.core.fund.tally.FundTallyType;

import org.springframework.stereotype.Service;

@Service("iCylaVanWithdrawAmountLogic")
public class CylaVanWithdrawAmountLogic extends LogicAbstract<EntityAbstract> implements ICylaVanWithdrawAmountLogic {

	/**
	 * Null or non-positive amounts, and both tiers at or below zero, give 0.00. Otherwise tier one
	 * applies up to and including the threshold and tier two above it, e.g. threshold 100, tiers 2
	 * and 5: 100 gives 2 and 100.01 gives 5.
	 */
	@Override
	public BigDecimal getFee(BigDecimal amount) {
		BigDecimal zero = new BigDecimal("0.00");
		if (amount == null || amount.compareTo(zero) <= 0) {
			return zero;
		}
		ICylaVanWithdrawLogic withdrawLogic = getService(ICylaVanWithdrawLogic.class);
		BigDecimal feeLevel1 = withdrawLogic.getWithdrawFeeLevel1();
		BigDecimal feeLevel2 = withdrawLogic.getWithdrawFeeLevel2();
		
		if (isNoFee(feeLevel1, feeLevel2)) {
			return zero;
		}
		BigDecimal threshold = withdrawLogic.getWithdrawFeeLevelThreshold();
		if (amount.compareTo(threshold) <= 0) {
			return feeLevel1;
		} else {
			return feeLevel2;
		}
	}
	
	/**
	 * Takes a gross amount that includes the fee and returns [fee, net]. While the monthly free
	 * count is not used up, the fee is 0.00 and the net equals the gross.
	 */
	private List<BigDecimal> getFeeWithThreshold(BigDecimal withdrawAmount, Long userId, Date time) {
		BigDecimal fee = new BigDecimal("0.00");
		
		if (isNoFee()) {
			return ArrayUtil.toList(new BigDecimal[]{fee, withdrawAmount});
		}
		
		ICylaVanWithdrawLogic withdrawLogic = getService(ICylaVanWithdrawLogic.class);

		// 检查是否有免手续费次数
		boolean noFeeByFeeFreeCountPerMonth = false;
		int feeFreeCountPerMonth = withdrawLogic.getFeeFreeCountPerMonth();
		if (feeFreeCountPerMonth > 0) {
			// The check is strictly below, so with 3 free withdrawals a user who has already made
			// 3 this month is charged.
			int count = withdrawLogic.getWithdrawCountThisMonth(userId, time);
			if (count < feeFreeCountPerMonth) {
				noFeeByFeeFreeCountPerMonth = true;
			}
		}
		
		if (!noFeeByFeeFreeCountPerMonth) {
			BigDecimal threshold = withdrawLogic.getWithdrawFeeLevelThreshold();
			BigDecimal availableAmountWithoutCost = getCanWithdrawMaxAmountIncludeFee(userId, time);
			// In the critical case the net is capped at the threshold with the tier-one fee. E.g.
			// threshold 100, tiers 2 and 5, balance 104: tier two would net only 99, so the result
			// is fee 2 and net 100.
			if (this.isThresholdCriticalCondition(withdrawAmount, availableAmountWithoutCost)) {
				BigDecimal feeLevel1 = withdrawLogic.getWithdrawFeeLevel1();
				fee = feeLevel1;
				withdrawAmount = threshold;
			} else {
				fee = getFee(withdrawAmount);
				// E.g. gross 500 above a threshold of 100 with tier two 5 gives a net of 495.
				withdrawAmount = withdrawAmount.subtract(fee);
			}
		}
		return ArrayUtil.toList(new BigDecimal[]{fee, withdrawAmount});
	}
	
	/**
	 * 计算取现金额是否是临界条件
	 * @param withdrawAmount
	 * @param availableAmountWithoutCost
	 * @return
	 */
	private boolean isThresholdCriticalCondition(BigDecimal withdrawAmount, BigDecimal availableAmountWithoutCost) {
		ICylaVanWithdrawLogic withdrawLogic = getService(ICylaVanWithdrawLogic.class);
		BigDecimal threshold = withdrawLogic.getWithdrawFeeLevelThreshold();
		// Only amounts above the threshold can be critical.
		if (withdrawAmount.compareTo(threshold) > 0) {
			BigDecimal feeLevel2 = withdrawLogic.getWithdrawFeeLevel2();
			// threshold plus the tier-two fee is the gross that would net exactly the threshold
			// under tier two. Any balance at or below it would pay the bigger fee for a net no
			// larger than the threshold.
			BigDecimal maxLevel1WithdrawAmountFeeSum = threshold.add(feeLevel2);
			if (availableAmountWithoutCost.compareTo(maxLevel1WithdrawAmountFeeSum) <= 0) {
				return true;
			}
			return false;
		}
		return false;
	}
	
	private boolean isNoFee(BigDecimal feeLevel1, BigDecimal feeLevel2) {
		BigDecimal zero = new BigDecimal("0.00");
		// Fees are waived only when both tiers are non-positive; one positive tier is enough to
		// charge.
		if (feeLevel1.compareTo(zero) <= 0 && feeLevel2.compareTo(zero) <= 0) {
			return true;
		}
		return false;
	}

	@Override
	public BigDecimal getCost(BigDecimal amount) {
		BigDecimal zero = new BigDecimal("0.00");
		if (amount == null || amount.compareTo(zero) <= 0) {
			return zero;
		}
		// E.g. amount 1000 at rate 0.0060 gives 6.00 after HALF_UP rounding to two places.
		BigDecimal costRate = getCostRate();
		if (costRate.compareTo(new BigDecimal("0.0000")) <= 0) {
			return zero;
		} else {
			return amount.multiply(costRate).setScale(2, RoundingMode.HALF_UP);
		}
	}

	@Override
	public BigDecimal getCostRate() {
		// The configured rate is rounded to four places, e.g. 0.00555 becomes 0.0056.
		return WebEnv.SINGLETON.getConfig("data_withdraw_recharge_amount_cost_rate", BigDecimal.class).setScale(4, RoundingMode.HALF_UP);

	}

	@Override
	public BigDecimal getCanWithdrawMaxAmount(Long userId, Date time) {
		// The gross maximum still contains the fee, so the net is taken from index 1 of the [fee,
		// net] pair.
		BigDecimal maxIncludeFee = getCanWithdrawMaxAmountIncludeFee(userId, time);
		List<BigDecimal> amoutData = getFeeWithThreshold(maxIncludeFee, userId, time);
		return amoutData.get(1);
	}
	
	private BigDecimal getCanWithdrawMaxAmountIncludeFee(Long userId, Date time) {
		// The recharge part already has its reserved cost taken off; the receipt and common
		// balances are added in full.
		return getCanWithdrawMaxRechargeAmount(userId, time).add(getCanWithdrawMaxReceiptAmount(userId)).add(getCanWithdrawMaxCommonAmount(userId));
	}

	@Override
	public BigDecimal getWithdrawMaxFee(Long userId, Date time) {
		BigDecimal maxIncludeFee = getCanWithdrawMaxAmountIncludeFee(userId, time);
		List<BigDecimal> amoutData = getFeeWithThreshold(maxIncludeFee, userId, time);
		return amoutData.get(0);
	}
	
	private boolean isNoFee() {
		ICylaVanWithdrawLogic withdrawLogic = getService(ICylaVanWithdrawLogic.class);
		BigDecimal feeLevel1 = withdrawLogic.getWithdrawFeeLevel1();
		BigDecimal feeLevel2 = withdrawLogic.getWithdrawFeeLevel2();
		return isNoFee(feeLevel1, feeLevel2);
	}

	@Override
	public BigDecimal getWithdrawMaxRechargeAmountCost(Long userId, Date time) {
		ICylaVanAccountRechargeLogic rechargeLogic = getService(ICylaVanAccountRechargeLogic.class);
		CylaVanAccountRecharge accountRecharge = rechargeLogic.getAccountAmountData(userId);
		return getWithdrawMaxRechargeAmountCost(userId, time, accountRecharge);
	}
	
	private BigDecimal getWithdrawMaxRechargeAmountCost(Long userId, Date time, CylaVanAccountRecharge accountRecharge) {
		if (accountRecharge != null) {
			ICylaVanAccountRechargeLogic rechargeLogic = getService(ICylaVanAccountRechargeLogic.class);
			BigDecimal feeAmount = rechargeLogic.getFeeAmount(userId, time, accountRecharge);
			BigDecimal maxCanWithdrawFeeAmount = this.getRechargeAmountMaxCanWithdrawFeeAmount(feeAmount);
			// Reserves feeAmount minus feeAmount/(1+rate), with the division rounded down. E.g.
			// 100.60 at rate 0.0060: 100.60/1.006 = 100.00, so 0.60 is reserved.
			return feeAmount.subtract(maxCanWithdrawFeeAmount);
		} else {
			return new BigDecimal("0.00");
		}
	}

	@Override
	public BigDecimal getCanWithdrawMaxRechargeAmount(Long userId, Date time) {
		ICylaVanAccountRechargeLogic rechargeLogic = getService(ICylaVanAccountRechargeLogic.class);
		CylaVanAccountRecharge accountRecharge = rechargeLogic.getAccountAmountData(userId);
		if (accountRecharge != null) {
			BigDecimal cost = this.getWithdrawMaxRechargeAmountCost(userId, time, accountRecharge);
			// E.g. an available recharge balance of 200 with a 0.60 reservation allows 199.40.
			return accountRecharge.getAvailableAmount().subtract(cost).setScale(2, RoundingMode.HALF_UP);
		} else {
			return new BigDecimal("0.00");
		}
	}
	
	private BigDecimal getRechargeAmountMaxCanWithdrawFeeAmount(BigDecimal feeAmount) {
		BigDecimal divide = this.getCostRate().add(BigDecimal.ONE);
		return feeAmount.divide(divide, 2, RoundingMode.DOWN);
	}

	@Override
	public BigDecimal getCanWithdrawMaxReceiptAmount(Long userId) {
		return this.getCanWithdrawMaxAccountAmountAvailable(userId, ICylaVanAccountReceiptLogic.class);
	}

	@Override
	public BigDecimal getCanWithdrawMaxCommonAmount(Long userId) {
		return this.getCanWithdrawMaxAccountAmountAvailable(userId, ICylaVanAccountCommonLogic.class);
	}

	private <T extends ICylaVanAccountAmountLogic> BigDecimal getCanWithdrawMaxAccountAmountAvailable(Long userId, Class<T> logicClass) {
		T logic = getService(logicClass);
		// Shared by the receipt and common accounts; a missing account counts as 0.00.
		CylaVanAccountAmount accountAmount = (CylaVanAccountAmount) logic.getAccountAmountData(userId);
		if (accountAmount != null) {
			return accountAmount.getAvailableAmount();
		} else {
			return new BigDecimal("0.00");
		}
	}
	
	@Override
	public List<BigDecimal> getWithdrawAmountMakeUp(Long userId, BigDecimal withdrawAmount, Date time) {
		
		ICylaVanAccountAllLogic allLogic = getService(ICylaVanAccountAllLogic.class);
		BigDecimal availableAmount = allLogic.getUserAvailableAmountExculdeExperience(userId);
		// The allocation of withdrawAmount across account types comes from the account-all logic;
		// a type it leaves out reads as 0.00.
		Map<AccountAmountType, BigDecimal> amountData = allLogic.getMixOutputAmountData(userId, withdrawAmount, availableAmount, FundTallyType.WITHDRAW);
		
		BigDecimal rechargeAmount = getAmountTypeAmount(amountData, AccountAmountType.RECHARGE); 
		BigDecimal freeAmount = new BigDecimal("0.00");
		BigDecimal feeAmount = new BigDecimal("0.00");
		BigDecimal cost = new BigDecimal("0.00");
		
		BigDecimal fee = getFeeWithThreshold(withdrawAmount, userId, time).get(0);
		// 手动计算出冲账金额
		BigDecimal maxWithdrawAmount = getCanWithdrawMaxAmount(userId, time);
		// When the request equals the full net maximum, the recharge part and the cost are taken
		// from the same calculation that produced that maximum, so the totals stay consistent.
		if (maxWithdrawAmount.compareTo(withdrawAmount) == 0) {
			rechargeAmount = getCanWithdrawMaxRechargeAmount(userId, time);
			cost = getWithdrawMaxRechargeAmountCost(userId, time);
		}
		List<BigDecimal> target = new ArrayList<>();
		// 获取余额金额
		target.add(getAmountTypeAmount(amountData, AccountAmountType.COMMON));
		// 获取电子券金额
		target.add(getAmountTypeAmount(amountData, AccountAmountType.RECEIPT));
		
		target.add(rechargeAmount);
		
        if (rechargeAmount.compareTo(new BigDecimal("0.00")) > 0) {
	        ICylaVanAccountRechargeLogic rechargeLogic = getService(ICylaVanAccountRechargeLogic.class);
			BigDecimal freeAmountTotal = rechargeLogic.getFreeAmount(userId, time);
			// Recharge money up to the free allowance carries no cost. E.g. recharge 300 with an
			// allowance of 200 gives free 200 and fee-bearing 100.
			if (rechargeAmount.compareTo(freeAmountTotal) <= 0) {
				freeAmount = rechargeAmount;
			} else {
				freeAmount = freeAmountTotal;
				feeAmount = rechargeAmount.subtract(freeAmount);
				// 计算免手续费超出金额的利息，如果没有可冲账金额
				if (cost.compareTo(new BigDecimal("0.00")) == 0) {
					// A cost already set by the full-maximum branch is kept; otherwise the rate
					// applies to the fee-bearing part only.
					cost = this.getCost(feeAmount);
				}
			}
        }
		
		target.add(freeAmount);
		target.add(feeAmount);
		target.add(cost);
		target.add(fee);
		return target;
	}
	
	/**
	 * A type absent from the allocation counts as 0.00.
	 */
	private BigDecimal getAmountTypeAmount(Map<AccountAmountType, BigDecimal> amountData, AccountAmountType type) {
		if (amountData.containsKey(type)) {
			return amountData.get(type);
		} else {
			return new BigDecimal("0.00");
		}
	}

	@Override
	public Map<String, BigDecimal> getWithdrawAmountMakeUpMap(Long userId, BigDecimal withdrawAmount, Date time) {
		List<BigDecimal> amountList = this.getWithdrawAmountMakeUp(userId, withdrawAmount, time);
		// Index 3, the free recharge part, is not copied into the map.
		Map<String, BigDecimal> map = new HashMap<>();
		// 余额
		map.put("common", amountList.get(0));
		// 电子券
		map.put("receipt", amountList.get(1));
		// 充值金额
		map.put("recharge", amountList.get(2));
		// 扣手续费后取走的充值金额
		map.put("feeRecharge", amountList.get(4));
		// 利息
		map.put("cost", amountList.get(5));
		// 手续费
		map.put("fee", amountList.get(6));
		return map;
	}
	
}
