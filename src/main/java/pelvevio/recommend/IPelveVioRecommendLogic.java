/*
 * Declares the recommendation operations: adding, removing and reordering entries of one type by
 * rdindex, reading the top entries of a type, and finding or deleting entries by thread id or
 * recommendation id.
 */
package pelvevio.recommend;

import java.util.Date;
import java.util.List;

import luna.core.logic.ILogic;

public interface IPelveVioRecommendLogic extends ILogic<PelveVioRecommend>{
  // 新增推荐(type=1 推荐新闻, type=2 推荐轮播)
  void addRecommendedNews(Long id, Long sid, Long userId, Date time, int type);


  // 取消推荐
  void undoRecommendedNews(Long id, int type);


  // 排序选项(-1 上调， 1 下调)
  void optionRecommend(Long id,int type, int offse);


  // 查询推荐帖
  List<PelveVioRecommend> queryRecommed(int recommendType, int count);
  
  // 根据帖子id删除所有关联的推荐内容
  void removeThreadId(Long id);
  
  // 根据帖子id和类型获取对应的推荐内容
  public List<PelveVioRecommend> getRecommeded(Long tid, int type);

  // 取消推荐帖
  void undoRecommeded(Long id);
}
