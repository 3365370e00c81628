package pelvevio.announcement;

import luna.data.condition.ConditionHibernateAbstract;

/** 
 * 公告查询条件
 */
public class PelveVioAnnouncementCondition extends ConditionHibernateAbstract<PelveVioAnnouncement>{
    /** 
     * 按显示方式查询
     * @param value 显示方式的值
     */
	public void eqShow(int value) {
		addWhereCondition(eq("shows", value));
	}

    /** 
     * 最新记录条件
     * @param value 取最大值的字段名
     */
	public void maxWEB(String value){
		max(value);
	}
	
}
