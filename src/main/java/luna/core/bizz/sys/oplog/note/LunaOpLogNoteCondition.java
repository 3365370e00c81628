/*
 * Query criteria for notes: each method adds a where condition on the lunaOpLogDataId property,
 * matching either a set of data ids or exactly one.
 */
package luna.core.bizz.sys.oplog.note;

import java.util.Set;

import luna.data.condition.ConditionHibernateAbstract;

public class LunaOpLogNoteCondition extends ConditionHibernateAbstract<LunaOpLogNote> {

    public void inLunaOpLogDataIds(Set<Long> lunaOpLogDataIds) {
        addWhereCondition(in("lunaOpLogDataId", lunaOpLogDataIds));
    }
    public void eqOpLogDataId(Long opLogDataId) {
        addWhereCondition(eq("lunaOpLogDataId", opLogDataId));
    }

}
