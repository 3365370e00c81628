/*
 * Carries a borrow through the outcomes after a post-audit. On rejection it releases the frozen
 * bids. On a move to REPAYMENT it performs the full disbursement. Disbursement loads the borrow's
 * bids and every related user, then lets the calculator fill repayment plans, receipt plans and an
 * extra map. It then settles funds in a fixed order: borrowed amount, bid unfreezing, rewards,
 * fee, up-front interest, continuous-bid reward, plan persistence, service bonus and experience
 * unfreezing. The plans stay in memory until after the fund steps, and the interest-first step
 * reads the per-bid interest map that the calculator put into extra.
 */
package cylavan.core.borrowing.borrow.state;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.core.exception.LunaLogicException;
import luna.util.ArrayUtil;

import cylavan.core.borrowing.bid.ICylaVanBidLogic;
import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.bid.CylaVanBidCondition;
import cylavan.core.borrowing.bid.reward.ICylaVanBidRewardLogic;
import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowWrapper;
import cylavan.core.borrowing.borrow.fee.BorrowFeeConfigUtil;
import cylavan.core.borrowing.borrow.fee.IBorrowFeeHandler;
import cylavan.core.borrowing.calculator.ICalculator;
import cylavan.core.borrowing.calculator.InterestCalculationType;
import cylavan.core.borrowing.calculator.InterestCalculatorUtil;
import cylavan.core.borrowing.plan.receipt.ICylaVanReceiptPlanLogic;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.repayment.ICylaVanRepaymentPlanLogic;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.fund.account.AccountAmountType;
import cylavan.core.fund.account.all.ICylaVanAccountAllLogic;
import cylavan.core.fund.account.amount.ICylaVanAmountDetailLogic;
import cylavan.core.fund.account.amount.CylaVanAmountDetail;
import cylavan.core.fund.account.amount.CylaVanAmountDetailCondition;
import cylavan.core.fund.account.common.ICylaVanAccountCommonLogic;
import cylavan.core.fund.account.experience.ICylaVanAccountExperienceLogic;
import cylavan.core.fund.account.receipt.ICylaVanAccountReceiptLogic;
import cylavan.core.fund.tally.FundTallyType;
import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserCondition;
import cylavan.core.user.service.bonus.ICylaVanServiceBonusLogic;

public abstract class CylaVanBorrowStateHandlerBasePostAuditLogic extends CylaVanBorrowStateHandlerBaseAuditLogic
{
	@Override
	protected void extraHandleAfter(CylaVanBorrow target, Map<String, Object> args, Date time,
			BorrowState oldState, BorrowState newState)
	{
		// The parent's after-hook runs first, so its audit handling is finished before rejection
		// or disbursement starts.
		super.extraHandleAfter(target, args, time, oldState, newState);

		// 处理审核失败的流程
		handleWhenPostAuditReject(target, args, time, oldState, newState);

		// 处理放款的流程
		handleWhenRepayment(target, args, time, oldState, newState);

		// 状态改变后，重置缓存
		resetCacheDataIf(target, oldState, newState);
	}

	/**
	 * 处理移步审核失败的流程
	 */
	private void handleWhenPostAuditReject(CylaVanBorrow target, Map<String, Object> args, Date time,
			BorrowState oldState, BorrowState newState)
	{
		// Only the AUDI_REJECT target releases bids here; other target states pass through
		// untouched.
		if (newState == BorrowState.AUDI_REJECT)
		{
			unfrozenBids(target);
		}
	}

	@Override
	protected void modifyNewState(CylaVanBorrow target, Map<String, Object> args, BorrowState newState,
			Date time)
	{
		// The success date is set before the parent applies the state change, so it goes out
		// together with the REPAYMENT state.
		if (newState == BorrowState.REPAYMENT)
		{// 把放款日期，置为当前日期
			target.setSuccessDate(time);
		}

		super.modifyNewState(target, args, newState, time);
	}

