/*
 * Query criteria for FirstBidAct entrants: filters on status, prize level (checked) and id, plus
 * sorting and a max aggregate, each added to the base condition. queryFirstBidActHistory instead
 * sets a complete SQL statement that pivots one period's winners into a row for each period
 * number.
 */
package cylavan.core.fistbidact;

import luna.data.condition.ConditionHibernateAbstract;

public class FirstBidActCondition extends ConditionHibernateAbstract<FirstBidAct> {

	/**
	 * @Title: eqStatus 
	 * @Description: * 按状态过滤
	 * @param status
	 */
	public void eqStatus(Integer status) {
		addWhereCondition(eq("status", status));
	}
	
	
	/**
	 * The argument is the property name to sort by in ascending order.
	 */
	public void orderByAscCondition (String firstbidactid) {
		orderByAsc(firstbidactid);
	}
	
	
	/**
	 * @Title: eqChecked 
	 * @Description: * 抽取奖项Checked
	 * @param checked
	 */
	public void eqChecked(Integer checked) {
		addWhereCondition(eq("checked", checked));
	}
	
	/**
	 * @Title: eqfirstbidactId
	 * @Description: * 删除一条记录
	 * @param firstbidactId
	 */
	public void eqfirstbidactId(Long firstbidactId) {
		addWhereCondition(eq("firstbidactId", firstbidactId));
	}
	
	
	/**
	 * FirstBidActLogic calls this with 1 and 4 to select entrants who won at any level.
	 */
	public void betweenCheck(Integer  begin,Integer  end) {
		addWhereCondition(between("checked", begin,end));
	}
	
	/**
	 * @Title: orderByAscConditionCheck
	 * @Description: * 按给定字段降序排序
	 * @param checked
	 */
	public void orderByAscConditionCheck(String checked) {
		orderByDesc(checked);
	}
	
	/**
	 * Applies the base max aggregate to the named property. FirstBidActLogic uses it with
	 * "number".
	 */
	public void maxConditVal (String checked){
		
		max(checked);
	}

	
	

	
	
	public void queryFirstBidActHistory(final Integer status) {
		// Groups the rows with the given status by period number. Each levelN column joins, with
		// GROUP_CONCAT, the names whose checked equals N, and a level with no winner yields NULL.
		// status is written straight into the SQL through %1$s.
		String sql = String.format("" 
				+ "	SELECT  "
				+ "number,"
				+ "GROUP_CONCAT("
				+ " CASE checked "
				+" WHEN 1  THEN firstbidactname END) AS level1,"
				+ "GROUP_CONCAT( "
				+ "CASE checked  "
				+"WHEN 2  THEN firstbidactname END) AS level2,"
				+ "GROUP_CONCAT( "
				+"CASE checked  "
				+"WHEN 3  THEN firstbidactname END) AS level3,"
				+ "GROUP_CONCAT( "
				+"CASE checked  "
				+"WHEN 4  THEN firstbidactname END) AS level4"
				+" FROM FirstBidAct  firstBidAct where firstBidAct.status=%1$s "
				+ " GROUP BY number"
				+ " ORDER BY number "
				+ ""
				, status);
		setSqlAll(sql);
	}
	
}
