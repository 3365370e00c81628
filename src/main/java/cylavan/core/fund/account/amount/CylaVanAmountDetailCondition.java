/*
 * Each method converts an enum argument to its stored int value before comparing, so the filters
 * match the int columns the entity persists.
 */
package cylavan.core.fund.account.amount;

import java.util.List;
import java.util.Set;

import luna.core.bizz.basicdata.user.ConditionUser;

import cylavan.core.fund.account.AccountAmountType;
import cylavan.core.fund.tally.FundTallyType;

/**
 * Query filters for CylaVanAmountDetail; each method adds one WHERE condition.
 */
public class CylaVanAmountDetailCondition extends ConditionUser<CylaVanAmountDetail> {

    public void eqTallyType(FundTallyType tallyType) {
        addWhereCondition(eq("fundTallyTypeInt", tallyType.getValue()));
    }

    public void eqFkey(Long fkey) {
        addWhereCondition(eq("fkey", fkey));
    }

    public void eqAccountAmountType(AccountAmountType accountAmountType) {
        addWhereCondition(eq("accountAmountTypeInt", accountAmountType.getValue()));
    }

    /**
     * The List and Set overloads add the same IN filter on fkey, so callers can pass either
     * collection without converting it.
     */
    public void inFkeys(List<Long> bidIds) {
        addWhereCondition(in("fkey", bidIds));
    }

    public void inFkeys(Set<Long> bidIds) {
        addWhereCondition(in("fkey", bidIds));
    }

}
