/*
 * Persistent record of one user's bid on one borrow. It holds the bid amounts, a count, a state
 * stored as an int, two dates stored as epoch longs, and yes/no flags packed into one long column.
 * Typed accessors convert in both directions: Date to and from long, BidState to and from int, and
 * BidAttribute to and from caption keys. A wrapper object is attached when the entity is
 * constructed.
 */
package cylavan.core.borrowing.bid;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.basicdata.user.EntityWithUserId;
import luna.util.DateUtil;
import luna.util.MiscUtil;
import luna.util.bitbool.BitBoolUtil;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name="CylaVanBid")
public class CylaVanBid extends EntityWithUserId
{
	
	private static final long serialVersionUID = -5730258755014031876L;
	
	/**
	 * Every instance, including ones the persistence layer builds, gets its CylaVanBidWrapper
	 * here.
	 */
	public CylaVanBid() {
		this.setEntityWrapper(new CylaVanBidWrapper(this));
	}

	private Long _cylaVanBidId;
	private Long _borrowId;
	/**
	 * Both time columns are non-null and default to 0L, so an unset time is stored as 0 rather
	 * than null.
	 */
	private Long _lastestBidTimeLong = 0L;
	private Long _successDateLong = 0L;
	
	private BigDecimal _amount = BigDecimal.ZERO;
	private BigDecimal _autoBidAmount = BigDecimal.ZERO;
	private BigDecimal _availableAmount = BigDecimal.ZERO;
	private int _bidCount = 0;
	/**
	 * New bids start AVAILABLE, which is int 1.
	 */
	private int _bidStateInt = BidState.AVAILABLE.getValue();
	
	@Override
	public String toString() {
		return new StringBuilder("CylaVanBid [")
			.append(", _cylaVanBidId=").append(this._cylaVanBidId).append("_userId=").append(getUserId())
			.append("_amount=").append(_amount)
			.append(", _availableAmount=").append(_availableAmount)
			.append(", _autoBidAmount=").append(_autoBidAmount)
			.append(", _bidCount=").append(_bidCount)
			.append(", _bidStateInt=").append(_bidStateInt)
			.append(", _borrowId=").append(_borrowId)
			.append(", _lastestBidTimeLong=").append(DateUtil.getDateFull(getLastestBidTime()))
			.append(", _successDateLong=").append(DateUtil.getDateFull(getSuccessDate()))
			.append(", _createdDateLong=").append(DateUtil.getDateFull(getCreatedDate()))
			.append(", isVip=").append(isBool(BidAttribute.VIP))
			.append(", isHandledIntegral=").append(isBool(BidAttribute.HANDLED_INTEGRAL))
			.append(", isPartialSuccess=").append(isBool(BidAttribute.PARTIAL_SUCCESS))
			.append(", isNeedSmsNotify=").append(isBool(BidAttribute.NEED_SMS_NOTIFY))
			.append("]")
			.toString();	
	}
	
	/**
	 * The success time is persisted only as this long. The Date getter and setter below convert
	 * through DateUtil.
	 */
	@Column(name = "successDateLong", nullable = false)
	public Long getSuccessDateLong() {
		return _successDateLong;
	}

	public void setSuccessDateLong(Long successDateLong) {
		this._successDateLong = successDateLong;
	}
	
	/**
	 * This Date view is transient: it is derived from successDateLong each time it is read.
	 */
	@Transient
	public Date getSuccessDate(){
		return DateUtil.getDate(getSuccessDateLong());
	}
	
	public void setSuccessDate(Date successDate){
		setSuccessDateLong(DateUtil.getDateLong(successDate));
	}
	
	/**
	 * The same long-backed pattern is used for the latest bid time. setLastestBidTime converts its
	 * Date before storing it.
	 */
	@Column(name = "lastestBidTimeLong", nullable = false)
	public Long getLastestBidTimeLong() {
		return _lastestBidTimeLong;
	}
	
	@Transient
	public Date getLastestBidTime() {
		return DateUtil.getDate(getLastestBidTimeLong());
	}
	
	public void setLastestBidTime(Date lastestBidTime) {
		setLastestBidTimeLong(DateUtil.getDateLong(lastestBidTime));
	}

