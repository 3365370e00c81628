/*
 * Hibernate entity mapped to the FirstBidAct table, holding a generated id, a name and three
 * integer fields: status, checked and number. The mapping annotations sit on the getters, so the
 * provider reads and writes the fields through these accessors. Fields other than the id start as
 * an empty string or zero, so a newly built instance already fits the non-null columns.
 */
package cylavan.core.fistbidact;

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
@Table(name = "FirstBidAct")
public class FirstBidAct extends EntityAbstractHibernate{
	private static final long serialVersionUID = 2095565240179287520L;
	
	private Long firstbidactId;
	private String firstbidactname = "";
	private Integer status = 0;
	private Integer checked = 0;
	private Integer number = 0;
	
	/**
	 * Each instance gets a FirstBidActWrapper bound to itself at construction, so the wrapper
	 * exists whether the entity is loaded by Hibernate or created in code.
	 */
	public FirstBidAct(){
		setEntityWrapper(new FirstBidActWrapper(this));
	}
	
	/**
	 * With the AUTO strategy the provider chooses how ids are generated; the id stays null until
	 * the entity is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)  
    @Column(name = "firstbidactId",unique = true, nullable = false)
	public Long getFirstbidactId() {
		return firstbidactId;
	}
	public void setFirstbidactId(Long id) {
		this.firstbidactId = id;
	}
	
	@Column(name = "firstbidactname", nullable = false)
	public String getFirstbidactname() {
		return firstbidactname;
	}
	public void setFirstbidactname(String firstbidactname) {
		this.firstbidactname = firstbidactname;
	}
	
	@Column(name = "status", nullable = false)
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	
	@Column(name = "checked", nullable = false)
	public Integer getChecked() {
		return checked;
	}
	public void setChecked(Integer checked) {
		this.checked = checked;
	}
	
	@Column(name = "number", nullable = false)
	public Integer getNumber() {
		return number;
	}
	public void setNumber(Integer number) {
		this.number = number;
	}
	@Override
	public String toString() {
		// Builds the text by chaining appends on one StringBuilder; null fields print as "null".
		return  new StringBuilder("FirstBidAct [firstbidactId=").append(firstbidactId).append(", firstbidactname=")
				.append(firstbidactname).append(", status=").append(status).append(", checked=").append(checked)
				.append(", number=").append(number).append("]").toString();
	}

}
