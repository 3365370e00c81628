/*
 * Persists one record of an activity reaching a user, with an extra long key stored alongside. The
 * constructor attaches a log wrapper so callers can cast getEntityWrapper to it and hang the
 * loaded activity and referred user on it.
 */
package cylavan.core.activity.log;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import luna.core.bizz.basicdata.user.EntityWithUserId;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "CylaVanActivityLog")
public class CylaVanActivityLog extends EntityWithUserId
{

	private static final long serialVersionUID = 1306389089305921960L;
	private Long _cylaVanActivityLogId;
	private Long _activityId;
	/**
	 * Starts at 0 because the column is non-null; the page bean reads this field by the name
	 * "_fkey" and treats it as a user id.
	 */
	private Long _fkey = 0L;
	
	public CylaVanActivityLog()
	{
		// Every instance gets its wrapper here, which the page bean's casts rely on.
		setEntityWrapper(new CylaVanActivityLogWrapper(this));
	}
	
	@Override
	public String toString() {
		return "CylaVanActivityLog [_activityId=" + _activityId + ", _cylaVanActivityLogId="
				+ _cylaVanActivityLogId + ", _userId=" + getUserId() + ", _fkey=" + _fkey +"]";
	}
	
	/**
	 * The id is generated by the persistence layer on save, so it is null before then.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "cylaVanActivityLogId", unique = true, nullable = false)
	public Long getCylaVanActivityLogId() {
		return _cylaVanActivityLogId;
	}

	public void setCylaVanActivityLogId(Long cylaVanActivityLogId) {
		this._cylaVanActivityLogId = cylaVanActivityLogId;
	}
	
	@Column(name = "activityId", nullable = false)
	public Long getActivityId()
	{
		return _activityId;
	}

	public void setActivityId(Long activityId)
	{
		this._activityId = activityId;
	}
	
	@Column(name = "fkey", nullable = false)
	public Long getFkey()
	{
		return _fkey;
	}

	public void setFkey(Long fkey)
	{
		this._fkey = fkey;
	}
}
