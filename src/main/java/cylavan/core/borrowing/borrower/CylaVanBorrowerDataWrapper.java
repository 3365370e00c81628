/*
 * Display and copy helper that each CylaVanBorrowerData attaches to itself when constructed. copy
 * runs the superclass copy, then copies the user id and both credit amounts. The getters ending in
 * D format the amounts as money strings and map the borrower type to a Chinese label.
 */
package cylavan.core.borrowing.borrower;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.util.MiscUtil;

import cylavan.core.user.CylaVanUserState;

public class CylaVanBorrowerDataWrapper extends EntityWrpperWithUser<CylaVanBorrowerData> {

    private static final long serialVersionUID = -8096409516080238321L;

    public CylaVanBorrowerDataWrapper(CylaVanBorrowerData entity) {
        super(entity);
    }

    @Override
    public void copy(CylaVanBorrowerData src, CylaVanBorrowerData dist) {
        super.copy(src, dist);
        dist.setUserId(src.getUserId());
        dist.setMaxCreditAmount(src.getMaxCreditAmount());
        dist.setAvailableCreditAmount(src.getAvailableCreditAmount());
    }

    public String getMaxCreditAmountD() {
        return MiscUtil.getMoneyFormat(getEntity().getMaxCreditAmount());
    }

    public String getAvailableCreditAmountD() {
        return MiscUtil.getMoneyFormat(getEntity().getAvailableCreditAmount());
    }

    /**
     * Any type other than the two borrower states yields an empty string.
     */
    public String getBorrowerTypeD() {
        if (getEntity().getBorrowerType() == CylaVanUserState.isCommonBorrower) {
            return "普通借款者";
        }
        if (getEntity().getBorrowerType() == CylaVanUserState.isSystemBorrower) {
            return "系统借款者";
        }
        return "";
    }
}
