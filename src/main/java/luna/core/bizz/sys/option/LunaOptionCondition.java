/*
 * Query criteria for options, plus a raw SQL batch that upserts option values.
 */
package luna.core.bizz.sys.option;

import java.util.Map;

import luna.data.condition.ConditionHibernateAbstract;

public class LunaOptionCondition extends ConditionHibernateAbstract<LunaOption> {

    @Override
    public Class<LunaOption> getEntityClass() {
        return LunaOption.class;
    }

    public void eqOptionName(String optionName) {
        addWhereCondition(eq("name", optionName));
    }

    /**
     * Builds one multi-row insert in which a row colliding on a key keeps its other columns and
     * takes only the new value, so bitState 0 applies only to rows that are newly inserted. The
     * caller passes a non-empty map.
     */
    public void addUpdateOptionBatchData(Map<LunaOption, String> data) {
        StringBuffer sb = new StringBuffer(1000);

        sb.append("insert into LunaOption (lunaOptionId, version, createdDateLong, name, title, sort, value, bitState) values ");
        for (Map.Entry<LunaOption, String> op : data.entrySet()) {
            // name and title are bound as parameters like value
            sb.append(String.format("(%1$s, %2$s, %3$s, %4$s, %5$s, %6$s, %7$s, 0),",
                    op.getKey().getLunaOptionId(), op.getKey().getVersion(),
                    op.getKey().getCreatedDateLong(), getColumnHolder("name", op.getKey().getName()),
                    getColumnHolder("title", op.getKey().getTitle()),
                    op.getKey().getSort(), getColumnHolder("value", op.getValue().toString())
                    ));
        }

        // Drops the trailing comma left after the last row.
        sb = sb.replace(sb.length() - 1, sb.length(), "");
        sb.append(" on duplicate key update value = values(value) ");

        setSqlAll(sb.toString());
    }

    public void orderByAscSort(){
        orderByAsc("sort");
    }

    public void orderByAscTitle() {
        orderByAsc("title");
    }

}
