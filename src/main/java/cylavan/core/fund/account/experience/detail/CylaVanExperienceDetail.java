/*
 * Stores one experience-fund record for a user as a JPA entity. It holds an amount with two
 * decimals, three timestamps kept as long columns, a type and a state kept as ints, a
 * transfer-filter string and a long of boolean flags. Each Date and enum view is a transient
 * accessor that converts to or from its backing column, so only the raw columns are mapped. The
 * state-pattern methods getStateEnum and setStateEnum go through the same int state column. The
 * flag helpers pass attribute captions to the inherited caption-based setBool and isBool, and the
 * overridden hooks back those flags with the bitState column.
 */
package cylavan.core.fund.account.experience.detail;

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
import luna.core.designpatterns.state.ITargetWithState;
import luna.util.DateUtil;
import luna.util.bitbool.BitBoolUtil;

import org.springframework.stereotype.Repository;

/**
 * 体验金明细
 */
@Repository
@Entity
@Table(name = "CylaVanExperienceDetail")
public class CylaVanExperienceDetail extends EntityWithUserId implements ITargetWithState<ExperienceDetailState>{
	private static final long serialVersionUID = -2175821588331424310L;
	private Long _cylaVanExperienceDetailId;
	/**
	 * Starts at zero rather than null, so a new row satisfies the non-null amount column.
	 */
	private BigDecimal _amount = BigDecimal.ZERO;			//金额，两位小数
	/**
	 * Each of the three long dates starts at 0 to match its non-nullable column, and the Date
	 * getters convert these values through DateUtil.
	 */
	private Long _disabledDateLong = 0l;			//<date>失效时间
	private Long _recycleDateLong = 0l;			//<date>回收时间
	private Long _transferDateLong = 0l;			//<date>转让时间
	/**
	 * Type and state start as the UNDEFINED value until a setter stores another one.
	 */
	private int _experienceDetailTypeInt = ExperienceDetailType.UNDEFINED.getValue();		//<int>体验金明细类型
	private int _experienceDetailStateInt = ExperienceDetailState.UNDEFINED.getValue();		//<int>体验金明细状态
	private String _transferFilterStr = "";		//<string>转让过滤
	/**
	 * Each boolean attribute is one bit of this long, and 0 means every flag starts cleared.
	 */
	private Long _bitState = 0l;		//<bit>

	public CylaVanExperienceDetail(){
		// The wrapper must be attached here: the bean and the logic cast getEntityWrapper() to
		// CylaVanExperienceDetailWrapper.
		setEntityWrapper(new CylaVanExperienceDetailWrapper(this));
	}

	@Override
	public String toString() {
		// Resolves state and type to their captions and the three dates to full date strings, so
		// every call runs the enum lookups and DateUtil.
		return new StringBuilder()
		.append("CylaVanExperienceDetail [_amount=")
		.append(_amount)
		.append(", _cylaVanExperienceDetailId=")
		.append(_cylaVanExperienceDetailId)
		.append(", _userId=")
		.append(this.getUserId())
		.append(", _experienceDetailState=")
		.append(this.getExperienceDetailState().getCaption())
		.append(", _experienceDetailType=")
		.append(this.getExperienceDetailType().getCaption())
		.append(", _disabledDateLong=")
		.append(DateUtil.getDateFull(this.getDisabledDate()))
		.append(", _recycleDateLong=")
		.append(DateUtil.getDateFull(this.getRecycleDate()))
		.append(", _transferDateLong=")
		.append(DateUtil.getDateFull(this.getTransferDate()))
		.append("]")
		.toString();
	}

	
	//begin of bool attributes of this entity
	//--------------------------------------------------------------

	@Column(name = "bitState", nullable = false)
	public Long getBitState(){
		return _bitState;
	}
	public void setBitState(Long bitState){
		this._bitState = bitState;
	}

	/**
	 * Lazily built key array, computed once per instance and reused afterwards.
	 */
	private String[] _bitStateKeys;
	@Override
	@Transient
	public String[] getBoolKeys() {
		// Keys are sorted by ascending enum value, so each attribute's position in the array
		// follows its value order; only the first call fills the cache.
		if(_bitStateKeys == null)
		{
			_bitStateKeys = BitBoolUtil.getSortedEnumKeysByValueASC(ExperienceDetailAttribute.class);
		}
		return _bitStateKeys;
	}

	/**
	 * Uses the attribute's caption as the flag key, so captions must match the keys returned by
	 * getBoolKeys.
	 */
	public void setBool(ExperienceDetailAttribute state, boolean value){
		setBool(state.getCaption(),value);
	}

