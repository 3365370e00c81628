/*
 * Base query condition for entities with a borrowId property. Each method adds one where clause on
 * borrowId: equality for a single id, or membership for ids passed as varargs, a List or a Set.
 */
package cylavan.core.borrowing.borrow;

import java.util.List;
import java.util.Set;

import luna.data.IEntity;
import luna.data.condition.ConditionHibernateAbstract;

/**
 * <p>发布子方法查询条件</p>
 * 
 */
public abstract class ConditionBorrow<T extends IEntity> extends ConditionHibernateAbstract<T> {
	
	public void eqBorrowId(Long borrowId) {
		addWhereCondition(eq("borrowId", borrowId));
	}
	
	public void inBorrowId(Long... borrowIds) {
		addWhereCondition(in("borrowId", borrowIds));
	}
	
	public void inBorrowId(List<Long> borrowIds) {
		addWhereCondition(in("borrowId", borrowIds));
	}
	
	public void inBorrowId(Set<Long> borrowIds) {
		addWhereCondition(in("borrowId", borrowIds));
	}
}