	/**
	 * 处理放款的流程
	 */
	private void handleWhenRepayment(CylaVanBorrow target, Map<String, Object> args, Date time,
			BorrowState oldState, BorrowState newState)
	{
		// The do/while(false) block lets a single break skip every disbursement step when the new
		// state is not REPAYMENT.
		do
		{
			if (newState != BorrowState.REPAYMENT)
			{
				break;
			}

			// Throws before any funds move if the old state is neither a post-audit state nor
			// BIDDING.
			checkBorrowState(oldState);

			List<CylaVanBid> bids = getBids(target);
			// The users are keyed by user id and include the borrower as well as every bidder, and
			// the calculator receives them.
			Map<Long, CylaVanUser> users = getAllRelateUsers(target, bids);

			// 生成的新的还款记录和收款记录，需要在放款处理完成之后进行插入
			List<CylaVanRepaymentPlan> repaymentPlans = new ArrayList<CylaVanRepaymentPlan>();
			List<CylaVanReceiptPlan> receiptPlans = new ArrayList<CylaVanReceiptPlan>();

			// 准备额外参数
			Map<String, Object> extra = new HashMap<String, Object>();

			// 计算收款记录和还款记录
			ICalculator calculator = InterestCalculatorUtil.getCalculator(
					target.getInterestCalculationType());
			// The calculator is picked by the borrow's interest calculation type. It fills both
			// plan lists and the extra map, and later steps depend on all three.
			calculator.calculate(target, bids, users, time, repaymentPlans, receiptPlans, extra);

			// 处理借款金额
			handleBorroweAmount(target, users, time);

			// 处理对应用户的投资记录
			handleBidders(target, bids, time);

			// 处理投标用户的奖励
			handleReward(target, bids, time);

			// 处理借款费用
			handleBorrowFee(target, time);

			// 处理先息后本
			handleInterestFirst(target, bids, extra, time);

			// 处理连续投标奖励费用
			handleBidContinuousReward(target, bids, time);

			// 处理两个计划信息
			handlePlans(repaymentPlans, receiptPlans);

			// 处理服务及服务奖励
			handleServiceBonus(time, target, bids);

			// 非运营方的体验金投标需要根据标的的体验金未投资投标去解冻体验金
			unfreezeExperienceDetailWhenTiBorrow(target, bids);
		} while (false);
	}

	/**
	 * 处理服务相关奖励
	 * @param time
	 * @param borrow
	 * @param bids
	 */
	private void handleServiceBonus(Date time, CylaVanBorrow borrow, List<CylaVanBid> bids)
	{
		// Experience-fund (TI) borrows skip the service bonus; every other type hands the bids to
		// the bonus service.
		do
		{
			if (borrow.getBorrowType() == BorrowType.TI)
			{// 体验金标，不需要处理
				break;
			}

			ICylaVanServiceBonusLogic bonusLogic = getService(ICylaVanServiceBonusLogic.class);
			bonusLogic.handleServiceBonusWhenBorrowRepaymentNoTran(time, borrow, bids);
		} while (false);
	}

