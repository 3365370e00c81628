/*
 * Manages each user's recharge balance through the generic account amount logic. Online and
 * offline recharges credit the available amount with a tally keyed to the recharge id, and offline
 * ones may then earn a configured reward. For withdrawals the balance splits into a free part and
 * a fee-bearing part, where recharges inside the withdraw cost day window are fee-bearing.
 */
package cylavan.core.fund.account.recharge;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import luna.util.DateUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;

import cylavan.core.fund.account.AccountAmountType;
import cylavan.core.fund.account.CylaVanAccountAmountLogic;
import cylavan.core.fund.account.common.ICylaVanAccountCommonLogic;
import cylavan.core.fund.account.detail.CylaVanAccountAmountDetailCondition;
import cylavan.core.fund.recharge.offline.CylaVanRechargeOffline;
import cylavan.core.fund.recharge.online.CylaVanRechargeOnline;
import cylavan.core.fund.tally.FundTallyType;
import cylavan.core.fund.withdraw.ICylaVanWithdrawLogic;
import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserWrapper;

import org.springframework.stereotype.Service;

@Service("iCylaVanAccountRechargeLogic")
public class CylaVanAccountRechargeLogic extends CylaVanAccountAmountLogic<CylaVanAccountRecharge> implements ICylaVanAccountRechargeLogic {
	@Override
	public AccountAmountType getAccountAmountType() {
		return AccountAmountType.RECHARGE;
	}

	@Override
	public Class<CylaVanAccountRechargeCondition> getConditionClass() {
		return CylaVanAccountRechargeCondition.class;
	}

	@Override
	protected CylaVanAccountRechargeCondition getNewCondition() {
		return new CylaVanAccountRechargeCondition();
	}

	@Override
	protected CylaVanAccountRecharge getNewEntity(Long userId) {
		return new CylaVanAccountRecharge();
	}

	@Override
	public void doRechargeNoTran(CylaVanRechargeOffline rechargeOffline, Date time) {
		// Credits the principal first with an empty note, then the reward step checks the same
		// offline recharge.
		doRechargeNoTran(rechargeOffline.getUserId(), rechargeOffline.getAmount(), FundTallyType.RECHARGE_OFFLINE, rechargeOffline.getCylaVanRechargeOfflineId(), "", time);
		
		doRechargeOfflineReward(rechargeOffline, time);
	}
	
	/**
	 * Rewards only recharges at or above the configured threshold, since an equal amount passes
	 * the compareTo check, and never borrowers.
	 */
	private void doRechargeOfflineReward(CylaVanRechargeOffline rechargeOffline, Date time) {
		BigDecimal threshold = WebEnv.SINGLETON.getConfig("data_offline_reward_threshold", BigDecimal.class);
		if(rechargeOffline.getAmount().compareTo(threshold) < 0) {
			return;//低于门槛不考虑
		}
		
		if(isBorrower(rechargeOffline.getUserId())) {
			return;//借款用户不享受奖励
		}
		
		// The rate is rounded half up to four places and the reward to cents: 10000.00 at 0.0015
		// gives 15.00, while 1.00 at 0.0010 gives 0.001, which rounds to 0.00 and is skipped.
		BigDecimal rewardRate = WebEnv.SINGLETON.getConfig("data_offline_reward_rate", BigDecimal.class).setScale(4, RoundingMode.HALF_UP);
		BigDecimal reward = rechargeOffline.getAmount().multiply(rewardRate).setScale(2, RoundingMode.HALF_UP);
		if(reward.compareTo(BigDecimal.ZERO) <= 0) {
			return;//奖励金额不大于零
		}
		
		ICylaVanAccountCommonLogic commonLogic = getService(ICylaVanAccountCommonLogic.class);
		// The reward is booked through the common account logic under its own tally type, keyed to
		// the offline recharge id, with the rate string such as 0.0015 as its note.
		commonLogic.modifyAvailableAmountWithTallyCreateNoTran(rechargeOffline.getUserId(), FundTallyType.RECHARGE_OFFLINE_REWARD, 
				reward, rechargeOffline.getCylaVanRechargeOfflineId(), rewardRate.toString(), time);
	}
	
