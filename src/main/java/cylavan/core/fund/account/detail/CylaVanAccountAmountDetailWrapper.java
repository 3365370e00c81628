/*
 * Display helper attached to each CylaVanAccountAmountDetail that turns amount and balance into
 * strings with MiscUtil.getMoneyFormat.
 */
package cylavan.core.fund.account.detail;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.util.MiscUtil;

public class CylaVanAccountAmountDetailWrapper extends EntityWrpperWithUser<CylaVanAccountAmountDetail> {

    private static final long serialVersionUID = 4118132461760190687L;

    public CylaVanAccountAmountDetailWrapper(CylaVanAccountAmountDetail entity) {
        super(entity);
    }

    /**
     * The income and outcome getters each show the formatted amount only when the tally type
     * matches, and an empty string otherwise, so a row fills one column or the other. The outcome
     * getter adds a leading minus sign.
     */
    public String getIncomeAmountD() {
        if (getEntity().getFundTallyType().isIncome()) {
            return getAmountD();
        }
        return "";
    }

    public String getOutcomeAmountD() {
        if (getEntity().getFundTallyType().isOutcome()) {
            return new StringBuilder("-").append(getAmountD()).toString();
        }
        return "";
    }

    public String getAmountD() {
        return MiscUtil.getMoneyFormat(getEntity().getAmount());
    }

    public String getBalanceD() {
        return MiscUtil.getMoneyFormat(getEntity().getBalance());
    }

}
