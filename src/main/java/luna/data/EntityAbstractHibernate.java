/*
 * Hibernate-mapped entity base that adds an optimistic-lock version column and finds the id by
 * reflection. DbUtil names the primary-key field for the runtime class, MiscUtil reads that field,
 * and the value is parsed to Long.
 */
package luna.data;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;
import javax.persistence.Version;

import luna.util.DbUtil;
import luna.util.MiscUtil;

@MappedSuperclass
public abstract class EntityAbstractHibernate extends EntityAbstract {

	private Long _version = 0l;
	
	@Version
	@Column(name = "version", nullable = false)
	public Long getVersion() {
		return _version;
	}

	public void setVersion(Long version) {
		this._version = version;
	}
	
	@Transient
	public Long getId() {
		String idField = getIdFieldName();
		Object field = MiscUtil.getField(idField, this);
		if (field != null) {
			// Parsing the string form turns Integer or Long keys alike into a Long; a non-numeric
			// value throws NumberFormatException.
			return Long.valueOf(field.toString());
		} else {
			return null;
		}
	}

	@Transient
	public String getIdFieldName() {
		return DbUtil.getPrimaryKeyFieldName(getClass());
	}
}
