/*
 * Credits bidders for one repayment plan through subclass hooks. For each receipt plan, it asks
 * the hooks for capital, interest, tally types and notes, posts each positive amount to the
 * bidder, lets the subclass stamp the plan, then sets the repaid date, saves the plan and resets
 * its cache. TI borrows send capital to the experience account and interest to the common account.
 * All other borrow types go through the receipt account, which also adds a late-fee entry and
 * deducts an interest commission. The args map passes through unchanged to every hook, so whatever
 * a subclass expects in it must be present before modifyBidderData is called.
 */
package cylavan.core.borrowing.plan.repayment.state;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.util.MiscUtil;

import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.plan.receipt.ICylaVanReceiptPlanLogic;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlanCondition;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.fund.account.all.ICylaVanAccountAllLogic;
import cylavan.core.fund.account.common.ICylaVanAccountCommonLogic;
import cylavan.core.fund.account.experience.ICylaVanAccountExperienceLogic;
import cylavan.core.fund.account.receipt.ICylaVanAccountReceiptLogic;
import cylavan.core.fund.tally.FundTallyType;

public abstract class CylaVanRepaymentPlanStateHandlerReceiptBaseLogic extends
		CylaVanRepaymentPlanStateHandlerBaseLogic {

	/**
	 * Loads every receipt plan tied to the given repayment plan id.
	 */
	protected List<CylaVanReceiptPlan> getReceiptPlans(Long repaymentPlanId) {
		CylaVanReceiptPlanCondition cd = new CylaVanReceiptPlanCondition();
		cd.eqRepaymentPlanId(repaymentPlanId);
		ICylaVanReceiptPlanLogic receiptPlanLogic = getService(ICylaVanReceiptPlanLogic.class);
		return receiptPlanLogic.getItems(cd);
	}

	protected abstract FundTallyType getReceiptInterestTallyType();

	/**
	 * The default tally notes are empty; subclasses override them to explain how an amount was
	 * derived.
	 */
	protected  String getReceiptInterestTallyNote(Map<String, Object> args,
			CylaVanReceiptPlan plan) {
		return "";
	}

	protected  String getReceiptCapitalTallyNote(Map<String, Object> args,
			CylaVanReceiptPlan plan) {
		return "";
	}

	protected abstract FundTallyType getReceiptCapitalTallyType();
	
	protected abstract BigDecimal getReceiptInterest(Map<String, Object> args, CylaVanReceiptPlan plan);
	
	protected abstract BigDecimal getReceiptCapital(Map<String, Object> args, CylaVanReceiptPlan plan);
	
	protected abstract BigDecimal getLateFee(Map<String, Object> args, CylaVanReceiptPlan p);

	protected abstract void extraHandle4ReceiptPlan(
			CylaVanReceiptPlan plan, BigDecimal capitalInterest, Map<String, Object> args, Date time);
	
	/**
	 * The branch is chosen by the repayment plan's borrow type alone; only TI takes the
	 * experience-account path.
	 */
	protected void modifyBidderData(CylaVanRepaymentPlan target, List<CylaVanReceiptPlan> receiptPlans,
			Map<String, Object> args, Date time) {
		if(target.getBorrowType() == BorrowType.TI) {
			modifyBidderDataWhenBorrowTi(target, receiptPlans,
					args, time);
		} else {
			modifyBidderDataWhenNoBorrowTi(target, receiptPlans,
					args, time);
		}
	}

	private void modifyBidderDataWhenBorrowTi(CylaVanRepaymentPlan target, List<CylaVanReceiptPlan> receiptPlans,
			Map<String, Object> args, Date time) {
		ICylaVanAccountExperienceLogic experienceLogic = getService(ICylaVanAccountExperienceLogic.class);
		ICylaVanAccountCommonLogic commonLogic = getService(ICylaVanAccountCommonLogic.class);
		ICylaVanReceiptPlanLogic receiptPlanLogic = getService(ICylaVanReceiptPlanLogic.class);
		// The TI path never asks for a late fee or charges commission.
		for (CylaVanReceiptPlan p : receiptPlans) {
			BigDecimal capitalInterest = BigDecimal.ZERO;
			BigDecimal capital = getReceiptCapital(args, p);
			BigDecimal interest = getReceiptInterest(args, p);
			capitalInterest = capital.add(interest);
			// Non-positive amounts are skipped, so no tally is created for them; the TI path
			// passes empty notes.
			if(capital.compareTo(new BigDecimal("0.00")) > 0) {
				experienceLogic.modifyAvailableAmountWithTallyCreateNoTran(p.getUserId(), getReceiptCapitalTallyType(),
						capital, p.getCylaVanReceiptPlanId(), "", time);
			}
			
			if(interest.compareTo(new BigDecimal("0.00")) > 0) {
				commonLogic.modifyAvailableAmountWithTallyCreateNoTran(
						p.getUserId(), getReceiptInterestTallyType(), interest,
						p.getCylaVanReceiptPlanId(), "", time);
			}
			
			// Here capitalInterest excludes any late fee, because this path never requests one.
			extraHandle4ReceiptPlan(p, capitalInterest, args, time);
			
			p.setRepaidDate(time);
			receiptPlanLogic.saveEntity(p);
			receiptPlanLogic.resetCache(p.getId());
		}
		
	}

	private void modifyBidderDataWhenNoBorrowTi(CylaVanRepaymentPlan target, List<CylaVanReceiptPlan> receiptPlans,
			Map<String, Object> args, Date time) {
		ICylaVanAccountAllLogic accountAllLogic = getService(ICylaVanAccountAllLogic.class);
		ICylaVanAccountReceiptLogic receiptLogic = getService(ICylaVanAccountReceiptLogic.class);
		ICylaVanReceiptPlanLogic receiptPlanLogic = getService(ICylaVanReceiptPlanLogic.class);
		BigDecimal amountSum = BigDecimal.ZERO;
		for (CylaVanReceiptPlan p : receiptPlans) {
			BigDecimal capitalInterest = BigDecimal.ZERO;
			BigDecimal capital = getReceiptCapital(args, p);
			BigDecimal interest = getReceiptInterest(args, p);
			BigDecimal latefee = getLateFee(args, p);
			// For example, capital 100.00, interest 5.00 and late fee 0.00 give a capitalInterest
			// of 105.00, which is passed to extraHandle4ReceiptPlan.
			capitalInterest = capital.add(interest).add(latefee);
			amountSum = amountSum.add(capitalInterest);
			if(capital.compareTo(new BigDecimal("0.00")) > 0) {
				receiptLogic.modifyAvailableAmountWithTallyCreateNoTran(p.getUserId(),
						getReceiptCapitalTallyType(), capital, p.getCylaVanReceiptPlanId(),
						getReceiptCapitalTallyNote(args, p), time);
			}
			if(interest.compareTo(new BigDecimal("0.00")) > 0) {
				receiptLogic.modifyAvailableAmountWithTallyCreateNoTran(
						p.getUserId(), getReceiptInterestTallyType(), interest,
						p.getCylaVanReceiptPlanId(), getReceiptInterestTallyNote(args, p), time);
			}
			if(latefee.compareTo(new BigDecimal("0.00")) > 0) {
				receiptLogic.modifyAvailableAmountWithTallyCreateNoTran(
						p.getUserId(), FundTallyType.RECEIPT_LATE_FEE, latefee,
						p.getCylaVanReceiptPlanId(), "", time);
			}
			// The commission is computed from the interest the hook returned, not the plan's raw
			// interest, and is deducted only when positive.
			BigDecimal interestFee = receiptPlanLogic.getInterestFee(p.getUserId(), interest);
			if (interestFee.compareTo(new BigDecimal("0.00")) > 0) {
				BigDecimal interestFeeRate = receiptPlanLogic.getInterestFeeRate(p.getUserId());
				// The balance is read after this plan's credits above, so the subtraction sees the
				// amounts just added.
				BigDecimal availableAmount = accountAllLogic.getUserAvailableAmountExculdeExperience(p.getUserId());
				String note = String.format("利息%1$s*管理费比例%2$s", MiscUtil.getMoneyFormat(interest), MiscUtil.getPercentFormat(interestFeeRate));
				accountAllLogic.subtractAvailableAmountNoTran(p.getUserId(), 
						interestFee, availableAmount, FundTallyType.INTEREST_COMMISSION, p.getCylaVanReceiptPlanId(), note, time);				
			}
			// The subclass stamps its fields first; the repaid date, save and cache reset follow
			// for each plan inside the loop.
			extraHandle4ReceiptPlan(p, capitalInterest, args, time);
			p.setRepaidDate(time);
			receiptPlanLogic.saveEntity(p);
			receiptPlanLogic.resetCache(p.getId());
		}
	}

	

}
