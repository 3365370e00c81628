/*
 * Serializable view wrapper over one entity that can copy state between two entities and expose
 * audit display items.
 */
package luna.data;

import java.io.Serializable;
import java.util.List;

import luna.data.audit.IAuditShowItem;

public interface IEntityWrapper<T extends IEntity> extends Serializable
{
	public T getEntity();
	public void copy(T src, T dist);
	public List<IAuditShowItem> getAuditingShowData();
}
