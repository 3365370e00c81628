/*
 * Builds query filters for banners: slot index greater than or equal to a value, equal type, and
 * ascending slot order.
 */
package pelvevio.banner;

import luna.data.condition.ConditionHibernateAbstract;

public class PelveVioBannerCondition extends ConditionHibernateAbstract<PelveVioBanner> {
	
	public void gtDIndex(int bindex){
		addWhereCondition(gt("bindex", bindex));
	}
	
	
	public void eqDindex(int bindex){
		addWhereCondition(eq("bindex", bindex));
	}
	
	public void orderIindex(){
		orderByAsc("_bindex");
	}
    public void eqType(int type){
    	addWhereCondition(eq("type", type));
    }
}