	@Transient
	public boolean isBool(ExperienceDetailAttribute state){
		return isBool(state.getCaption());
	}

	@Override
	@Transient
	protected Long getLongValueFor1_64() {
		return this.getBitState();
	}
	@Override
	protected void setLongValueFor1_64(Long longValue) {
		this.setBitState(longValue);
	}

	//--------------------------------------------------------------


	@Column(name="transferFilterStr", nullable=false, length=50)
	public String getTransferFilterStr() { 
		return _transferFilterStr;
	}
	public void setTransferFilterStr(String transferFilterStr){
		_transferFilterStr = transferFilterStr;
	}

	@Column(name="disabledDateLong", nullable=false)
	public Long getDisabledDateLong() { 
		return _disabledDateLong;
	}
	public void setDisabledDateLong(Long disabledDateLong){
		_disabledDateLong = disabledDateLong;
	}
	
	@Transient
	public Date getDisabledDate(){
		// Converts the stored long to a Date, and the default 0 goes through the same conversion.
		return DateUtil.getDate(getDisabledDateLong());
	}
	public void setDisabledDate(Date disabledDate){
		setDisabledDateLong(DateUtil.getDateLong(disabledDate));
	}

	@Column(name="recycleDateLong", nullable=false)
	public Long getRecycleDateLong() { 
		return _recycleDateLong;
	}
	public void setRecycleDateLong(Long recycleDateLong){
		_recycleDateLong = recycleDateLong;
	}
	
	@Transient
	public Date getRecycleDate(){
		return DateUtil.getDate(getRecycleDateLong());
	}
	public void setRecycleDate(Date recycleDate){
		setRecycleDateLong(DateUtil.getDateLong(recycleDate));
	}

	@Column(name="transferDateLong", nullable=false)
	public Long getTransferDateLong() { 
		return _transferDateLong;
	}
	public void setTransferDateLong(Long transferDateLong){
		_transferDateLong = transferDateLong;
	}
	
	@Transient
	public Date getTransferDate(){
		return DateUtil.getDate(getTransferDateLong());
	}
	public void setTransferDate(Date transferDate){
		setTransferDateLong(DateUtil.getDateLong(transferDate));
	}

	/**
	 * JPA generates the id on first save, so a new instance carries null here.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name="cylaVanExperienceDetailId",unique=true, nullable=false)
	public Long getCylaVanExperienceDetailId() { 
		return _cylaVanExperienceDetailId;
	}
	public void setCylaVanExperienceDetailId(Long cylaVanExperienceDetailId){
		_cylaVanExperienceDetailId = cylaVanExperienceDetailId;
	}

	@Column(name="amount", nullable=false, precision=18, scale=2)
	public BigDecimal getAmount(){
		return _amount;
	}
	public void setAmount(BigDecimal amount){
		_amount = amount;
	}

	@Column(name="experienceDetailTypeInt", nullable=false)
	public int getExperienceDetailTypeInt() { 
		return _experienceDetailTypeInt;
	}
	public void setExperienceDetailTypeInt(int experienceDetailTypeInt){
		_experienceDetailTypeInt = experienceDetailTypeInt;
	}

	@Transient
	public ExperienceDetailType getExperienceDetailType(){
		// Looks up the enum for the stored int through the UNDEFINED constant.
		return ExperienceDetailType.UNDEFINED.getEnum(getExperienceDetailTypeInt());
	}
	public void setExperienceDetailType(ExperienceDetailType experienceDetailType){
		setExperienceDetailTypeInt( experienceDetailType.getValue());
	}

	@Column(name="experienceDetailStateInt", nullable=false)
	public int getExperienceDetailStateInt() { 
		return _experienceDetailStateInt;
	}
	public void setExperienceDetailStateInt(int experienceDetailStateInt){
		_experienceDetailStateInt = experienceDetailStateInt;
	}

	@Transient
	public ExperienceDetailState getExperienceDetailState(){
		return ExperienceDetailState.UNDEFINED.getEnum(getExperienceDetailStateInt());
	}
	public void setExperienceDetailState(ExperienceDetailState experienceDetailState){
		setExperienceDetailStateInt( experienceDetailState.getValue());
	}

	@Override
	@Transient
	public ExperienceDetailState getStateEnum() {
		return getExperienceDetailState();
	}
	@Override
	public void setStateEnum(ExperienceDetailState state) {
		setExperienceDetailState(state);
	}
}
