/*
 * Base entity that stamps each new instance with its creation time in epoch milliseconds and
 * stores it as a non-null long column. The same value is exposed as a Date through DateUtil
 * conversions. Each instance also carries a view wrapper and builds a cache key from its runtime
 * class name and the id that subclasses supply.
 */
package luna.data;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import luna.util.DateUtil;
import luna.util.bitbool.BitBoolAbstract;

@MappedSuperclass
public abstract class EntityAbstract extends BitBoolAbstract implements IEntity 
{
	private static final long serialVersionUID = 6355298352875617769L;
	
	/**
	 * Set when the object is constructed, so a loaded entity holds the construction time until the
	 * persisted value is written through setCreatedDateLong.
	 */
	private Long _createdDateLong = new Date().getTime();
	/**
	 * Each entity builds its own default wrapper around itself; setEntityWrapper can replace it
	 * with a more specific wrapper.
	 */
	private IEntityWrapper _entityWrapper = new EntityWrapper(this);
	
	@Transient
	public <T extends IEntityWrapper> T getEntityWrapper()
	{
		// Unchecked cast to the caller's chosen type, so a mismatch only surfaces as a
		// ClassCastException at the call site.
		return (T)_entityWrapper;
	}
	
	public void setEntityWrapper(IEntityWrapper entityWrapper)
	{
		this._entityWrapper = entityWrapper;
	}

	@Column(name="createdDateLong", nullable=false)
	public Long getCreatedDateLong()
	{
		return _createdDateLong;
	}
	
	public void setCreatedDateLong(Long createdDate)
	{
		this._createdDateLong = createdDate;
	}
	
	@Transient
	public Date getCreatedDate() 
	{
		return DateUtil.getDate(getCreatedDateLong());
	}

	public void setCreatedDate(Date createdDate) 
	{
		this.setCreatedDateLong(DateUtil.getDateLong(createdDate));
	}
	
	@Transient
	public String getCacheKey()
	{
		// Example: class luna.data.Foo with id 42 gives "luna.data.Foo.42"; a null id gives
		// "luna.data.Foo.null".
		return getCacheKey(this.getClass(), this.getId());
	}
	@Transient
	public static <T extends IEntity> String getCacheKey(Class<T> clazz, Long entityId)
	{
		return new StringBuilder(clazz.getName())
		.append(".")
		.append(entityId)
		.toString();
	}
}
