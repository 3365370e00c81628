/*
 * Service contract for recharge balances: crediting online and offline recharges, summing recent
 * recharges, and splitting a balance into free and fee-bearing parts.
 */
package cylavan.core.fund.account.recharge;

import java.math.BigDecimal;
import java.util.Date;

import cylavan.core.fund.account.ICylaVanAccountAmountLogic;
import cylavan.core.fund.recharge.offline.CylaVanRechargeOffline;
import cylavan.core.fund.recharge.online.CylaVanRechargeOnline;

public interface ICylaVanAccountRechargeLogic extends ICylaVanAccountAmountLogic<CylaVanAccountRecharge>{
	void doRechargeNoTran(CylaVanRechargeOnline rechargeOnline, String note, Date time);
	
	void doRechargeNoTran(CylaVanRechargeOffline rechargeOffline, Date time);
	
	BigDecimal getRechargeSumInConfigDays(Long userId, Date time);
	
	BigDecimal getFreeAmount(Long userId, Date time);
	/**
	 * Overloads taking an account use it as given, letting callers skip reloading the balance.
	 */
	BigDecimal getFreeAmount(Long userId, Date time, CylaVanAccountRecharge accountRecharge);
	
	BigDecimal getFeeAmount(Long userId, Date time);
	BigDecimal getFeeAmount(Long userId, Date time, CylaVanAccountRecharge accountRecharge);
}
