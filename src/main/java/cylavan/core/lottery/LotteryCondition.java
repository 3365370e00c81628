/*
 * Builds query conditions for LunaLottery. Each method adds one clause: equality on "status",
 * "checked", "rollflag" or "lunalotteryId", a range on "checked", or ascending order on a given
 * property. Callers combine several, as LotteryBean does for its paging queries.
 */
package cylavan.core.lottery;

import luna.data.condition.ConditionHibernateAbstract;

public class LotteryCondition extends ConditionHibernateAbstract<LunaLottery>{
	
	public void eqStatusId(Integer  statusId){
		addWhereCondition(eq("status",  statusId));
	}
	
	public void orderByAscCondition(String lotteryid){
		orderByAsc(lotteryid);
	}
	
	public void eqChecked(Integer checked){
		addWhereCondition(eq("checked", checked));
	}
	
	public void eqLotteryId(Long  lotteryid){
		addWhereCondition(eq("lunalotteryId",lotteryid));
	}
	
	public void betweenCheck(Integer begin,Integer end){
		this.addWhereCondition(between("checked", begin, end));
	}
	
	public void orderByAscConditionCheck(String checked){
		this.orderByAsc(checked);
	}
	
	public void eqRollFlag(Integer rollflag){
		addWhereCondition(eq("rollflag", rollflag));
	}
}
