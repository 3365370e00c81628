/*
 * Query condition type for LunaMail entities, adding no filters of its own.
 */
package luna.core.bizz.sys.mail;

import luna.data.condition.ConditionHibernateAbstract;

public class LunaMailCondition extends ConditionHibernateAbstract<LunaMail>{}
