/*
 * JPA entity for one repayment plan row, extending the shared borrow-plan base with its own
 * generated id. The no-arg constructor attaches a CylaVanRepaymentPlanWrapper, which the bean and
 * logic classes cast to for derived amounts and labels. toString puts the id before the base
 * class's text.
 */
package cylavan.core.borrowing.plan.repayment;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import cylavan.core.borrowing.plan.CylaVanBorrowPlan;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "CylaVanRepaymentPlan")
public class CylaVanRepaymentPlan extends CylaVanBorrowPlan {
	private static final long serialVersionUID = 6005584897251503622L;

	/**
	 * The wrapper is attached in the no-arg constructor, so instances built by the persistence
	 * provider have one too. Callers cast getEntityWrapper() to CylaVanRepaymentPlanWrapper
	 * without checking.
	 */
	public CylaVanRepaymentPlan() {
		setEntityWrapper(new CylaVanRepaymentPlanWrapper(this));
	}

	public String toString() {
		StringBuilder s = new StringBuilder();

		s.append("_cylaVanRepaymentPlanId=").append(_cylaVanRepaymentPlanId);
		s.append(", ").append(super.toString());

		return s.toString();
	}

	/**
	 * Backing field for the id. The mapping annotations sit on the getter below, so JPA uses
	 * property access and reads and writes the id through getCylaVanRepaymentPlanId and
	 * setCylaVanRepaymentPlanId.
	 */
	private Long _cylaVanRepaymentPlanId;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "cylaVanRepaymentPlanId", unique = true, nullable = false)
	public Long getCylaVanRepaymentPlanId() {
		return _cylaVanRepaymentPlanId;
	}

	public void setCylaVanRepaymentPlanId(Long cylaVanRepaymentPlanId) {
		this._cylaVanRepaymentPlanId = cylaVanRepaymentPlanId;
	}
}
