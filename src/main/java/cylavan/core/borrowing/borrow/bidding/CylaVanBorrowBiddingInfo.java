/*
 * Maps one funding-progress row per borrow to the CylaVanBorrowBiddingInfo table, holding the
 * target amount, the amount raised so far and the number of bids. Because @Id sits on a getter,
 * JPA uses property access, so Hibernate reads and writes through the getters and setters below,
 * and money values pass through MiscUtil.getBigDecimalMoney on their way to the database. The
 * constructor pairs each instance with a CylaVanBorrowBiddingInfoWrapper that carries the derived
 * progress checks.
 */
package cylavan.core.borrowing.borrow.bidding;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import luna.data.EntityAbstractHibernate;
import luna.util.MiscUtil;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "CylaVanBorrowBiddingInfo")
public class CylaVanBorrowBiddingInfo extends EntityAbstractHibernate {

    private static final long serialVersionUID = 2641880576113787340L;

    private Long _cylaVanBorrowBiddingInfoId;

    private Long _borrowId;

    private BigDecimal _borrowAmount;

    /**
     * Starts at zero so a freshly created row shows nothing raised yet, which also keeps the
     * non-null column filled.
     */
    private BigDecimal _currentAmount = BigDecimal.ZERO;

    private int _bidCount = 0;


    public CylaVanBorrowBiddingInfo() {
        super();
        // Every instance gets its wrapper here, so getEntityWrapper() on any instance, including
        // ones Hibernate builds through this no-arg constructor, yields the bidding helpers.
        this.setEntityWrapper(new CylaVanBorrowBiddingInfoWrapper(this));
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CylaVanBorrowBiddingInfo [");
        sb.append("_bidCount=").append(_bidCount);
        sb.append(", _borrowAmount=").append(_borrowAmount);
        sb.append(", _borrowId=").append(_borrowId);
        sb.append(", _cylaVanBorrowBiddingInfoId=").append(_cylaVanBorrowBiddingInfoId);
        sb.append(", _currentAmount=").append(_currentAmount);
        sb.append("]");
        return sb.toString();
    }

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "cylaVanBorrowBiddingInfoId", unique = true, nullable = false)
    public Long getCylaVanBorrowBiddingInfoId() {
        return this._cylaVanBorrowBiddingInfoId;
    }

    public void setCylaVanBorrowBiddingInfoId(Long cylaVanBorrowBiddingInfoId) {
        this._cylaVanBorrowBiddingInfoId = cylaVanBorrowBiddingInfoId;
    }

    /**
     * Unique, so each borrow has at most one bidding row; getBiddingInfo relies on this when it
     * expects a single entity.
     */
    @Column(name = "borrowId", unique = true, nullable = false)
    public Long getBorrowId() {
        return _borrowId;
    }

    public void setBorrowId(Long borrowId) {
        this._borrowId = borrowId;
    }

    @Column(name = "borrowAmount", nullable = false, precision = 18, scale = 2)
    public BigDecimal getBorrowAmount() {
        return MiscUtil.getBigDecimalMoney(_borrowAmount);
    }

    public void setBorrowAmount(BigDecimal borrowAmount) {
        this._borrowAmount = borrowAmount;
    }

    @Column(name = "currentAmount", nullable = false, precision = 18, scale = 2)
    public BigDecimal getCurrentAmount() {
        return MiscUtil.getBigDecimalMoney(_currentAmount);
    }

    public void setCurrentAmount(BigDecimal currentAmount) {
        this._currentAmount = currentAmount;
    }

    @Column(name = "bidCount", nullable = false)
    public int getBidCount() {
        return _bidCount;
    }

    public void setBidCount(int bidCount) {
        _bidCount = bidCount;
    }

}
