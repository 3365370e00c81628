/*
 * Query condition for moderator records: adds equality filters on user id and on plate id.
 */
package pelvevio.moderators;

import luna.data.condition.ConditionHibernateAbstract;

public class PelveVioModeratorsCondition extends ConditionHibernateAbstract<PelveVioModerators>{

	public void eqUserId(Long uid){
		this.addWhereCondition(eq("userId", uid));
		
	}
	
	public void eqPlateId(Long id){
		this.addWhereCondition(eq("pelveVioPlateId", id));
	}
}
