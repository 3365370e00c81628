package pelvevio.moderators;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import luna.core.bizz.basicdata.user.EntityWithUserId;

import org.springframework.stereotype.Repository;

/**
 * Persistent record giving moderator rights on one plate to the user id inherited from
 * EntityWithUserId, along with the id of the operator who granted them.
 */
@Repository
@Entity
@Table(name="PelveVioModerators")
public class PelveVioModerators extends EntityWithUserId{

	/**序列号*/
	private static final long serialVersionUID = 3666320029642126338L;
	private Long _pelveVioModeratorsId;
	/**
	 * The logic sets this to the id of the login user who ran the reset.
	 */
	private Long _operationId;
	private Long _pelveVioPlateId;
	
	/**
	 * Every instance, including those Hibernate creates through this no-argument constructor, gets
	 * a PelveVioModeratorsWrapper around itself.
	 */
	public PelveVioModerators(){
		setEntityWrapper(new PelveVioModeratorsWrapper(this));
	}

	public String toString() {
		return "PelveVioModerators [_pelveVioModeratorsId=" + _pelveVioModeratorsId+",_operationId="+_operationId
				+ ", _pelveVioPlateId="+ _pelveVioPlateId + "]";
	}

	/**
	 * Generated on first save; because the logic inserts fresh rows on every reset, these ids
	 * change each time a user's rights are reassigned.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "pelveVioModeratorsId", unique = true, nullable = false)
	public Long getPelveVioModeratorsId() {
		return _pelveVioModeratorsId;
	}

	public void setPelveVioModeratorsId(Long pelveVioModeratorsId) {
		this._pelveVioModeratorsId = pelveVioModeratorsId;
	}

	@Column(name = "operationId", nullable = false)
	public Long getOperationId() {
		return _operationId;
	}

	public void setOperationId(Long operationId) {
		this._operationId = operationId;
	}

	@Column(name = "pelveVioPlateId", nullable = false)
	public Long getPelveVioPlateId() {
		return _pelveVioPlateId;
	}

	public void setPelveVioPlateId(Long plateId) {
		this._pelveVioPlateId = plateId;
	}

}
