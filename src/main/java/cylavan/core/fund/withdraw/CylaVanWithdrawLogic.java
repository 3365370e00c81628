/*
 * Handles withdrawals: reading withdrawal limits, fees and rates from the WebEnv config, counting
 * withdrawals by state, and creating a new request. applyWithdrawTX copies the chosen bank's
 * details into a CylaVanWithdraw in the AUDITING state and saves it. It then freezes the amount
 * and any positive cost and fee against the saved record's id, and makes that bank the user's
 * default. Audit callers use getAuditAuthorityKey to find the permission that fits the current
 * state, and getAuditingItem to load the record with its user filled in. The generic audit actions
 * always throw, because state changes happen elsewhere.
 */
package cylavan.core.fund.withdraw;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import luna.core.bizz.auditing.AuditState;
import luna.core.bizz.basicdata.bank.ILunaBankLogic;
import luna.core.bizz.basicdata.bank.LunaBank;
import luna.core.exception.LunaLogicException;
import luna.util.DateUtil;
import luna.util.WebEnv;
import luna.util.oplog.LunaOpReturn;

import cylavan.core.fund.account.all.ICylaVanAccountAllLogic;
import cylavan.core.fund.tally.FundTallyType;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;
import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.springframework.stereotype.Service;

/**
 * 提现的Logic
 * 
 */