	public void setLastestBidTimeLong(Long lastestBidTimeLong) {
		this._lastestBidTimeLong = lastestBidTimeLong;
	}
	
	/**
	 * Holds the BidAttribute flags. _bitStateKeys is a per-instance cache and has no column.
	 */
	private Long _bitState = 0L;
	private String[] _bitStateKeys;
	
	@Column(name = "bitState", nullable = false)
	public Long getBitState() {
		return _bitState;
	}

	public void setBitState(Long bitState) {
		_bitState = bitState;
	}
	
	@Transient
	@Override
	protected Long getLongValueFor1_64() {
		// These overrides point the inherited long-value hooks at bitState, so the flags that the
		// inherited bool methods read and write persist in that column.
		return getBitState(); 
	}

	@Override
	protected void setLongValueFor1_64(Long longValue) {
		setBitState(longValue);
	}

	@Transient
	@Override
	public String[] getBoolKeys() {
		// The sorted key array is computed on the first call and then reused. Its order follows
		// the BidAttribute values in ascending order.
		if (_bitStateKeys == null) {
			_bitStateKeys = BitBoolUtil.getSortedEnumKeysByValueASC(BidAttribute.class);
		}
		return	_bitStateKeys;	
	}
	
	/**
	 * This typed overload goes through the caption, so a caption that is renamed no longer
	 * addresses the same key.
	 */
	public void setBool(BidAttribute state, boolean value) {
		setBool(state.getCaption(), value);
	}
	
	@Transient
	public boolean isBool(BidAttribute state) {
		return isBool(state.getCaption());
	}
	
	@Id 
	@GeneratedValue(strategy = GenerationType.AUTO) 
	@Column(name = "cylaVanBidId", unique = true, nullable = false)
	public Long getCylaVanBidId() {
		return this._cylaVanBidId;
	}
	public void setCylaVanBidId(Long cylaVanBidId) {
		this._cylaVanBidId = cylaVanBidId;
	}

	@Column(name = "borrowId", nullable = false)
	public Long getBorrowId() {
		return this._borrowId;
	}
	public void setBorrowId(Long borrowId) {
		this._borrowId = borrowId;
	}

	@Column(name = "amount", nullable = false, precision = 18, scale = 2)
	public BigDecimal getAmount() {
		// The setters store amounts as given. Only reads pass through MiscUtil.getBigDecimalMoney,
		// for this field and for the two other amount fields below.
		return MiscUtil.getBigDecimalMoney(this._amount);
	}
	
	public void setAmount(BigDecimal amount) {
		this._amount = amount;
	}

	@Column(name = "autoBidAmount", nullable = false, precision = 18, scale = 2)
	public BigDecimal getAutoBidAmount() {
		return MiscUtil.getBigDecimalMoney(this._autoBidAmount);
	}
	
	public void setAutoBidAmount(BigDecimal autoBidAmount) {
		this._autoBidAmount = autoBidAmount;
	}

	@Column(name = "availableAmount", nullable = false, precision = 18, scale = 2)
	public BigDecimal getAvailableAmount() {
		return MiscUtil.getBigDecimalMoney(this._availableAmount);
	}
	
	public void setAvailableAmount(BigDecimal availableAmount) {
		this._availableAmount = availableAmount;
	}
	
	@Column(name = "bidCount", nullable = false)
	public int getBidCount() {
		return this._bidCount;
	}
	public void setBidCount(int bidCount) {
		this._bidCount = bidCount;
	}

	@Column(name = "bidStateInt", nullable = false)
	public int getBidStateInt() {
		return this._bidStateInt;
	}
	public void setBidStateInt(int bidStateInt) {
		this._bidStateInt = bidStateInt;
	}
	
	@Transient
	public BidState getBidState() {
		// Any int with no BidState constant comes back as UNDEFINED, not null.
		return BidState.UNDEFINED.getEnum(this.getBidStateInt());		
	}
	public void setBidState(BidState bidState) {
		// A null bidState throws a NullPointerException when getValue is called.
		setBidStateInt(bidState.getValue());
	}

}
