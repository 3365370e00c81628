/*
 * Carries the thread and post that PelveVioRecommendLogic matches by id and attaches after loading
 * recommendations. Each PelveVioRecommend creates its own wrapper, so readers reach these through
 * getEntityWrapper.
 */
package pelvevio.recommend;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;

import pelvevio.post.PelveVioPost;
import pelvevio.thread.PelveVioThread;

public class PelveVioRecommendWrapper extends EntityWrpperWithUser<PelveVioRecommend> {
  private static final long serialVersionUID = -338177405951568792L;

  /**
   * Passes the owning entity to the base wrapper.
   */
  public PelveVioRecommendWrapper(PelveVioRecommend entity) {
    super(entity);
  }

  // 轶事内容实体
  private PelveVioThread _pelveVioThread;

  // sns_post实体
  private PelveVioPost _pelveVioPost;
  
  public PelveVioThread getPelveVioThread() {
    return _pelveVioThread;
  }

  public void setPelveVioThread(PelveVioThread pelveVioThread) {
    this._pelveVioThread = pelveVioThread;
  }

  public PelveVioPost getPelveVioPost() {
    return _pelveVioPost;
  }

  public void setPelveVioPost(PelveVioPost pelveVioPost) {
    this._pelveVioPost = pelveVioPost;
  }
  
}
