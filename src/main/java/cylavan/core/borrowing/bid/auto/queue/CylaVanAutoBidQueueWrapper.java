/*
 * Holds, in memory, the result of replaying one queue row against a borrow: whether it hit, the
 * amount, a note and a partial-success flag, all set by the queue logic. The defaults are not hit,
 * an amount of 0.00 and an empty note, so a row that was checked without a hit still reads as a
 * miss with zero amount.
 */
package cylavan.core.borrowing.bid.auto.queue;

import java.math.BigDecimal;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.util.MiscUtil;

public class CylaVanAutoBidQueueWrapper extends EntityWrpperWithUser<CylaVanAutoBidQueue> {

    public CylaVanAutoBidQueueWrapper(CylaVanAutoBidQueue entity) {
        super(entity);
    }

    private static final long serialVersionUID = 7001457047866215536L;

    /**
     * True when data reported the last bid for this row as only partly filled.
     */
    public boolean isAutoBidPartialSuccess() {
        return _autoBidPartialSuccess;
    }

    public void setAutoBidPartialSuccess(boolean autoBidPartialSuccess) {
        _autoBidPartialSuccess = autoBidPartialSuccess;
    }

    private boolean _autoBidPartialSuccess = false;

    public boolean isHitting() {
        return _hitting;
    }

    public void setHitting(boolean hitting) {
        _hitting = hitting;
    }

    private boolean _hitting = false;

    public BigDecimal getHitAmount() {
        return _hitAmount;
    }

    /**
     * The hit amount formatted as money for display.
     */
    public String getHitAmountD() {
        return MiscUtil.getMoneyFormat(getHitAmount());
    }

    public void setHitAmount(BigDecimal hitAmount) {
        _hitAmount = hitAmount;
    }

    private BigDecimal _hitAmount = new BigDecimal("0.00");

    public String getHitAmountNote() {
        return _hitAmountNote;
    }

    public void setHitAmountNote(String hitAmountNote) {
        _hitAmountNote = hitAmountNote;
    }

    private String _hitAmountNote = "";
}
