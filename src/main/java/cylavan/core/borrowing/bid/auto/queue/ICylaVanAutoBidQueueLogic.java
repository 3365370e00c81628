/*
 * Contract for the queue service: adding and removing auto-bids with notes, ranking users, and
 * replaying the queue against a borrow. It combines generic entity access, cache control and
 * paging from cache.
 */
package cylavan.core.borrowing.bid.auto.queue;

import java.util.Date;
import java.util.Map;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.borrowing.bid.auto.CylaVanAutoBid;
import cylavan.core.borrowing.bid.auto.queue.note.AutoBidQueueNoteType;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.user.cache.IPageFromCache;

public interface ICylaVanAutoBidQueueLogic
        extends ILogic<CylaVanAutoBidQueue>, ILogicCache, IPageFromCache<CylaVanAutoBidQueue> {
    /**
     * Adds or removes the user's queue row depending on whether the auto-bid is enabled, and
     * writes a note either way.
     */
    void modifyQueue4AlternateAutoBidNoTran(CylaVanAutoBid autoBid, Date time);

    /**
     * Keys of the map returned by getCheckedAutoBidData: the handled rows in queue order, the rows
     * that hit, and the borrow, whose wrapper carries the current user's result.
     */
    String ALL_HADNLED_QUEUES = "ALL_HADNLED_QUEUES";
    String ALL_HITTING_QUEUES = "ALL_HITTING_QUEUES";
    String HANDLED_BORROW = "HANDLED_BORROW";

    /**
     * 把自动投标加入队列
     */
    void enqueueNoTran(Long autoBidId, Long userId, Date time);

    /**
     * 删除自动投标并记录原因，无事物支持
     * 
     * @param note
     *            记录说明文字
     * @param noteType
     *            记录类型
     */
    void dequeueNoTran(Long userId, AutoBidQueueNoteType noteType, String note, Date time);

    /**
     * The borrow id is passed through to the dequeue note.
     */
    void dequeueNoTran(Long userId, AutoBidQueueNoteType noteType, String note, Date time, Long borrowId);

    /**
     * 获取用户排第几，第一是1
     */
    int getUserPosition(Long userId);

    /**
     * 获取总共多少人在队列中
     */
    int getTotalUserCountInQueue();

    /**
     * 在某个时间点处理真实投标的借款
     */
    Map<String, Object> getCheckedAutoBidData(Long borrowId, Long currentUserId, Date time);

    /**
     * 在某个时间点处理真实投标的借款
     * 
     * @param ishandleBidding
     *            否要处理投标中，true为处理投标中，false处理投标前
     */
    Map<String, Object> getCheckedAutoBidData(Long borrowId, Long currentUserId, Date time, boolean ishandleBidding);

    /**
     * 在某个时间点处理真实投标的借款
     * 
     * @param handleBidding
     *            否要处理投标中，true为处理投标中，false处理投标前
     */
    Map<String, Object> getCheckedAutoBidData(CylaVanBorrow borrow, Long currentUserId, Date time,
            boolean handleBidding);

}
