/*
 * Mapped superclass that gives an entity a non-null userId column, which is 0 until set, for rows
 * owned by one user.
 */
package luna.core.bizz.basicdata.user;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

import luna.data.EntityAbstractHibernate;

@MappedSuperclass
public abstract class EntityWithUserId extends EntityAbstractHibernate{
	private Long _userId = 0L;
	
	@Column(name = "userId", nullable = false)
	public Long getUserId() {
		return _userId;
	}
	public void setUserId(Long userId) {
		this._userId = userId;
	}
}
