/*
 * Minimum contract for serializable entities: an id, a creation date, a view wrapper and a cache
 * key.
 */
package luna.data;

import java.io.Serializable;
import java.util.Date;

public interface IEntity extends Serializable
{
	public Long getId();
	public void setCreatedDate(Date createdDate);
	public Date getCreatedDate();
	public <T extends IEntityWrapper> T getEntityWrapper();
	public String getCacheKey();
}
