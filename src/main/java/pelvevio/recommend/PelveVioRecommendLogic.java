/*
 * Numbers the PelveVioRecommend rows of each type with rdindex values from 0 to count-1. Adding
 * appends at index count. Removing an entry first moves every higher index in its type down by
 * one. Moving swaps an entry with the neighbour at its target index. Reads sort by rdindex
 * descending, then attach each row's thread and post, matched by id, to its
 * PelveVioRecommendWrapper.
 */
package pelvevio.recommend;

import java.util.Date;
import java.util.List;

import luna.core.logic.LogicAbstract;
import luna.data.IEntity;
import luna.util.ArrayUtil;

import pelvevio.post.IPelveVioPostLogic;
import pelvevio.post.PelveVioPost;
import pelvevio.post.PelveVioPostCondition;
import pelvevio.thread.IPelveVioThreadLogic;
import pelvevio.thread.PelveVioThread;
import pelvevio.thread.PelveVioThreadCondition;

import org.springframework.stereotype.Service;

@Service("iPelveVioRecommendLogic")
public class PelveVioRecommendLogic extends LogicAbstract<PelveVioRecommend> implements
    IPelveVioRecommendLogic {

  /*
   * 新增推荐
   */
  @Override
  public void addRecommendedNews(Long id, Long sid, Long userId, Date time,int recommendType) {
    PelveVioRecommend recommend = new PelveVioRecommend();
    recommend.setPelveVioThreadId(id);
    // The index is the count taken before saving: with entries 0, 1 and 2 of this type, the new
    // one gets 3.
    recommend.setRdtype(recommendType);
    // 获取该类别的索引
    recommend.setRdindex(getRecommendedType(recommendType));
    recommend.setCreatedDate(time);
    recommend.setUserId(userId);
    recommend.setPelveVioPostId(sid);
    saveEntityTX(recommend);
    
  }

  // 获取已存在的type的数量, 作为index作用
  private int getRecommendedType(int recommendType) {
    // Loads every row of the type and returns how many there are. That count is both the next free
    // index and the upper bound used by moves and removals.
    PelveVioRecommendCondition cd = new PelveVioRecommendCondition();
    cd.eqType(recommendType);
    return getItems(cd).size();
  }

  /*
   * 取消推荐
   */
  @Override
  public void undoRecommendedNews(Long id, int recommendType) {
    // 移除该新闻推荐
    PelveVioRecommendCondition cd = new PelveVioRecommendCondition();
    cd.eqType(recommendType);
    cd.eqThreadId(id);
    PelveVioRecommend recommend = getEntity(cd);
    // With indices 0 to 3 and the entry at 1, indexSzie is 3, so entries 2 and 3 drop to 1 and 2.
    // An entry at 3 has nothing above it and skips the shift. The delete reuses cd, so every row
    // matching this thread and type is removed.
    int indexSzie = getRecommendedType(recommendType) - 1;
    if (recommend.getRdindex() < indexSzie) {
      doUndoRecommende(recommend.getRdindex(), recommendType);
    }
    removeEntityTX(cd);
  }

  /**
   * Decrements the rdindex of each entry of the type above rdindex, saving each one with
   * saveEntity rather than saveEntityTX.
   */
  private void doUndoRecommende(int rdindex, int recommendType) {
    // 更新后推荐的index
    PelveVioRecommendCondition cd = new PelveVioRecommendCondition();
    cd.eqType(recommendType);
    cd.gtRdIndex(rdindex);
    List<PelveVioRecommend> recommends = getItems(cd);
    for (int i = 0; i < recommends.size(); i++) {
      int index = recommends.get(i).getRdindex();
      recommends.get(i).setRdindex(index - 1);
      saveEntity(recommends.get(i));
    }
  }

  /*
   * 排序推荐
   */
  @Override
  public void optionRecommend(Long id,int type, int offse) {
    // 设置该新闻index
    PelveVioRecommend recommend = getEntity(id);
    int rdindex = recommend.getRdindex();
    // Rejects moves outside 0 to count-1, so the top index cannot go up and index 0 cannot go
    // down.
    if (rdindex + offse < 0 || rdindex + offse >= getRecommendedType(type)) {
      return;
    }
    // The neighbour at rdindex+offse takes the old index before this entry takes the new one. With
    // indices 0, 1 and 2, moving 1 by +1 sets the old 2 to 1 and this entry to 2.
    this.updateOneIndex(rdindex, offse, type);
    recommend.setRdindex(rdindex + offse);
    saveEntityTX(recommend);
  }
  
  // 更新被动元素的index
  private void updateOneIndex(int rdindex, int offse, int type) {
    // Finds the entry of the same type at the target index and gives it the moving entry's old
    // index, which completes the swap.
    PelveVioRecommendCondition condition = new PelveVioRecommendCondition();
    condition.eqRdindex(rdindex + offse);
    condition.eqType(type);
    PelveVioRecommend snsRecommend = getEntity(condition);
    snsRecommend.setRdindex(rdindex);
    saveEntity(snsRecommend);
  }

  /*
   * 查询推荐
   */
  @Override
  public List<PelveVioRecommend> queryRecommed(int recommendType, int count) {
    PelveVioRecommendCondition condition = new PelveVioRecommendCondition();
    condition.eqType(recommendType);
    condition.orderByDesc("rdindex");
    // Requests page 1 with count rows, so count caps the result size.
    List<PelveVioRecommend> recommends = getPagingItems(condition, 1, count);
    fillSnsThread(recommends);
    fillSnsPost(recommends);
    return recommends;
  }

  // 获取sns_post
  private void fillSnsPost(List<PelveVioRecommend> recommends) {
    // Returns early on a null or empty list, so no post query is issued.
    if (recommends == null || recommends.isEmpty()) {
      return;
    }
    // 获取新闻列表
    IPelveVioPostLogic postLogic = getService(IPelveVioPostLogic.class);
    PelveVioPostCondition postCondition = new PelveVioPostCondition();
    // Collects each entry's _pelveVioPostId by field name and loads those posts in one query. A
    // nested loop then matches them back by id; entries with no matching post are left unchanged.
    postCondition.inId(ArrayUtil.toList("_pelveVioPostId", recommends));
    List<PelveVioPost> snsPost = postLogic.getItems(postCondition);
    for (PelveVioPost p : snsPost) {
      for (PelveVioRecommend r : recommends) {
        if (p.getId().equals(r.getPelveVioPostId())) {
          ((PelveVioRecommendWrapper) r.getEntityWrapper()).setPelveVioPost(p);
        }
      }
    }
    
  }

  // 获取sns_thread
  private void fillSnsThread(List<PelveVioRecommend> recommends) {
    if (recommends == null || recommends.isEmpty()) {
      return;
    }
    // 获取数据列表
    IPelveVioThreadLogic threadLogic = getService(IPelveVioThreadLogic.class);
    PelveVioThreadCondition threadCondition = new PelveVioThreadCondition();
    // Same pattern as fillSnsPost, keyed on _pelveVioThreadId.
    threadCondition.inId(ArrayUtil.toList("_pelveVioThreadId", recommends));
    List<PelveVioThread> snsThreads = threadLogic.getItems(threadCondition);
    for (PelveVioThread s : snsThreads) {
      for (PelveVioRecommend r : recommends) {
        if (s.getId().equals(r.getPelveVioThreadId())) {
          ((PelveVioRecommendWrapper) r.getEntityWrapper()).setPelveVioThread(s);
        }
      }
    }
  }

  // 删除该轶事相关的所有推荐数据
  @Override
  public void removeThreadId(Long id) {
    PelveVioRecommendCondition condition = new PelveVioRecommendCondition();
    condition.eqThreadId(id);
    List<PelveVioRecommend> threads = getItems(condition);
    // Skips the delete when nothing matches. Entries left in the same type are renumbered.
    if (threads.size() > 0) {
      // Each matching entry shifts the higher indices of its own type down before the bulk delete.
      // A thread at news index 1 and banner index 0 renumbers both lists.
      for (PelveVioRecommend r : threads) {
        updateRecommededIndex(r.getRdindex(), r.getRdtype());
      }
      removeEntityTX(condition);
    }
  }
  
  // 被动设置数据包装器的数据
  @Override
  protected <E extends IEntity> void postHandleEntity(List<E> data) {
    // Attaches threads, not posts, to any non-empty list passed to this hook. The cast treats the
    // elements as PelveVioRecommend.
    if (data != null && data.size() > 0) {
      this.fillSnsThread((List<PelveVioRecommend>)data);
    }
  }
  
  
  // 更具tid获取已经推荐的帖
  @Override
  public List<PelveVioRecommend> getRecommeded(Long tid, int recommendType) {
    // Returns every entry with both this thread id and type; the bean treats a non-empty result as
    // already recommended.
    PelveVioRecommendCondition condition = new PelveVioRecommendCondition();
    condition.eqThreadId(tid);
    condition.eqType(recommendType);
    return this.getItems(condition);
  }

  @Override
  public void undoRecommeded(Long id) {
    // Renumbers the same way as undoRecommendedNews, but finds the entry by its own id, reads the
    // type from the row and removes only that row.
    PelveVioRecommend banner = getEntity(id);
    int indexSuzie = getRecommendedType(banner.getRdtype()) - 1;
    if (banner.getRdindex() < indexSuzie) {
      updateRecommededIndex(banner.getRdindex(), banner.getRdtype());
    }
    removeEntityTX(id);
  }
  
  // 删除推荐后，更新推荐的index
  private void updateRecommededIndex(int rdindex, int rdtype) {
    // 更新后推荐的index
    PelveVioRecommendCondition cd = new PelveVioRecommendCondition();
    cd.eqType(rdtype);
    cd.gtRdIndex(rdindex);
    List<PelveVioRecommend> recommends = getItems(cd);
    for (int i = 0; i < recommends.size(); i++) {
      int index = recommends.get(i).getRdindex();
      recommends.get(i).setRdindex(index - 1);
      saveEntity(recommends.get(i));
    }
  }
}
