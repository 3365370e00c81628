/*
 * Data-access contract that extends the basic entity operations with raw SQL queries returning row
 * maps, scalar and count lookups, and statement execution. It also covers paged retrieval into
 * LunaPage results. Condition objects drive both the entity queries and the paging.
 */
package luna.data;

import java.util.List;
import java.util.Map;

import luna.data.condition.ConditionAbstract;
import luna.data.condition.ICondition;
import luna.data.condition.ISql;
import luna.data.condition.page.LunaPage;

public interface IDAO extends IDbFunctions
{	
	List<Map<String, Object>> getDataMap(ISql sql);
	List<Map<String, Object>> getDataMapPaging(ISql sql);
	public <T extends IEntity> int getDataCount(ICondition condition, Class<T> clazz);
	public String getScalar(ISql sql);
	public int excuteSql(ISql sql);
	
	public <P extends LunaPage> P getPage(ICondition condition);
	
	public <T extends IEntity> List<T> getPagingItems(ICondition condition, Class<T> clazz, int index, int pageSize);
	
	public void fillPageSumData(ConditionAbstract condition, LunaPage page);
}
