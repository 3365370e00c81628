/*
 * Query condition for content entities, built on the Hibernate condition base.
 */
package cylavan.core.hongbao.content;

import java.util.Set;

import luna.data.condition.ConditionHibernateAbstract;

/**
 * condition of CylaVanHongBaoContent
 */
public class CylaVanHongBaoContentCondition extends ConditionHibernateAbstract<CylaVanHongBaoContent>{
	
	/**
	 * Adds a where clause limiting cylaVanHongBaoContentId to the given set of ids.
	 */
	public void inIds(Set<Long> ids)	{
		this.addWhereCondition(in("cylaVanHongBaoContentId", ids));
	}
}