	/**
	 * 处理对应用户的连续投标奖励
	 * @param target
	 * @param bids
	 * @param time
	 */
	private void handleBidContinuousReward(CylaVanBorrow target, List<CylaVanBid> bids, Date time)
	{
		do
		{
			if (target.getBorrowType() == BorrowType.TI)
			{// 体验金标，没有投标连续奖励
				break;
			}

			ICylaVanBidRewardLogic bidRewardLogic = getService(ICylaVanBidRewardLogic.class);
			BigDecimal continuousRewardRate = bidRewardLogic.getContinuousRewardRate();
			// A zero or negative configured rate skips the whole loop, so no bid gets a continuous
			// reward.
			if (continuousRewardRate.compareTo(BigDecimal.ZERO) <= 0)
			{
				break;
			}

			ICylaVanAccountCommonLogic accountCommonLogic = getService(ICylaVanAccountCommonLogic.class);
			ICylaVanAmountDetailLogic amountDetailLogic = getService(ICylaVanAmountDetailLogic.class);

			for (CylaVanBid bid : bids)
			{
				// Looks up the receipt-account detail that the bid tally recorded for this bid id.
				// A bid with no such detail gets no reward.
				CylaVanAmountDetailCondition cd = new CylaVanAmountDetailCondition();
				cd.eqAccountAmountType(AccountAmountType.RECEIPT);
				cd.eqTallyType(FundTallyType.BID);
				cd.eqFkey(bid.getCylaVanBidId());

				CylaVanAmountDetail detail = amountDetailLogic.getEntity(cd);
				if (detail == null)
				{
					continue;
				}

				// The reward is the detail amount times the rate, rounded half-up to cents. For
				// example, 1000 × 0.005 = 5.00, and 3.00 × 0.001 = 0.003, which rounds to 0.00.
				BigDecimal reward = detail.getAmount().multiply(continuousRewardRate).setScale(2,
						RoundingMode.HALF_UP);

				// Rewards that round to zero or less are skipped, so no empty tally is written.
				if (reward.compareTo(new BigDecimal("0.00")) <= 0)
				{
					continue;
				}

				// 累积到可提现余额
				accountCommonLogic.modifyAvailableAmountWithTallyCreateNoTran(bid.getUserId(),
						FundTallyType.BID_CONTINUOUS_REWARD, reward, bid.getCylaVanBidId(),
						detail.getAmount().toString(), time);
			}

		} while (false);
	}

	/**
	 * 处理先息后本
	 * @param target
	 * @param bids
	 * @param extra
	 * @param time
	 */
	private void handleInterestFirst(CylaVanBorrow target, List<CylaVanBid> bids,
			Map<String, Object> extra, Date time)
	{
		do
		{
			if (target.getInterestCalculationType() != InterestCalculationType.INTEREST_FIRST)
			{
				break;
			}

			ICylaVanAccountReceiptLogic receiptLogic = getService(ICylaVanAccountReceiptLogic.class);
			// The map is read from the key the calculator fills for interest-first borrows. It
			// holds the interest keyed by bid id.
			Map<Long, BigDecimal> bidInterestMap = (Map<Long, BigDecimal>)extra
					.get("PARAM_BID_INTEREST_MAP");

			BigDecimal interestSum = BigDecimal.ZERO;
			for (CylaVanBid bid : bids)
			{
				BigDecimal interest = bidInterestMap.get(bid.getCylaVanBidId());
				// The per-bid interest values are summed so the borrower is charged once for all
				// bidders' interest.
				interestSum = interestSum.add(interest);

				// 给计息用户增加利息
				receiptLogic.modifyAvailableAmountWithTallyCreateNoTran(bid.getUserId(),
						FundTallyType.RECEIPT_INTEREST, interest, 0L, bid.getCylaVanBidId().toString(),
						time);
			}

			// 借款方扣掉相应利息
			ICylaVanAccountAllLogic accountAllLogic = getService(ICylaVanAccountAllLogic.class);

			// Passes the borrower's available balance, without experience funds, to the
			// subtraction together with the interest total.
			BigDecimal availableAmount = accountAllLogic
					.getUserAvailableAmountExculdeExperience(target.getUserId());

			// The tally carries key 0L and uses the borrow id as its note text.
			accountAllLogic.subtractAvailableAmountNoTran(target.getUserId(), interestSum, availableAmount,
					FundTallyType.REPAY_INTEREST, 0L, target.getCylaVanBorrowId().toString(), time);
		} while (false);
	}

	private void handleBorrowFee(CylaVanBorrow target, Date time)
	{
		do
		{
			if (target.getBorrowType() == BorrowType.TI)
			{// 体验金标，不需要向借款人收取借款费用
				break;
			}
			// The fee handler is chosen by the borrow's fee configuration, and it supplies both
			// the amount and the tally note.
			IBorrowFeeHandler handler = BorrowFeeConfigUtil.getHandler(target);
			BigDecimal borrowFee = handler.calculateFee(target);

			String tallyNote = handler.getTallyNote(target);

			// A fee of zero writes no tally and leaves the borrower's balance unchanged.
			if (borrowFee.compareTo(BigDecimal.ZERO) > 0)
			{// 借款手续费大于0，才做处理
				ICylaVanAccountAllLogic accountAllLogic = getService(ICylaVanAccountAllLogic.class);
				BigDecimal availableAmount = accountAllLogic
						.getUserAvailableAmountExculdeExperience(target.getUserId());
				accountAllLogic.subtractAvailableAmountNoTran(target.getUserId(), borrowFee,
						availableAmount, FundTallyType.BORROW_FEE, target.getCylaVanBorrowId(), tallyNote,
						time);
			}
		} while (false);
	}

