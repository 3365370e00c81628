package luna.data.condition;

/**
 * Paging filter contract. The url-parameter methods add where conditions, and getWhere and
 * getOrderBy return the built text.
 */
public interface ICondition {

    /**
     * 第几页
     */
    int getIndex();

    /**
     * 一页的数据个数
     */
    int getCountInPage();

    // /////////////////////////////////////////////////////////
    // 创建条件，一般在扩展类中操作
    // /////////////////////////////////////////////////////////

    /**
     * 处理数组类型分页参数
     */
    void inUrlParamTypes();

    /**
     * 处理关键字分页参数
     */
    void likeUrlParamKey();

    /**
     * 处理开始时间分页参数
     */
    void gtEqUrlParamBeginDate();

    /**
     * 处理结束时间分页参数
     */
    void ltEqUrlParamEndDate();

    /**
     * 处理自定义分页参数
     */
    void doCustomFilter();

    /**
     * Sql where条件语句, 如:
     * and x>y and y<x or like 'xyxx'
     */
    String getWhere();

    /**
     * SQL order by排序语句, 如 order by id desc,tablex.id
     */
    String getOrderBy();

}
