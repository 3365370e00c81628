/*
 * Adds a filter on the stored amount order type int to the user-filtered query condition.
 */
package cylavan.core.user.amountorder;

import luna.core.bizz.basicdata.user.ConditionUser;

public class CylaVanUserAmountOrderCondition extends ConditionUser<CylaVanUserAmountOrder> {

    public void eqAmountOrderType(AmountOrderType amountOrderType) {
        addWhereCondition(eq("amountOrderTypeInt",
                amountOrderType.getValue()));
    }
}
