/*
 * Contract for platform-wide fund figures. It declares a health check, an aggregation step, and
 * available and frozen amounts for a given account amount condition class. It also declares
 * all-user totals split into recharge, receipt, experience and common funds, plus income and
 * outcome. The bean reaches it through getFundLogicService.
 */
package cylavan.core.fund.sys;

import java.math.BigDecimal;

import luna.core.logic.ILogic;
import luna.data.EntityAbstract;

import cylavan.core.fund.account.CylaVanAccountAmountCondition;

public interface ICylaVanSystemFundLogic extends ILogic<EntityAbstract> {

	boolean isSystemFundOK();

	void aggregateFundSum();

	<C extends CylaVanAccountAmountCondition> BigDecimal getAvailableAmount(Class<C> condittion);

	<C extends CylaVanAccountAmountCondition> BigDecimal getFrozenAmount(Class<C> condition);

	BigDecimal getAllUserAvailableAmount();

	BigDecimal getAllUserRechargeAvailableAmount();

	BigDecimal getAllUserReceiptAvailableAmount();

	BigDecimal getAllUserExperienceAvailableAmount();

	BigDecimal getAllUserCommonAvailableAmount();

	BigDecimal getAllUserFrozenAmount();

	BigDecimal getAllUserRechargeFrozenAmount();

	BigDecimal getAllUserReceiptFrozenAmount();

	BigDecimal getAllUserCommonFrozenAmount();

	BigDecimal getAllUserExperienceFrozenAmount();

	BigDecimal getAllUserIncomeAmount();

	BigDecimal getAllUserOutcomeAmount();

}