	private void handleReward(CylaVanBorrow target, List<CylaVanBid> bids, Date time)
	{
		// The wrapper's hasReward flag decides whether any reward money moves for this borrow.
		CylaVanBorrowWrapper wrapper = (CylaVanBorrowWrapper)target.getEntityWrapper();

		do
		{
			if (!wrapper.isHasReward())
			{// 本次没有奖励，直接忽略
				break;
			}

			ICylaVanBidRewardLogic logic = getService(ICylaVanBidRewardLogic.class);

			Map<Long, BigDecimal> bidRewards = new HashMap<Long, BigDecimal>();
			// getBidRewards fills bidRewards with one amount per bid and returns their total.
			BigDecimal total = logic.getBidRewards(target, bids, bidRewards);

			// 给借款方扣钱
			ICylaVanAccountAllLogic accountAllLogic = getService(ICylaVanAccountAllLogic.class);
			BigDecimal availableAmount = accountAllLogic
					.getUserAvailableAmountExculdeExperience(target.getUserId());
			// The borrower pays the whole reward total in one BORROW_REWARD entry before any
			// bidder is credited.
			accountAllLogic.subtractAvailableAmountNoTran(target.getUserId(), total, availableAmount,
					FundTallyType.BORROW_REWARD, target.getCylaVanBorrowId(), "", time);

			// 给投标用户加钱
			ICylaVanAccountCommonLogic commonLogic = getService(ICylaVanAccountCommonLogic.class);
			for (CylaVanBid bid : bids)
			{// 遍历所有的投标，取出每个人的奖励值，然后打到对方账户
				// Rewards are looked up by bid.getId(), which is the same key used for the
				// bidRewards map.
				BigDecimal bidReward = bidRewards.get(bid.getId());
				// Bids with no reward entry, or with a reward that is zero or less, get no credit.
				if (bidReward == null || bidReward.compareTo(new BigDecimal("0.00")) <= 0)
				{
					continue;
				}

				commonLogic.modifyAvailableAmountWithTallyCreateNoTran(bid.getUserId(),
						FundTallyType.BID_REWARD, bidReward, bid.getCylaVanBidId(), "", time);
			}
		} while (false);
	}

	/**
	 * 处理身份投资
	 * @param target
	 * @param bids
	 * @param time
	 */
	private void handleBidders(CylaVanBorrow target, List<CylaVanBid> bids, Date time)
	{
		// 修改放款时间
		ICylaVanBidLogic bidLogic = getService(ICylaVanBidLogic.class);
		for (CylaVanBid bid : bids)
		{
			// Each bid records the disbursement time, is saved, and has its cache entry reset so
			// later reads see the new date.
			bid.setSuccessDate(time);
			bidLogic.saveEntity(bid);
			bidLogic.resetCache(bid.getCylaVanBidId());
		}

		// 解冻可用于投标的冻结
		if (target.getBorrowType() == BorrowType.TI)
		{// 体验金标需要走体验金子账户
			// For TI borrows the bids were frozen in the experience sub-account, so they are
			// unfrozen there.
			ICylaVanAccountExperienceLogic accountExperienceLogic = getService(
					ICylaVanAccountExperienceLogic.class);
			accountExperienceLogic.unfreezeAmountWhenBiddingSuccessNoTran(bids, time);
		}
		else
		{// 普通标走主账户
			// 获取所有的bids的ID，用于解冻
			List<Long> amountDetailFkeys = ArrayUtil.toList("_cylaVanBidId", bids);

			// 投资成功时解除投标的冻结
			ICylaVanAccountAllLogic logic = getService(ICylaVanAccountAllLogic.class);
			// Releases the main-account freezes that were recorded under BID tallies for these bid
			// ids.
			logic.unfreezeAmountWhenActionSuccess(FundTallyType.BID,
					amountDetailFkeys, "", true, time);
		}
	}

