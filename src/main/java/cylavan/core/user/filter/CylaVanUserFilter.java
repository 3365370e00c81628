/*
 * Persists one user filter as a JPA entity: the id of the template it fills in, a title, the
 * template's parameter values packed into one string, an SQL fragment, and a 64-bit flag column.
 * Boolean attributes keyed by UserFilterAttribute live as bits of bitState. The base class reads
 * and writes that number through getLongValueFor1_64 and setLongValueFor1_64, and it takes the key
 * list from getBoolKeys.
 */
package cylavan.core.user.filter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.data.EntityAbstractHibernate;
import luna.util.bitbool.BitBoolUtil;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "CylaVanUserFilter")
public class CylaVanUserFilter extends EntityAbstractHibernate {

	private static final long serialVersionUID = -8710265432910291624L;

	private Long _cylaVanUserFilterId;

	private Long _templateId;

	private String _title;

	/**
	 * Starts as an empty string rather than null because the paramStr column is non-nullable, and
	 * an empty string yields no parameter tokens for a new filter.
	 */
	private String _paramStr = "";

	private String _andSql;

	/**
	 * All flags start cleared, and the non-null bitState column always gets a value.
	 */
	private Long _bitState = 0L;

	// lazily cached bool keys.
	private String[] _bitStateKeys;

	public CylaVanUserFilter() {
		// Each instance gets a wrapper bound to itself, so helpers that work through
		// getEntityWrapper reach this filter.
		setEntityWrapper(new CylaVanUserFilterWrapper(this));
	}

	@Override
	public String toString() {
		return "CylaVanUserFilter [_cylaVanUserFilterId="
				+ _cylaVanUserFilterId + ", _templateId=" + _templateId
				+ ", 是否不可修改=" + isBool(UserFilterAttribute.CANNOT_MODIFY)
				+ ", _title=" + _title + ", _paramStr=" + _paramStr
				+ ",_andSql=" + _andSql + "]";
	}

	@Column(name = "bitState", nullable = false)
	public Long getBitState() {
		return _bitState;
	}

	public void setBitState(Long bitState) {
		this._bitState = bitState;
	}

	@Transient
	@Override
	public String[] getBoolKeys() {
		// The key array is built from UserFilterAttribute on the first call and then reused by
		// later calls on the same instance.
		if (_bitStateKeys == null)
			_bitStateKeys = BitBoolUtil
					.getSortedEnumKeysByValueASC(UserFilterAttribute.class);
		return _bitStateKeys;
	}

	/**
	 * An attribute is addressed by its caption string, so the caption must match one of the keys
	 * that getBoolKeys returns.
	 */
	public void setBool(UserFilterAttribute state, boolean value) {
		setBool(state.getCaption(), value);
	}

	@Transient
	public boolean isBool(UserFilterAttribute state) {
		return isBool(state.getCaption());
	}

	/**
	 * These two overrides route the base class's 64-bit flag storage to bitState, so the whole
	 * flag set is saved and loaded as that single column.
	 */
	@Transient
	@Override
	protected Long getLongValueFor1_64() {
		return getBitState();
	}

	@Override
	protected void setLongValueFor1_64(Long longValue) {
		setBitState(longValue);

	}

	@Column(name = "title", nullable = false, length = 100)
	public String getTitle() {
		return _title;
	}

	public void setTitle(String title) {
		this._title = title;
	}

	/******************* ID与代理键 **********************/
	/**
	 * Getter of autoid
	 * 
	 * 
	 * @return Long the autoid
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "cylaVanUserFilterId", unique = true, nullable = false)
	public Long getCylaVanUserFilterId() {
		return this._cylaVanUserFilterId;
	}

	/**
	 * Setter of autoid
	 * 
	 * 
	 * @param autoid
	 *            the autoid
	 */
	public void setCylaVanUserFilterId(Long autoid) {
		this._cylaVanUserFilterId = autoid;
	}

	@Column(name = "templateId", nullable = false)
	public Long getTemplateId() {
		return _templateId;
	}

	public void setTemplateId(Long templateId) {
		this._templateId = templateId;
	}

	@Column(name = "paramStr", nullable = false, length = 2000)
	public String getParamStr() {
		return _paramStr;
	}

	public void setParamStr(String paramStr) {
		this._paramStr = paramStr;
	}

	@Column(name = "andSql", nullable = false, length = 2000)
	public String getAndSql() {
		return _andSql;
	}

	public void setAndSql(String andSql) {
		this._andSql = andSql;
	}
}
