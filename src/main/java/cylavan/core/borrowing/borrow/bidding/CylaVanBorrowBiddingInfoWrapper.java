/*
 * Adds funding-progress helpers on top of a CylaVanBorrowBiddingInfo and copies its fields between
 * instances; every helper reads amounts through the entity's money-normalising getters.
 */
package cylavan.core.borrowing.borrow.bidding;

import java.math.BigDecimal;

import luna.data.EntityWrapper;
import luna.util.MiscUtil;

public class CylaVanBorrowBiddingInfoWrapper extends EntityWrapper<CylaVanBorrowBiddingInfo> {

    private static final long serialVersionUID = -3250922145396183496L;

    public CylaVanBorrowBiddingInfoWrapper(CylaVanBorrowBiddingInfo entity) {
        super(entity);
    }

    @Override
    public void copy(CylaVanBorrowBiddingInfo src, CylaVanBorrowBiddingInfo dist) {
        // Base fields first, then the borrow id, both amounts and the bid count.
        super.copy(src, dist);

        dist.setBorrowId(src.getBorrowId());
        dist.setBorrowAmount(src.getBorrowAmount());
        dist.setCurrentAmount(src.getCurrentAmount());
        dist.setBidCount(src.getBidCount());
    }

    /**
     * 确认投资是否成功
     * @return true 投资成功
     * @return false 投资失败      
     */
    public boolean isBiddingCompleted() {
        // Uses >= so an over-funded row also counts as complete, e.g. target 1000 with 1200 raised
        // returns true.
        if (getEntity().getCurrentAmount().compareTo(getEntity().getBorrowAmount()) >= 0) {
            return true;
        }
        return false;
    }

    /**
     * 返回剩余投资金额
     * @return
     */
    public BigDecimal getAmountLeft() {
        // Not clamped at zero: target 1000 with 1200 raised gives -200, which getAmountLeftD
        // formats as is.
        return getEntity().getBorrowAmount().subtract(getEntity().getCurrentAmount());
    }

    /**
     * 获取格式化后的放贷剩余金额
     * @return
     */
    public String getAmountLeftD() {
        return MiscUtil.getMoneyFormat(getAmountLeft());
    }

    /**
     * 获取投资（放款）金额
     * @return
     */
    public String getCurrentAmountD() {
        return MiscUtil.getMoneyFormat(getEntity().getCurrentAmount());
    }
}
