/*
 * Checks that the amount detail records for one tally type and key match the expected amount for
 * each account type.
 */
package cylavan.core.test;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import luna.core.test.TestCaseLunaCoreBase;

import cylavan.core.fund.account.AccountAmountType;
import cylavan.core.fund.account.amount.CylaVanAmountDetail;
import cylavan.core.fund.account.amount.CylaVanAmountDetailBean;
import cylavan.core.fund.account.amount.CylaVanAmountDetailCondition;
import cylavan.core.fund.tally.FundTallyType;

import org.junit.Assert;

public final class CylaVanAmountDetailUtil {

    /**
     * The number of detail records must equal the map size, and each record's amount must equal
     * the map value for its account type. A record whose type is not in the map is compared with
     * null and fails. For example, a map of {RECHARGE: 5, RECEIPT: 3} needs exactly two records,
     * one for each type, with those amounts.
     */
    public static void assertDetail(FundTallyType tallyType, Long fkey, Map<AccountAmountType, BigDecimal> map) {
        CylaVanAmountDetailBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanAmountDetailBean.class);
        CylaVanAmountDetailCondition cd = new CylaVanAmountDetailCondition();
        cd.eqTallyType(tallyType);
        cd.eqFkey(fkey);
        List<CylaVanAmountDetail> details = bean.getLogicService().getItems(cd);
        Assert.assertEquals(map.size(), details.size());
        for (CylaVanAmountDetail detail : details) {
            Assert.assertEquals(map.get(detail.getAccountAmountType()), detail.getAmount());
        }
    }
}
