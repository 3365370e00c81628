/*
 * Marks an entity that can be audited and reports whether it is currently under audit.
 */
package luna.core.bizz.auditing;

import luna.data.IEntity;

/**
 * 审核项的接口
 */
public interface IAuditingEntity extends IEntity
{
	public boolean isAuditing();
}
