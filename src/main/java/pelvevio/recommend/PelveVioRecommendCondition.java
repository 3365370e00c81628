package pelvevio.recommend;

import luna.data.condition.ConditionHibernateAbstract;

/**
 * Property names used here must match the entity's column getters: rdtype, pelveVioThreadId and
 * rdindex.
 */
public class PelveVioRecommendCondition extends ConditionHibernateAbstract<PelveVioRecommend> {

  // 条件:推荐类别
  public void eqType(int type) {
    addWhereCondition(eq("rdtype", type));
  }

  // 条件:匹配tid对应的帖
  public void eqThreadId(Long threadId) {
    addWhereCondition(eq("pelveVioThreadId", threadId));
  }
  
  // 条件:index大于某个数值
  public void gtRdIndex(int rdIndex) {
    addWhereCondition(gt("rdindex", rdIndex));
  }

  public void eqRdindex(int rdindex) {
    addWhereCondition(eq("rdindex", rdindex));
  }

  public void ltIndex(int rdIndex) {
    addWhereCondition(lt("rdindex", rdIndex));
  }
}