@Service("iCylaVanWithdrawLogic")
public class CylaVanWithdrawLogic extends
		LogicCacheUserBeseAbstract<CylaVanWithdraw> implements
		ICylaVanWithdrawLogic {

	@Override
	public int getWithdrawTransferingCount() {
		// Counts withdrawals waiting for the transfer to be confirmed; the matching method below
		// does the same for AUDITING.
		CylaVanWithdrawCondition cd = new CylaVanWithdrawCondition();
		cd.eqState(WithdrawState.TRANSFERING);
		return getDataCount(cd);
	}


	@Override
	public int getWithdrawAuditingCount() {
		CylaVanWithdrawCondition cd = new CylaVanWithdrawCondition();
		cd.eqState(WithdrawState.AUDITING);
		return getDataCount(cd);
	}

	@Override
	public int getFeeFreeCountPerMonth() {
		// If the key is not configured, the default is 0, so no withdrawals are fee-free.
		return WebEnv.SINGLETON.getConfig("data_withdraw_no_fee_per_month",
				0, Integer.class);
	}

	@Override
	public BigDecimal getWithdrawMinAmount() {
		// The configured value is rounded to 2 decimals with HALF_UP, so 100.005 becomes 100.01;
		// the default is 100.00.
		return WebEnv
				.SINGLETON
				.getConfig("data_withdraw_min", new BigDecimal("100.00"),
						BigDecimal.class).setScale(2, RoundingMode.HALF_UP);
	}

	@Override
	public int getWithdrawCostDays() {
		// This reads the key data_recharge_amount_fee_days, with a default of 15 days.
		return WebEnv.SINGLETON.getConfig("data_recharge_amount_fee_days", 15,
				Integer.class);
	}

	@Override
	public BigDecimal getWithdrawCostRate() {
		// The rate keeps 4 decimals, so 0.00125 rounds to 0.0013; the default is 0.0000.
		return WebEnv
				.SINGLETON
				.getConfig("data_withdraw_recharge_amount_cost_rate",
						new BigDecimal("0.00"), BigDecimal.class)
				.setScale(4, RoundingMode.HALF_UP);
	}

	@Override
	public BigDecimal getWithdrawFeeLevel1() {
		return WebEnv.SINGLETON
				.getConfig("data_withdraw_fee_level1",
						new BigDecimal("0.00"), BigDecimal.class)
				.setScale(2, RoundingMode.HALF_UP);
	}

	@Override
	public BigDecimal getWithdrawFeeLevel2() {
		return WebEnv.SINGLETON
				.getConfig("data_withdraw_fee_level2",
						new BigDecimal("0.00"), BigDecimal.class)
				.setScale(2, RoundingMode.HALF_UP);
	}

	@Override
	public BigDecimal getWithdrawFeeLevelThreshold(){
		// Like the two fee levels above, this is rounded to 2 decimals and defaults to 0.00.
		return WebEnv.SINGLETON
				.getConfig("data_withdraw_fee_threshold", new BigDecimal("0.00"),
						BigDecimal.class).setScale(2, RoundingMode.HALF_UP);
	}

	@Override
	public boolean isUserWithdrawAlready(Long userId) {
		CylaVanWithdrawCondition cd = new CylaVanWithdrawCondition();
		cd.eqUserId(userId);
		cd.eqState(WithdrawState.TRANSFERED);
		// This is true as soon as the user has one TRANSFERED withdrawal; withdrawals in other
		// states, such as AUDITING, are not counted.
		if (getDataCount(cd) > 0) {
			return true;
		}
		return false;
	}

	@Override
	public int getWithdrawCountThisMonth(Long userId, Date time) {
		// Only TRANSFERED withdrawals dated between the first and last date of the month that
		// contains time are counted.
		Date monthBegin = DateUtil.getFirstDateOfMonth(time);
		Date monthEnd = DateUtil.getLastDateOfMonth(time);
		CylaVanWithdrawCondition cd = new CylaVanWithdrawCondition();
		cd.eqUserId(userId);
		cd.eqState(WithdrawState.TRANSFERED);
		cd.betweenDate(monthBegin, monthEnd);
		return getDataCount(cd);
	}

	@Override
	public CylaVanWithdraw applyWithdrawTX(Long bankId, BigDecimal amount,
			Long userId, Date time) {
		ILunaBankLogic bankLogic = getService(ILunaBankLogic.class);
		LunaBank bank = bankLogic.getEntity(bankId);

		ICylaVanWithdrawAmountLogic amountLogic = getService(ICylaVanWithdrawAmountLogic.class);
		// The list is read by position: index 5 holds the cost and index 6 holds the fee, both
		// cast to BigDecimal.
		List<?> amountData = amountLogic.getWithdrawAmountMakeUp(userId,
				amount, time);
		BigDecimal withdrawCost = (BigDecimal) amountData.get(5);
		BigDecimal withdrawFee = (BigDecimal) amountData.get(6);

		CylaVanWithdraw withdraw = new CylaVanWithdraw();
		withdraw.setUserId(userId);
		withdraw.setCreatedDate(time);
		withdraw.setBankType(bank.getBankType());
		withdraw.setState(WithdrawState.AUDITING);
		withdraw.setAmount(amount);
		withdraw.setFee(withdrawFee);
		withdraw.setCost(withdrawCost);
		withdraw.setProvinceInt(bank.getProvinceInt());
		withdraw.setCityInt(bank.getCityInt());
		withdraw.setAccountNumber(bank.getAccountNumber());
		withdraw.setOpeningBank(bank.getOpeningBank());
		// The record is saved before any freeze, and its getCylaVanWithdrawId is passed to each
		// freeze call to link the tally entries.
		saveEntity(withdraw);

		// 冻结提现的金额 = 提现金额+提现成本+提现手续费
		ICylaVanAccountAllLogic logic = getService(ICylaVanAccountAllLogic.class);
		logic.freezeAmountNoTran(userId, amount, FundTallyType.WITHDRAW,
				withdraw.getCylaVanWithdrawId(), time);

		// compareTo ignores scale, so both 0 and 0.00 skip the freeze; only a positive cost
		// creates a WITHDRAW_COST entry.
		if (withdrawCost.compareTo(new BigDecimal("0.00")) > 0) {
			logic.freezeAmountNoTran(userId, withdrawCost,
					FundTallyType.WITHDRAW_COST, withdraw.getCylaVanWithdrawId(), time);
		}

		if (withdrawFee.compareTo(new BigDecimal("0.00")) > 0) {
			logic.freezeAmountNoTran(userId, withdrawFee,
					FundTallyType.WITHDRAW_FEE, withdraw.getCylaVanWithdrawId(), time);
		}

		// 将用户的提现银行设置为默认
		bankLogic.modifyDefaultBankNoTran(userId, bankId);
		return withdraw;
	}

	@Override
	public String getAuditAuthorityKey(Long withdrawId) {
		// AUDITING needs the audit right and TRANSFERING needs the confirm right; every other
		// state returns null.
		CylaVanWithdraw withdraw = getEntity(withdrawId);
		if (withdraw.getState() == WithdrawState.AUDITING) {
			return "R_AUDIT_WITHDRAW";
		} else if (withdraw.getState() == WithdrawState.TRANSFERING) {
			return "R_CONFIRM_WITHDRAW";
		}
		return null;
	}

	@Override
	public LunaOpReturn doAuditingTX(Long itemId, AuditState auditState,
			String auditNote, Date time, Long loginUserId) {
		// This always throws, so the generic audit path cannot change a withdrawal.
		throw new LunaLogicException("提现的审核动作由提现状态处理完成，此方法不应该被调用");
	}

	@Override
	public void sendAuditingSmsNotify(Long itemId, AuditState auditState,
			Date time, HttpServletRequest request) {
		throw new LunaLogicException("提现的审核动作由提现状态处理完成，此方法不应该被调用");
	}

	@Override
	public CylaVanWithdraw getAuditingItem(Long itemId) {
		CylaVanWithdraw withdraw = getEntity(itemId);
		ICylaVanUserCacheLogic userCacheLogic = getService(ICylaVanUserCacheLogic.class);
		// The entity's user data is filled from the user cache before the entity is returned for
		// display.
		userCacheLogic.fillUsers(withdraw);
		return withdraw;
	}

}
