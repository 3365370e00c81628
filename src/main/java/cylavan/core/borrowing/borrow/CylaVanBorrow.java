/*
 * Persists one borrow request as a JPA entity. The persisted columns come from the annotated
 * getters. Dates, percent rates and enum-typed values are exposed through @Transient getter/setter
 * pairs that convert to and from the stored Long, BigDecimal and int values. Dates live only as
 * Long columns and are turned into Date through DateUtil. The borrow state also serves as the
 * state for the ITargetWithState contract, so getStateEnum and getBorrowState read the same int
 * column. Every field except the id starts non-null (zeros, empty strings, UNDEFINED codes, borrow
 * count 1), in line with the nullable = false columns.
 */
package cylavan.core.borrowing.borrow;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.auditing.IAuditingEntity;
import luna.core.bizz.basicdata.user.EntityWithUserId;
import luna.core.designpatterns.state.ITargetWithState;
import luna.util.DateUtil;
import luna.util.MiscUtil;

import cylavan.core.borrowing.calculator.InterestCalculationType;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "CylaVanBorrow")
public class CylaVanBorrow extends EntityWithUserId implements
		ITargetWithState<BorrowState>, IAuditingEntity {

	private static final long serialVersionUID = -9010930410930004659L;
	private Long _cylaVanBorrowId;
	/**
	 * Id-like and time fields start at 0L, so a new borrow already holds values for these nullable
	 * = false columns before they are filled.
	 */
	private Long _createUserId = 0L;
	private Long _bondingCompanyId = 0L;
	private Long _rootBorrowId = 0L;
	private int _bidDays = 0;
	private Long _bidExpireDateLong = 0L;
	private Long _bidTimeLong = 0L;
	private Long _successDateLong = 0L;
	/**
	 * Starts at 1, the count that CylaVanBorrowBaseBean.checkSeperateAmount accepts without any
	 * split check.
	 */
	private int _borrowCount = 1;
	private BigDecimal _amount = BigDecimal.ZERO;
	private BigDecimal _successAmount = BigDecimal.ZERO;
	private BigDecimal _rate = BigDecimal.ZERO;
	private BigDecimal _rewardRate = BigDecimal.ZERO;
	private BigDecimal _minBidAmount = BigDecimal.ZERO;
	private BigDecimal _maxBidAmount = BigDecimal.ZERO;
	/**
	 * Each *Int field stores an enum by its getValue() code and starts at that enum's UNDEFINED
	 * code; the typed getters map it back with getEnum.
	 */
	private int _borrowTypeInt = BorrowType.UNDEFINED.getValue();
	private int _borrowStateInt = BorrowState.UNDEFINED.getValue();
	private int _purposeTypeInt = BorrowPurposeType.UNDEFINED.getValue();
	private int _repayGuaranteeTypeInt = BorrowRepayGuaranteeType.UNDEFINED.getValue();
	private int _interestCalculationTypeInt = InterestCalculationType.UNDEFINED.getValue();
	private int _timeCount = 0;
	private int _bidCount = 0;
	private String _title = "";
	private String _password = "";

	private Long _reference1 = 0L;
	private Long _reference2 = 0L;
	private Long _reference3 = 0L;
	
	public CylaVanBorrow() {
		// Every instance, including those JPA builds through this no-arg constructor, gets its own
		// CylaVanBorrowWrapper bound to itself.
		setEntityWrapper(new CylaVanBorrowWrapper(this));
	}
	


	/**
	 * Reads the enum and date fields through their typed getters, so it prints getCaption of the
	 * looked-up enums and DateUtil.getDateFull of the converted dates rather than raw codes and
	 * longs.
	 */
	public String toString() {
		return new StringBuilder("CylaVanBorrow [_amount=").append(_amount)
				.append(", _cylaVanBorrowId=").append(_cylaVanBorrowId)
				.append(", _createUserId=").append(_createUserId)
				.append(", _rootBorrowId=").append(_rootBorrowId)
				.append(", _borrowCount=").append(_borrowCount)
				.append(", _bidTime=").append(DateUtil.getDateFull(getBidTime()))
				.append(", _successDateLong=").append(DateUtil.getDateFull(getSuccessDate()))
				.append(", _bidCount=").append(_bidCount)
				.append(", bidExpireDate=").append(DateUtil.getDateFull(getBidExpireDate()))
				.append(", _bondingCompanyId=").append(_bondingCompanyId)
				.append(", borrowSate=").append(getBorrowState().getCaption())
				.append(", borrowType=").append(getBorrowType().getCaption())
				.append(", interestCalculationType=").append(getInterestCalculationType().getCaption())
				.append(", purposeType=").append(getPurposeType().getCaption())
				.append(", _maxBidAmount=").append(_maxBidAmount)
				.append(", _minBidAmount=").append(_minBidAmount)
				.append(", _password=").append(_password)
				.append(", _rate=").append(_rate)
				.append(", _rewardRate=").append(_rewardRate)
				.append(", _timeCount=").append(_timeCount)
				.append(", _reference1=").append(_reference1)
				.append(", _reference2=").append(_reference2)
				.append(", _reference3=").append(_reference3)
				.append(", _title=").append(_title)
				.append("]")
				.toString();
	}


	@Column(name = "reference3", nullable = false)
	public Long getReference3() {
		return _reference3;
	}

	public void setReference3(Long reference3) {
		this._reference3 = reference3;
	}

	@Column(name = "reference2", nullable = false)
	public Long getReference2() {
		return _reference2;
	}

	public void setReference2(Long reference2) {
		this._reference2 = reference2;
	}

	@Column(name = "reference1", nullable = false)
	public Long getReference1() {
		return _reference1;
	}

	public void setReference1(Long reference1) {
		this._reference1 = reference1;
	}

	@Column(name = "bidTimeLong", nullable = false)
	public Long getBidTimeLong() {
		return _bidTimeLong;
	}

	public void setBidTimeLong(Long bidTimeLong) {
		this._bidTimeLong = bidTimeLong;
	}

	@Transient
	public Date getBidTime() {
		// Converts the stored long with DateUtil.getDate, and setBidTime writes back through
		// DateUtil.getDateLong, so the Long column stays the single persisted copy.
		return DateUtil.getDate(this.getBidTimeLong());
	}

	public void setBidTime(Date bidTime) {
		this.setBidTimeLong(DateUtil.getDateLong(bidTime));
	}

	@Column(name = "borrowCount", nullable = false)
	public int getBorrowCount() {
		return this._borrowCount;
	}

	public void setBorrowCount(int borrowCount) {
		this._borrowCount = borrowCount;
	}

	/**
	 * The provider generates the id with GenerationType.AUTO. The field has no initializer, so it
	 * is null on a fresh instance until it is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "cylaVanBorrowId", unique = true, nullable = false)
	public Long getCylaVanBorrowId() {
		return this._cylaVanBorrowId;
	}

	public void setCylaVanBorrowId(Long cylaVanBorrowId) {
		this._cylaVanBorrowId = cylaVanBorrowId;
	}

	@Column(name = "createUserId", nullable = false)
	public Long getCreateUserId() {
		return this._createUserId;
	}

	public void setCreateUserId(Long createUserId) {
		this._createUserId = createUserId;
	}

	@Column(name = "bondingCompanyId", nullable = false)
	public Long getBondingCompanyId() {
		return this._bondingCompanyId;
	}

	public void setBondingCompanyId(Long bondingCompanyId) {
		this._bondingCompanyId = bondingCompanyId;
	}

	@Column(name = "rootBorrowId", nullable = false)
	public Long getRootBorrowId() {
		return this._rootBorrowId;
	}

	public void setRootBorrowId(Long rootBorrowId) {
		this._rootBorrowId = rootBorrowId;
	}

	@Column(name = "bidDays", nullable = false)
	public int getBidDays() {
		return this._bidDays;
	}

	public void setBidDays(int bidDays) {
		this._bidDays = bidDays;
	}

	@Column(name = "successDateLong", nullable = false)
	public Long getSuccessDateLong() {
		return _successDateLong;
	}

	public void setSuccessDateLong(Long successDateLong) {
		this._successDateLong = successDateLong;
	}

	@Transient
	public Date getSuccessDate() {
		return DateUtil.getDate(this.getSuccessDateLong());
	}

	public void setSuccessDate(Date successDate) {
		this.setSuccessDateLong(DateUtil.getDateLong(successDate));
	}

	@Column(name = "bidExpireDateLong", nullable = false)
	public Long getBidExpireDateLong() {
		return _bidExpireDateLong;
	}

	public void setBidExpireDateLong(Long bidExpireDateLong) {
		this._bidExpireDateLong = bidExpireDateLong;
	}

	@Transient
	public Date getBidExpireDate() {
		return DateUtil.getDate(this.getBidExpireDateLong());
	}

	public void setBidExpireDate(Date bidExpireDate) {
		this.setBidExpireDateLong(DateUtil.getDateLong(bidExpireDate));
	}

	@Column(name = "amount", nullable = false, precision = 18, scale = 2)
	public BigDecimal getAmount() {
		// Money getters pass the raw field through MiscUtil.getBigDecimalMoney, while setters
		// store the argument as given. The matching columns have scale 2.
		return MiscUtil.getBigDecimalMoney(_amount);
	}
	
	public void setAmount(BigDecimal amount) {
		this._amount = amount;
	}

	@Column(name = "successAmount", nullable = false, precision = 18, scale = 2)
	public BigDecimal getSuccessAmount() {
		return MiscUtil.getBigDecimalMoney(this._successAmount);
	}

	public void setSuccessAmount(BigDecimal successAmount) {
		this._successAmount = successAmount;
	}

	@Column(name = "rate", nullable = false, precision = 16, scale = 4)
	public BigDecimal getRate() {
		// Rates are held as fractions, which is why the *100 views multiply by 100. They are read
		// through MiscUtil.getBigDecimalRate and stored with column scale 4.
		return MiscUtil.getBigDecimalRate(this._rate);
	}

	public void setRate(BigDecimal rate) {
		this._rate = rate;
	}

	@Transient
	public BigDecimal getRate100() {
		// Percent view: a rate read as 0.1234 becomes 12.3400, then 12.34 after setScale(2,
		// HALF_UP).
		return this.getRate().multiply(new BigDecimal("100")).setScale(2,
				RoundingMode.HALF_UP);
	}

	public void setRate100(BigDecimal rate) {
		// Inverse of getRate100: 12.5 × 0.01 gives 0.125, which is stored through setRate. A null
		// argument throws here.
		BigDecimal rateBy100 = rate.multiply(new BigDecimal("0.01"));
		this.setRate(rateBy100);
	}

	
	@Column(name = "rewardRate", nullable = false, precision = 16, scale = 4)
	public BigDecimal getRewardRate() {
		return MiscUtil.getBigDecimalRate(this._rewardRate);
	}

	public void setRewardRate(BigDecimal rewardRate) {
		this._rewardRate = rewardRate;
	}

	@Transient
	public BigDecimal getRewardRate100() {
		// Same percent conversion as getRate100, applied to the reward rate, e.g. 0.05 gives 5.00.
		return this.getRewardRate().multiply(new BigDecimal("100")).setScale(2,
				RoundingMode.HALF_UP);
	}

	public void setRewardRate100(BigDecimal rate) {
		BigDecimal rateBy100 = rate.multiply(new BigDecimal("0.01"));
		this.setRewardRate(rateBy100);
	}

	
	@Column(name = "minBidAmount", nullable = false, precision = 18, scale = 2)
	public BigDecimal getMinBidAmount() {
		return MiscUtil.getBigDecimalMoney(this._minBidAmount);
	}

	public void setMinBidAmount(BigDecimal minBidAmount) {
		this._minBidAmount = minBidAmount;
	}

	@Column(name = "maxBidAmount", nullable = false, precision = 18, scale = 2)
	public BigDecimal getMaxBidAmount() {
		return MiscUtil.getBigDecimalMoney(this._maxBidAmount);
	}

	public void setMaxBidAmount(BigDecimal maxBidAmount) {
		this._maxBidAmount = maxBidAmount;
	}

	@Column(name = "borrowTypeInt", nullable = false)
	public int getBorrowTypeInt() {
		return _borrowTypeInt;
	}

	public void setBorrowTypeInt(int borrowTypeInt) {
		this._borrowTypeInt = borrowTypeInt;
	}

	@Transient
	public BorrowType getBorrowType() {
		// Maps the stored code back to a BorrowType through the UNDEFINED constant's getEnum. The
		// other enum getters follow the same pattern.
		return BorrowType.UNDEFINED.getEnum(this.getBorrowTypeInt());
	}

	public void setBorrowType(BorrowType borrowType) {
		// Only the enum's code is stored, so a null argument fails on getValue.
		this.setBorrowTypeInt(borrowType.getValue());
	}

	@Column(name = "borrowStateInt", nullable = false)
	public int getBorrowStateInt() {
		return _borrowStateInt;
	}

	public void setBorrowStateInt(int borrowStateInt) {
		this._borrowStateInt = borrowStateInt;
	}

	@Transient
	public BorrowState getBorrowState() {
		return BorrowState.UNDEFINED.getEnum(this.getBorrowStateInt());
	}

	@Transient
	public boolean isAuditing() {
		// True only when the current state appears in BorrowState.getAllAuditStates(). It is
		// @Transient, so it is not treated as a persisted property.
		List<BorrowState> allAuditStates = BorrowState.getAllAuditStates();
		return allAuditStates.contains(this.getBorrowState());
	}
	

	@Transient
	public BorrowState getStateEnum() {
		return getBorrowState();
	}

	public void setStateEnum(BorrowState state) {
		this.setBorrowState(state);
	}

	
	
	public void setBorrowState(BorrowState borrowState) {
		this.setBorrowStateInt(borrowState.getValue());
	}

	@Column(name = "repayGuaranteeTypeInt", nullable = false)
	public int getRepayGuaranteeTypeInt() {
		return _repayGuaranteeTypeInt;
	}

	public void setRepayGuaranteeTypeInt(int repayGuaranteeTypeInt) {
		this._repayGuaranteeTypeInt = repayGuaranteeTypeInt;
	}

	@Transient
	public BorrowRepayGuaranteeType getRepayGuaranteeType() {
		return BorrowRepayGuaranteeType.UNDEFINED.getEnum(this.getRepayGuaranteeTypeInt());
	}

	public void setRepayGuaranteeType(BorrowRepayGuaranteeType repayGuaranteeType) {
		this.setRepayGuaranteeTypeInt(repayGuaranteeType.getValue());
	}

	@Column(name = "purposeTypeInt", nullable = false)
	public int getPurposeTypeInt() {
		return _purposeTypeInt;
	}

	public void setPurposeTypeInt(int purposeTypeInt) {
		this._purposeTypeInt = purposeTypeInt;
	}

	@Transient
	public BorrowPurposeType getPurposeType() {
		return BorrowPurposeType.UNDEFINED.getEnum(this.getPurposeTypeInt());
	}

	public void setPurposeType(BorrowPurposeType purposeType) {
		this.setPurposeTypeInt(purposeType.getValue());
	}

	@Column(name = "interestCalculationTypeInt", nullable = false)
	public int getInterestCalculationTypeInt() {
		return _interestCalculationTypeInt;
	}

	public void setInterestCalculationTypeInt(int interestCalculationTypeInt) {
		this._interestCalculationTypeInt = interestCalculationTypeInt;
	}

	@Transient
	public InterestCalculationType getInterestCalculationType() {
		return InterestCalculationType.UNDEFINED.getEnum(this.getInterestCalculationTypeInt());
	}

	public void setInterestCalculationType(InterestCalculationType interestCalculationType) {
		this.setInterestCalculationTypeInt(interestCalculationType.getValue());
	}

	@Column(name = "timeCount", nullable = false)
	public int getTimeCount() {
		return _timeCount;
	}

	public void setTimeCount(int timeCount) {
		this._timeCount = timeCount;
	}

	@Column(name = "bidCount", nullable = false)
	public int getBidCount() {
		return _bidCount;
	}

	public void setBidCount(int bidCount) {
		this._bidCount = bidCount;
	}

	/**
	 * The setters do not check length; the title and password columns are declared 50 and 20
	 * characters long.
	 */
	@Column(name = "title", nullable = false, length = 50)
	public String getTitle() {
		return _title;
	}

	public void setTitle(String title) {
		this._title = title;
	}

	@Column(name = "password", nullable = false, length = 20)
	public String getPassword() {
		return _password;
	}

	public void setPassword(String password) {
		this._password = password;
	}

}
