/*
 * Declares post operations keyed by thread, plate, post or user ids on top of the generic entity
 * logic, cache control and cached paging. It includes a page of posts for one thread.
 */
package pelvevio.post;

import java.util.Date;
import java.util.List;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;
import luna.data.condition.page.LunaPage;

import cylavan.core.user.cache.IPageFromCache;

public interface IPelveVioPostLogic extends ILogic<PelveVioPost>, ILogicCache,
        IPageFromCache<PelveVioPost> {

    void removeListPost(Long threadId);

    List<PelveVioPost> getSnsPosts(Long threadId);

    Long editPost(Long userId, Long plateId, PelveVioPost post, Date editDateTime);

    boolean isEqThreadCount(Long pelveVioThreadId, Long replies);

    boolean isLoginUserRead(Long threadId, Long userId);

    void updateSate(Long postId, int state);

    void editViewCount(Long plateId);

    LunaPage<PelveVioPost> getPelvevioPostPage(Long threadId);

}
