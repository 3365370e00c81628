/*
 * Persistent row recording one state change of some business entity: the old and new state as int
 * values, up to five Long and three String reference keys, and a remark. JPA maps it by property
 * access because @Id sits on a getter, so column names come from the @Column getters, not from the
 * underscored fields. Every column is non-nullable, which is why each field starts with a default
 * (-1 for states, 0 for Long references, empty string for text), so unused slots still insert. The
 * creation date is set through the inherited setCreatedDate, as the logic class does.
 */
package luna.core.designpatterns.state;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import luna.data.EntityAbstractHibernate;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "LunaStateTransform")
/**
 * 业务实体状态变迁表
 */
public class LunaStateTransform extends EntityAbstractHibernate {

	private static final long serialVersionUID = 213762500278174775L;

	/**
	 * Null until the entity is persisted; GenerationType.AUTO leaves the choice of generator to
	 * the JPA provider.
	 */
	private Long _lunaStateTransformId;
	
	/**原是状态值：实体状态的int值*/
	private int _oldState=-1;
	/**新是状态值：实体状态的int值*/
	private int _newState=-1;
	/**引用值1*/
	private Long _referenceValue1=0L;
	/**引用值2*/
	private Long _referenceValue2=0L;
	/**引用值3*/
	private Long _referenceValue3=0L;
	/**引用值4*/
	private Long _referenceValue4=0L;
	/**引用值5*/
	private Long _referenceValue5=0L;	
	/**业务上的特别说明文字*/
	private String _remark="";
	
	/**
	 * LunaStateTransformLogic only fills the Long references; these three string slots stay empty
	 * unless set directly, and their columns cap them at 100 characters.
	 */
	private String _referenceString1="";
	
	private String _referenceString2="";
	
	private String _referenceString3="";

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Lists the id, both states, all reference fields and the remark, but not the inherited
		// creation date.
		builder.append("LunaStateTransform [_lunaStateTransformId=").append(_lunaStateTransformId).
					append(", _newState=").append(_newState).append(", _oldState=").append(_oldState)
					 .append(", _referenceString1=").append(_referenceString1)
					 .append(", _referenceString2=").append(_referenceString2)
					 .append(", _referenceString3=").append(_referenceString3)
					 .append(", _referenceValue1=").append(_referenceValue1)
					 .append(", _referenceValue2=").append(_referenceValue2)
					 .append(", _referenceValue3=").append(_referenceValue3)
					 .append(", _referenceValue4=").append(_referenceValue4)
					 .append(", _referenceValue5=").append(_referenceValue5).append(", _remark=").append(_remark).append("]");
		return builder.toString();
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "lunaStateTransformId", unique = true, nullable = false)
	public Long getLunaStateTransformId() {
		return _lunaStateTransformId;
	}

	public void setLunaStateTransformId(Long lunaStateTransformId) {
		this._lunaStateTransformId = lunaStateTransformId;
	}
	/**
	 * States are stored as the int value of the state enum, so changing an enum's numeric values
	 * would make older rows read as different states.
	 */
	@Column(name = "oldState", unique = false, nullable = false)
	public int getOldState() {
		return _oldState;
	}

	public void setOldState(int oldState) {
		this._oldState = oldState;
	}
	@Column(name = "newState", unique = false, nullable = false)
	public int getNewState() {
		return _newState;
	}

	public void setNewState(int newState) {
		this._newState = newState;
	}
	/**
	 * When written by StateHandlerAbtract.savePlanStateTransform, references 1 to 3 hold the state
	 * management type, the target id and the user id, and references 4 and 5 keep their default 0.
	 */
	@Column(name = "referenceValue1", unique = false, nullable = false)
	public Long getReferenceValue1() {
		return _referenceValue1;
	}

	public void setReferenceValue1(Long referenceValue1) {
		this._referenceValue1 = referenceValue1;
	}
	@Column(name = "referenceValue2", unique = false, nullable = false)
	public Long getReferenceValue2() {
		return _referenceValue2;
	}

	public void setReferenceValue2(Long referenceValue2) {
		this._referenceValue2 = referenceValue2;
	}
	@Column(name = "referenceValue3", unique = false, nullable = false)
	public Long getReferenceValue3() {
		return _referenceValue3;
	}

	public void setReferenceValue3(Long referenceValue3) {
		this._referenceValue3 = referenceValue3;
	}
	@Column(name = "referenceValue4", unique = false, nullable = false)
	public Long getReferenceValue4() {
		return _referenceValue4;
	}

	public void setReferenceValue4(Long referenceValue4) {
		this._referenceValue4 = referenceValue4;
	}
	@Column(name = "referenceValue5", unique = false, nullable = false)
	public Long getReferenceValue5() {
		return _referenceValue5;
	}

	public void setReferenceValue5(Long referenceValue5) {
		this._referenceValue5 = referenceValue5;
	}
	@Column(name = "remark", unique = false, nullable = false, length = 255)
	public String getRemark() {
		return _remark;
	}

	public void setRemark(String remark) {
		this._remark = remark;
	}
	@Column(name = "referenceString1", unique = false, nullable = false, length = 100)
	public String getReferenceString1() {
		return _referenceString1;
	}

	public void setReferenceString1(String referenceString) {
		this._referenceString1 = referenceString;
	}
	@Column(name = "referenceString2", unique = false, nullable = false, length = 100)
	public String getReferenceString2() {
		return _referenceString2;
	}

	public void setReferenceString2(String referenceString) {
		this._referenceString2 = referenceString;
	}	
	@Column(name = "referenceString3", unique = false, nullable = false, length = 100)
	public String getReferenceString3() {
		return _referenceString3;
	}

	public void setReferenceString3(String referenceString) {
		this._referenceString3 = referenceString;
	}	

}
