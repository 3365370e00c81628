/*
 * Persistent filter template stored in the CylaVanUserFilterTemplate table, holding a title and a
 * SQL template with a declared number of placeholder parameters. Column limits match the bean's
 * validation: title up to 100 characters, template up to 2000.
 */
package cylavan.core.user.filter.template;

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
@Table(name="CylaVanUserFilterTemplate")
public class CylaVanUserFilterTemplate extends EntityAbstractHibernate {
	private static final long serialVersionUID = 6096768628313434292L;

	private Long _cylaVanUserFilterTemplateId;
	private int _paramCount = 0;		//占位参数数量
	private String _title;				//标题
	private String _sqlTemplate;		//模板
	
	/**
	 * Every instance carries a wrapper, which adds derived properties such as whether the template
	 * calls USERS().
	 */
	public CylaVanUserFilterTemplate() {
		this.setEntityWrapper(new CylaVanUserFilterTemplateWrapper(this));
	}
	
	@Override
	public String toString() {
		StringBuilder builder2 = new StringBuilder();
		builder2.append("CylaVanUserFilterTemplate [_cylaVanUserFilterTemplateId=");
		builder2.append(_cylaVanUserFilterTemplateId);
		builder2.append(", _paramCount=");
		builder2.append(_paramCount);
		builder2.append(", _title=");
		builder2.append(_title);
		builder2.append(", _sqlTemplate=");
		builder2.append(_sqlTemplate);
		builder2.append("]");
		return builder2.toString();
	}
	
	/**
	 * The id is generated on save, and the bean treats a null id as a new template.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@Column(name="cylaVanUserFilterTemplateId", unique=true, nullable=false)
	public Long getCylaVanUserFilterTemplateId() {
		return _cylaVanUserFilterTemplateId;
	}
	public void setCylaVanUserFilterTemplateId(final Long cylaVanUserFilterTemplateId) {
		this._cylaVanUserFilterTemplateId = cylaVanUserFilterTemplateId;
	}
	
	@Column(name="title", nullable=false, length=100)
	public String getTitle() {
		return _title;
	}
	public void setTitle(final String title) {
		this._title = title;
	}
	
	/**
	 * paramCount defaults to 0, and the bean accepts values from 0 through 20.
	 */
	@Column(name="paramCount", nullable=false)
	public int getParamCount() {
		return _paramCount;
	}
	public void setParamCount(final int paramCount) {
		this._paramCount = paramCount;
	}
	
	@Column(name="sqlTemplate", nullable=false, length=2000)
	public String getSqlTemplate() {
		return _sqlTemplate;
	}
	public void setSqlTemplate(final String sqlTemplate) {
		this._sqlTemplate = sqlTemplate;
	}
}
