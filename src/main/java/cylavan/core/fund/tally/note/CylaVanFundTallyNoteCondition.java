/*
 * Query condition for tally notes whose one addition restricts results to notes whose fundTallyId
 * is in a given set.
 */
package cylavan.core.fund.tally.note;

import java.util.Set;

import luna.data.condition.ConditionHibernateAbstract;

public class CylaVanFundTallyNoteCondition extends ConditionHibernateAbstract<CylaVanFundTallyNote> {

    /**
     * Each call adds one more where clause through addWhereCondition, so calling it twice narrows
     * the result to ids in both sets.
     */
    public void inFundTallyIds(Set<Long> fundTallyIds) {
        addWhereCondition(in("fundTallyId", fundTallyIds));
    }

}