	/**
	 * Loads the user on each call and reads the borrower flag from its wrapper.
	 */
	private boolean isBorrower(Long userId) {
		ICylaVanUserLogic cylaVanUserLogic = getService(ICylaVanUserLogic.class);
		// The user must exist and carry a CylaVanUserWrapper, or the cast below fails.
		CylaVanUser user = cylaVanUserLogic.getEntity(userId);
		CylaVanUserWrapper wrapper = (CylaVanUserWrapper)user.getEntityWrapper();
		return wrapper.isBorrower();
	}
	
	@Override
	public void doRechargeNoTran(CylaVanRechargeOnline rechargeOnline, String note, Date time) {
		doRechargeNoTran(rechargeOnline.getUserId(), rechargeOnline.getAmount(), FundTallyType.RECHARGE_ONLINE, rechargeOnline.getCylaVanRechargeOnlineId(), note, time);
	}
	
	private void doRechargeNoTran(Long userId, BigDecimal amount, FundTallyType fundTallyType, Long fkey, String note, Date time) {
		modifyAvailableAmountWithTallyCreateNoTran(userId, fundTallyType, amount, fkey, note, time);
	}
	
	/**
	 * 获取提现计费天数内的充值总额
	 */
	@Override
	public BigDecimal getRechargeSumInConfigDays(Long userId, Date time) {
		ICylaVanWithdrawLogic withdrawLogic = getService(ICylaVanWithdrawLogic.class);
		// Zero or negative days skip the query and return 0.00, making the whole balance free.
		int days = withdrawLogic.getWithdrawCostDays();
		if(days > 0){
			CylaVanAccountAmountDetailCondition cd = new CylaVanAccountAmountDetailCondition();
			cd.eqUserId(userId);
			cd.gtCreatedDate(DateUtil.addDays(time, -1 * days ));
			cd.eqAccountAmountType(AccountAmountType.RECHARGE);
			cd.inTallyTypes(FundTallyType.RECHARGE_OFFLINE, FundTallyType.RECHARGE_ONLINE);//仅匹配线上线下充值
			cd.queryAmountSum();
			String val =getScalar(cd);
			// Any scalar that StrUtil.isDouble rejects falls through to the 0.00 default.
			if(StrUtil.isDouble(val)){
				return new BigDecimal(val);
			}
		}
		return new BigDecimal("0.00");
	}
	
	@Override
	public BigDecimal getFreeAmount(Long userId, Date time) {
		CylaVanAccountRecharge accountRecharge = getAccountAmountData(userId);
		return getFreeAmount(userId, time, accountRecharge);
	}

	@Override
	public BigDecimal getFreeAmount(Long userId, Date time, CylaVanAccountRecharge accountRecharge) {
		// Available balance minus windowed recharges, floored at zero: 500.00 available with
		// 300.00 recent gives 200.00; with 800.00 recent it gives 0.00; a null account gives 0.00.
		if(accountRecharge != null){
			BigDecimal feeSum = getRechargeSumInConfigDays(userId, time);
			BigDecimal freeAmount = accountRecharge.getAvailableAmount().subtract(feeSum);
			if(freeAmount.compareTo(new BigDecimal("0.00")) > 0)
				return freeAmount;
		}
		return new BigDecimal("0.00");
	}
	
	@Override
	public BigDecimal getFeeAmount(Long userId, Date time) {
		CylaVanAccountRecharge accountRecharge = getAccountAmountData(userId);
		return getFeeAmount(userId, time, accountRecharge);
	}
	
	@Override
	public BigDecimal getFeeAmount(Long userId, Date time, CylaVanAccountRecharge accountRecharge) {
		// With a positive balance the fee part is balance minus the free part, which works out to
		// the smaller of balance and recent recharges: 500.00 with 300.00 recent gives 300.00,
		// with 800.00 gives 500.00.
		if(accountRecharge != null && accountRecharge.getAvailableAmount().compareTo(new BigDecimal("0.00")) > 0){
			BigDecimal freeAmount = getFreeAmount(userId, time, accountRecharge);//免费取现金额
			return accountRecharge.getAvailableAmount().subtract(freeAmount);//扣除免费金额后为可计费金额
		}
		return new BigDecimal("0.00");
	}
}
