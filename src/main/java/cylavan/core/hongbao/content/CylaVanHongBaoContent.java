/*
 * JPA entity for the CylaVanHongBaoContent table, holding a generated id, a title and a
 * description. The mapping annotations sit on the getters, so the persistence provider reads and
 * writes through the getters and setters rather than the fields. The constructor hands each new
 * instance to a CylaVanHongBaoContentWrapper, which supplies display values derived from this
 * entity.
 */
package cylavan.core.hongbao.content;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import luna.data.EntityAbstractHibernate;

import org.springframework.stereotype.Repository;

/**
 * model of cylaVanHongBaoContent
 */
@Repository 
@Entity
@Table(name = "CylaVanHongBaoContent")
public class CylaVanHongBaoContent extends EntityAbstractHibernate{
	private static final long serialVersionUID = -2871709487650883187L;
	
	private Long _cylaVanHongBaoContentId;
	private String _title;
	private String _description;
	
	public CylaVanHongBaoContent() {
		// The wrapper is attached in the no-argument constructor, so instances built by the
		// persistence provider carry one as well as those built with new.
		this.setEntityWrapper(new CylaVanHongBaoContentWrapper(this));
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("CylaVanHongBaoContent [_cylaVanHongBaoContentId=");
		sb.append(_cylaVanHongBaoContentId);
		sb.append(", _description=");
		sb.append(_description);
		sb.append(", _title=");
		sb.append(_title);
		sb.append("]");

		return sb.toString();
	}
	
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "cylaVanHongBaoContentId", unique = true, nullable = false)
	public Long getCylaVanHongBaoContentId() {
		return _cylaVanHongBaoContentId;
	}
	
	public void setCylaVanHongBaoContentId(Long cylaVanHongBaoContentId){
		this._cylaVanHongBaoContentId = cylaVanHongBaoContentId;
	}
	
	/**
	 * The column is NOT NULL and limited to 100 characters.
	 */
	@Column(name = "title", nullable = false, length = 100)
	public String getTitle() {
		return _title;
	}
	
	public void setTitle(String title){
		this._title = title;
	}
	
	/**
	 * The column is NOT NULL and limited to 500 characters; getDescriptionD in the wrapper covers
	 * display when the text is blank.
	 */
	@Column(name = "description", nullable = false, length = 500)
	public String getDescription() {
		return _description;
	}
	
	
	public void setDescription(String description){
		this._description = description;
	}

}