	/**
	 * 处理标的的还款计划和收款计划，这两个计划彼此关联
	 * @param repaymentPlans
	 * @param receiptPlans
	 */
	private void handlePlans(List<CylaVanRepaymentPlan> repaymentPlans,
			List<CylaVanReceiptPlan> receiptPlans)
	{
		// Maps plan index to repayment plan. If two plans share an index, the later one wins.
		Map<Integer, CylaVanRepaymentPlan> index2PlanMap = new HashMap<Integer, CylaVanRepaymentPlan>();

		// 先处理还款计划
		ICylaVanRepaymentPlanLogic repaymentPlanLogic = getService(ICylaVanRepaymentPlanLogic.class);
		for (CylaVanRepaymentPlan plan : repaymentPlans)
		{
			index2PlanMap.put(plan.getPlanIndex(), plan);
			// Repayment plans are saved first so their generated ids exist before receipt plans
			// are linked to them.
			repaymentPlanLogic.saveEntity(plan);
		}

		ICylaVanReceiptPlanLogic receiptPlanLogic = getService(ICylaVanReceiptPlanLogic.class);
		for (CylaVanReceiptPlan plan : receiptPlans)
		{
			CylaVanRepaymentPlan repaymentPlan = index2PlanMap.get(plan.getPlanIndex());
			// Each receipt plan is linked to the repayment plan with the same plan index.
			plan.setCylaVanRepaymentPlanId(repaymentPlan.getCylaVanRepaymentPlanId());
			receiptPlanLogic.saveEntity(plan);
		}
	}

	private void handleBorroweAmount(CylaVanBorrow target, Map<Long, CylaVanUser> users, Date time)
	{
		ICylaVanAccountCommonLogic accountCommonLogic = getService(ICylaVanAccountCommonLogic.class);
		// Records the borrowed amount through the common account logic; the users map is not used
		// here.
		accountCommonLogic.addSuccessBorrowAmountNoTran(target, time);
	}

	/**
	 * 根据借款信息获取对应的投标信息
	 * @param target
	 * @return
	 */
	private List<CylaVanBid> getBids(CylaVanBorrow target)
	{
		// Selects every bid whose borrow id matches this borrow.
		CylaVanBidCondition cd = new CylaVanBidCondition();
		cd.eqBorrowId(target.getId());
		ICylaVanBidLogic bidLogic = getService(ICylaVanBidLogic.class);
		return bidLogic.getItems(cd);
	}

	private Map<Long, CylaVanUser> getAllRelateUsers(CylaVanBorrow target, List<CylaVanBid> bids)
	{
		// 组合所有用户编号
		List<Long> userIds = ArrayUtil.toList("_userId", bids);
		// Adds the borrower so that the loaded users cover both sides of the disbursement.
		userIds.add(target.getUserId());

		CylaVanUserCondition cd = new CylaVanUserCondition();
		cd.inUserId(userIds);

		ICylaVanUserLogic userLogic = getService(ICylaVanUserLogic.class);
		List<CylaVanUser> users = userLogic.getItems(cd);

		// Keys the loaded users by their user id field.
		return ArrayUtil.toMap("_cylaVanUserId", users);
	}

	private void checkBorrowState(BorrowState oldState)
	{
		// The allowed prior states are the post-audit states plus BIDDING. The list is rebuilt on
		// each call so the shared state list is never changed.
		List<BorrowState> postAuditRelateStates = new ArrayList<BorrowState>();
		postAuditRelateStates.addAll(BorrowState.getPostAuditStates());
		postAuditRelateStates.add(BorrowState.BIDDING);

		if (!postAuditRelateStates.contains(oldState))
		{
			// The error message shows the caption of the state that was rejected.
			throw new LunaLogicException("在错误的状态下执行放款操作，目前状态=" + oldState.getCaption());
		}
	}
}
