/*
 * Service for common accounts. It specialises the generic CylaVanAccountAmountLogic by supplying
 * the condition class, factories for new conditions and entities, and the COMMON amount type,
 * which the base logic uses for this account kind. It also applies a successful borrow's amount to
 * the borrower's available amount.
 */
package cylavan.core.fund.account.common;

import java.util.Date;

import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.fund.account.AccountAmountType;
import cylavan.core.fund.account.CylaVanAccountAmountLogic;
import cylavan.core.fund.tally.FundTallyType;

import org.springframework.stereotype.Service;

@Service("iCylaVanAccountCommonLogic")
public class CylaVanAccountCommonLogic extends CylaVanAccountAmountLogic<CylaVanAccountCommon> implements
        ICylaVanAccountCommonLogic {

    @Override
    public Class<CylaVanAccountCommonCondition> getConditionClass() {
        return CylaVanAccountCommonCondition.class;
    }

    @Override
    protected CylaVanAccountCommonCondition getNewCondition() {
        return new CylaVanAccountCommonCondition();
    }

    /**
     * The userId argument is not used here; the entity is returned blank.
     */
    @Override
    protected CylaVanAccountCommon getNewEntity(Long userId) {
        return new CylaVanAccountCommon();
    }

    @Override
    public AccountAmountType getAccountAmountType() {
        return AccountAmountType.COMMON;
    }

    @Override
    public void addSuccessBorrowAmountNoTran(CylaVanBorrow borrow, Date time) {
        // Changes the borrower's available amount by getSuccessAmount under the BORROW tally type,
        // passing the borrow id as the tally key, an empty string and the given time.
        modifyAvailableAmountWithTallyCreateNoTran(borrow.getUserId(), FundTallyType.BORROW, borrow.getSuccessAmount(),
                borrow.getCylaVanBorrowId(), "", time);
    }
}
