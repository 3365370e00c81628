package cylavan.core.fistbidacthistory;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import luna.data.EntityAbstractHibernate;

import org.springframework.stereotype.Repository;

/**
 * Mapped to the FirstBidActHistory table. The mapping annotations sit on the getters, so JPA reads
 * and writes through the accessors, not the fields.
 */
@Repository
@Entity
@Table(name = "FirstBidActHistory")
public class FirstBidActHistory extends EntityAbstractHibernate {

	private static final long serialVersionUID = 2095565240179287523L;

	/**
	 * Capitalised field name; only the getter and setter names define the mapped property, so the
	 * field can be renamed freely.
	 */
	private Long FirstBidActHistoryId;

	/**
	 * Level columns default to empty strings so an unset value still meets the nullable=false
	 * mapping.
	 */
	private String level1 = "";

	private String level2 = "";

	private String level3 = "";

	private String level4 = "";

	/**
	 * Defaults to 0; lists of this entity are ordered by this column, highest first.
	 */
	private Integer number = 0;

	/**
	 * @return the firstBidActHistoryId
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "FirstBidActHistoryId", unique = true, nullable = false)
	public Long getFirstBidActHistoryId() {
		return FirstBidActHistoryId;
	}

	/**
	 * @param firstBidActHistoryId the firstBidActHistoryId to set
	 */
	public void setFirstBidActHistoryId(Long firstBidActHistoryId) {
		FirstBidActHistoryId = firstBidActHistoryId;
	}

	/**
	 * @return the level1
	 */
	@Column(name = "level1", nullable = false)
	public String getLevel1() {
		return level1;
	}

	/**
	 * @param level1 the level1 to set
	 */
	public void setLevel1(String level1) {
		// Accepts null, which would break the nullable=false column when the row is saved; the
		// same holds for the other setters.
		this.level1 = level1;
	}

	/**
	 * @return the level2
	 */
	@Column(name = "level2", nullable = false)
	public String getLevel2() {
		return level2;
	}

	/**
	 * @param level2 the level2 to set
	 */
	public void setLevel2(String level2) {
		this.level2 = level2;
	}

	/**
	 * @return the level3
	 */
	@Column(name = "level3", nullable = false)
	public String getLevel3() {
		return level3;
	}

	/**
	 * @param level3 the level3 to set
	 */
	public void setLevel3(String level3) {
		this.level3 = level3;
	}

	/**
	 * @return the level4
	 */
	@Column(name = "level4", nullable = false)
	public String getLevel4() {
		return level4;
	}

	/**
	 * @param level4 the level4 to set
	 */
	public void setLevel4(String level4) {
		this.level4 = level4;
	}

	/**
	 * @return the number
	 */
	@Column(name = "number", nullable = false)
	public Integer getNumber() {
		return number;
	}

	/**
	 * @param number the number to set
	 */
	public void setNumber(Integer number) {
		this.number = number;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new StringBuilder("FirstBidActHistory [FirstBidActHistoryId=").append(FirstBidActHistoryId)
				.append(", level1=").append(level1).append(", level2=")
				.append(level2).append(", level3=").append(level3)
				.append(", level4=").append(level4)
				.append(", number=").append(number).append("]").toString();
	}

}
