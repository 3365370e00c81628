/*
 * Builds where clauses over draw entries. Each call adds one equality filter on status, checked or
 * drawid, so calls made on one object narrow the same query.
 */
package cylavan.core.luckdraw;

import luna.data.condition.ConditionHibernateAbstract;

public class LuckDrawCondition extends ConditionHibernateAbstract<LunaLuckDraw>{
	public void eqStatusId(Integer status){
		addWhereCondition(this.eq("status", status));
	}
	
	public void eqChecked(Integer checked){
		addWhereCondition(this.eq("checked", checked));
	}
	
	public void eqDrawId(Long drawid){
		addWhereCondition(this.eq("drawid", drawid));
	}
}
