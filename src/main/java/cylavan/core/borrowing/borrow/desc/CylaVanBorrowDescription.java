/*
 * Hibernate entity mapped to table CylaVanBorrowDescription that holds a borrow's HTML
 * description, risk note and counter-guarantee text. It has a generated id and a borrowId that is
 * unique per row. Mapping annotations sit on the getters, so Hibernate reads and writes through
 * the getter/setter pairs rather than the fields. The constructor attaches a
 * CylaVanBorrowDescriptionWrapper, which exposes a plain-text view of the description.
 */
package cylavan.core.borrowing.borrow.desc;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import luna.data.EntityAbstractHibernate;

import org.springframework.stereotype.Repository;

@Repository
@Entity @Table(name = "CylaVanBorrowDescription") 
public class CylaVanBorrowDescription extends EntityAbstractHibernate {
	private static final long serialVersionUID = -211166675085749557L;
	
	private Long _cylaVanBorrowDescriptionId;
	/**
	 * Unique column, so the database holds at most one description row per borrowId.
	 */
	private Long _borrowId;
	/**
	 * All three text fields start as empty strings, so a newly built entity already satisfies the
	 * nullable=false columns without any setter being called.
	 */
	private String _description = "";	// htmltext
	// 风险提示语
	private String _riskNote = "";
	// 反担保措施
	private String _counterGuarantee = ""; 
	
	public CylaVanBorrowDescription() {
		super();
		// Set in the no-arg constructor, so every instance carries its wrapper, including those
		// Hibernate creates when loading rows.
		setEntityWrapper(new CylaVanBorrowDescriptionWrapper(this));
	}
	
	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("CylaVanBorrowDescription ");
		strBuilder.append("[");
		
		strBuilder.append("_cylaVanBorrowDescriptionId=").append(_cylaVanBorrowDescriptionId).append(", ");
		strBuilder.append("_borrowId=").append(_borrowId).append(", ");
		strBuilder.append("_riskNote=").append(_riskNote).append(", ");
		strBuilder.append("_counterGuarantee=").append(_counterGuarantee).append(", ");
		strBuilder.append("_description=").append(_description);
		// The description goes last because it can be long HTML; the shorter fields stay readable
		// at the start of the output.
		strBuilder.append("]");		return strBuilder.toString();
	}
		
	/**
	 * With AUTO, Hibernate picks the generator for the database; the id stays null until the
	 * entity is persisted.
	 */
	@Id @GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "cylaVanBorrowDescriptionId", unique = true, nullable = false)
	public Long getCylaVanBorrowDescriptionId() {
		return _cylaVanBorrowDescriptionId;
	}
	public void setCylaVanBorrowDescriptionId(Long cylaVanBorrowDescriptionId) {
		this._cylaVanBorrowDescriptionId = cylaVanBorrowDescriptionId;
	}
	
	/**
	 * Capped at 1000 characters, well below the 100000 allowed for riskNote and description.
	 */
	@Column(name="counterGuarantee", nullable=false, length=1000)
	public String getCounterGuarantee() {
		return _counterGuarantee;
	}
	public void setCounterGuarantee(String counterGuarantee) {
		_counterGuarantee = counterGuarantee;
	}
	
	@Column(name = "riskNote", nullable = false, length = 100000)
	public String getRiskNote() {
		return _riskNote;
	}
	public void setRiskNote(String riskNote) {
		_riskNote = riskNote;
	}
	
	@Column(name="borrowId", unique=true, nullable=false)
	public Long getBorrowId() {
		return _borrowId;
	}
	public void setBorrowId(Long borrowId) {
		this._borrowId = borrowId;
	}
	
	@Column(name="description", nullable=false, length=100000)
	public String getDescription() {
		return _description;
	}
	public void setDescription(String description) {
		this._description = description;
	}
}
