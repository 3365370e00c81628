/*
 * Declares the daily task that gives referrers a share of the interest management fee on the
 * repayments of the users they referred, and returns how many repayment plans got a share.
 */
package cylavan.core.user.referrer.activity;

import java.util.Date;

import luna.core.logic.ILogic;

import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;

public interface IInterestFeeShareHandler extends ILogic<CylaVanReceiptPlan>{

	/**
	 * 指定日期处理管理费分成任务。
	 * @param now 执行任务当前日期。
	 * @return 成功分成的回款计划个数。
	 */
	public int handle(Date now);
}
