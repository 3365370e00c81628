/*
 * Extends the condition with page index, page size and ordering accessors.
 */
package luna.data.condition;

public interface IConditionWithPageOrder extends ICondition {

    int getPageIndex();

    int getCountInOnePage();

    @Override
    String getOrderBy();
}
