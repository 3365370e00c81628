/*
 * Same as EntityWithUserId except that the userId column is unique, so the table holds at most one
 * row per user.
 */
package luna.core.bizz.basicdata.user;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

import luna.data.EntityAbstractHibernate;

@MappedSuperclass
public abstract class EntityWithUserIdUnique extends EntityAbstractHibernate{
	private Long _userId = 0L;
	
	@Column(name = "userId", unique = true, nullable = false)
	public Long getUserId() {
		return _userId;
	}
	public void setUserId(Long userId) {
		this._userId = userId;
	}
}
