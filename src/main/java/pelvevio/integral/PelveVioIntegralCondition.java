/*
 * Query condition for integral entities with no filters of its own, relying only on what
 * ConditionHibernateAbstract provides.
 */
package pelvevio.integral;

import luna.data.condition.ConditionHibernateAbstract;

public class PelveVioIntegralCondition extends ConditionHibernateAbstract<PelveVioIntegral>{



}
