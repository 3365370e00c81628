/*
 * Maintains the auto-bid queue and replays it against a borrow to show which entries would be
 * matched. Enabling an auto-bid appends a row and disabling it removes the user's row, and either
 * change writes a note through the note logic. getCheckedAutoBidData reads the queue oldest first
 * in pages of 50 and has the auto-bid logic check each entry against a shared data map that holds
 * the amount still open. It records results on the queue and borrow wrappers until the queue runs
 * out or that amount reaches zero, and returns them in a map under the keys declared on the
 * interface.
 */
package cylavan.core.borrowing.bid.auto.queue;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;
import luna.util.WebEnv;

import cylavan.core.borrowing.bid.auto.ICylaVanAutoBidLogic;
import cylavan.core.borrowing.bid.auto.CylaVanAutoBid;
import cylavan.core.borrowing.bid.auto.CylaVanAutoBidWrapper;
import cylavan.core.borrowing.bid.auto.hit.AutoBidHitUtil;
import cylavan.core.borrowing.bid.auto.queue.note.AutoBidQueueNoteType;
import cylavan.core.borrowing.bid.auto.queue.note.ICylaVanAutoBidQueueNoteLogic;
import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowWrapper;
import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.springframework.stereotype.Service;

@Service("iCylaVanAutoBidQueueLogic")
public class CylaVanAutoBidQueueLogic extends LogicCacheUserBeseAbstract<CylaVanAutoBidQueue>
        implements ICylaVanAutoBidQueueLogic {

    /**
     * Page size used when reading the queue during a replay; each page's auto-bids are fetched
     * from cache in a single call.
     */
    private static final int HIT_QUERY_TAKE = 50;

    @Override
    public void modifyQueue4AlternateAutoBidNoTran(CylaVanAutoBid autoBid, Date time) {
        CylaVanAutoBidWrapper wrapper = (CylaVanAutoBidWrapper) autoBid.getEntityWrapper();
        if (wrapper.isEnabled()) {
            enqueueNoTran(autoBid.getCylaVanAutoBidId(), autoBid.getUserId(), time);
            ICylaVanAutoBidQueueNoteLogic noteLogic = this.getService(ICylaVanAutoBidQueueNoteLogic.class);
            noteLogic.addNoteNoTran(autoBid.getUserId(), AutoBidQueueNoteType.ENABLED_AUTO_BID, "", 0l, time);
        } else {
            dequeueNoTran(autoBid.getUserId(), AutoBidQueueNoteType.DISABLED_AUTO_BID, "", time);
        }
    }

    @Override
    public void enqueueNoTran(Long autoBidId, Long userId, Date time) {
        CylaVanAutoBidQueue queue = new CylaVanAutoBidQueue();
        queue.setCreatedDate(time);
        queue.setUserId(userId);
        queue.setAutoBidId(autoBidId);
        saveEntity(queue);
    }

    @Override
    public void dequeueNoTran(Long userId, AutoBidQueueNoteType type, String note, Date time) {
        dequeueNoTran(userId, type, note, time, 0l);
    }

    @Override
    public void dequeueNoTran(Long userId, AutoBidQueueNoteType type, String note, Date time, Long borrowId) {
        CylaVanAutoBidQueueCondition cd = new CylaVanAutoBidQueueCondition();
        cd.eqUserId(userId);
        CylaVanAutoBidQueue queue = this.getEntity(cd);
        this.removeEntity(cd);
        resetCache(queue.getCylaVanAutoBidQueueId());
        ICylaVanAutoBidQueueNoteLogic noteLogic = this.getService(ICylaVanAutoBidQueueNoteLogic.class);
        noteLogic.addNoteNoTran(userId, type, note, borrowId, time);
    }

    @Override
    public int getUserPosition(Long userId) {
        CylaVanAutoBidQueueCondition cd = new CylaVanAutoBidQueueCondition();
        cd.eqUserId(userId);
        CylaVanAutoBidQueue queue = getEntity(cd);
        if (queue != null) {
            cd = new CylaVanAutoBidQueueCondition();
            cd.ltEqId(queue.getCylaVanAutoBidQueueId());
            return getDataCount(cd);
        }
        return 0;
    }

    @Override
    public int getTotalUserCountInQueue() {
        CylaVanAutoBidQueueCondition cd = new CylaVanAutoBidQueueCondition();
        cd.queryAllDataWhenNoCondtion();
        return getDataCount(cd);
    }

    @Override
    public Map<String, Object> getCheckedAutoBidData(Long borrowId, Long currentUserId, Date time) {
        // Defaults to the before-bidding case, so results are only computed while the borrow
        // wrapper reports it is before bidding.
        return getCheckedAutoBidData(borrowId, currentUserId, time, false);
    }

    @Override
    public Map<String, Object> getCheckedAutoBidData(Long borrowId, Long currentUserId, Date time,
            boolean isBorrowBidding) {
        // If this lookup gives null, the next overload returns empty lists and a null borrow.
        ICylaVanBorrowLogic borrowLogic = getService(ICylaVanBorrowLogic.class);
        CylaVanBorrow borrow = borrowLogic.getEntity(borrowId);
        return getCheckedAutoBidData(borrow, currentUserId, time, isBorrowBidding);
    }

    @Override
    public Map<String, Object> getCheckedAutoBidData(CylaVanBorrow borrow, Long currentUserId, Date time,
            boolean isBorrowBidding) {
        List<CylaVanAutoBidQueue> allHandledQueues = new ArrayList<CylaVanAutoBidQueue>();
        List<CylaVanAutoBidQueue> allHittingQueues = new ArrayList<CylaVanAutoBidQueue>();
        if (borrow != null) {
            CylaVanBorrowWrapper borrowWrapper = (CylaVanBorrowWrapper) borrow.getEntityWrapper();
            // Only a borrow still before bidding, or one the caller flags as bidding, is replayed;
            // otherwise both lists stay empty.
            if (borrowWrapper.isBeforeBidding() || isBorrowBidding) {
                int index = 1;
                // The open amount starts at the configured share of the borrow amount and is read
                // back from data after every hit. For example, 3000.00 left and hits of 1000 and
                // 2000 stop the replay at the second hit.
                BigDecimal amountLeft = getBorrowTotalAutoBidAmount(borrow);
                ICylaVanAutoBidLogic autoBidLogic = getService(ICylaVanAutoBidLogic.class);
                Map<String, Object> data = new HashMap<String, Object>();
                AutoBidHitUtil.setAmountLeft(data, amountLeft);
                while (true) {
                    // Pages are numbered from 1 and index advances after each read. An empty page
                    // means every row was handled, and the handled count is then all rows seen.
                    List<CylaVanAutoBidQueue> queues = getAutoBidQueue(HIT_QUERY_TAKE, index++);
                    if (queues.isEmpty()) {
                        borrowWrapper.setTotalHandleUserCount(allHandledQueues.size());
                        break;
                    }
                    boolean noAmountLeft = false;
                    // The page's auto-bids are fetched from cache in one call and mapped by id, so
                    // each queue row can find its own auto-bid.
                    List<Long> autoBidIds = ArrayUtil.toList("_autoBidId", queues);
                    List<CylaVanAutoBid> autoBids = autoBidLogic.getMultiValueFromCache(autoBidIds);
                    Map<Long, CylaVanAutoBid> autoBidMap =
                            ArrayUtil.toMap("_cylaVanAutoBidId", autoBids);
                    for (int i = 0; i < queues.size(); i++) {
                        CylaVanAutoBidQueue queue = queues.get(i);
                        CylaVanAutoBidQueueWrapper queueWrapper = (CylaVanAutoBidQueueWrapper) queue.getEntityWrapper();
                        CylaVanAutoBid autoBid = autoBidMap.get(queue.getAutoBidId());
                        // checkAutoBid decides the hit and leaves the amount, the reason and the
                        // partial-success flag in data, which are read back right after. Every
                        // entry reached counts as handled, whether it hits or not.
                        boolean hit = autoBidLogic.checkAutoBid(autoBid, borrow, data, time);
                        allHandledQueues.add(queue);
                        BigDecimal autoAmount = AutoBidHitUtil.getAutoAmount(data);
                        String note = AutoBidHitUtil.getReason(data);
                        queueWrapper.setHitAmountNote(note);
                        queueWrapper.setAutoBidPartialSuccess(AutoBidHitUtil.isLastBidPartialSuccess(data));
                        // 是否是当前用户的自动投标
                        if (autoBid.getUserId().equals(currentUserId)) {
                            // 在整个队列中的位置，不是在当前页中的位置
                            borrowWrapper.setUserPosition(allHandledQueues.size());
                            // The user position is the index across the whole replay, counted from
                            // 1. The borrow wrapper keeps the current user's note in every case,
                            // and the hit amount only on a hit.
                            borrowWrapper.setHitAmountNote(note);
                            if (hit) {
                                borrowWrapper.setHitting(hit);
                                borrowWrapper.setHitAmount(autoAmount);
                            }
                        }
                        if (!hit) {// 没有被命中
                            continue;
                        }
                        allHittingQueues.add(queue);
                        queueWrapper.setHitting(hit);
                        queueWrapper.setHitAmount(autoAmount);
                        borrowWrapper.setTotalAutoAmount(borrowWrapper.getTotalAutoAmount().add(autoAmount));
                        // The before-user total stops growing once the current user's position is
                        // set, and the user's own hit is excluded. For example, hits of 100 and
                        // 200 ahead of a user at position 3 give 300.
                        if (borrowWrapper.getUserPosition() == 0) {
                            borrowWrapper
                                    .setTotalAutoAmountBeforeUser(borrowWrapper.getTotalAutoAmountBeforeUser()
                                            .add(autoAmount));
                        }
                        // 还有剩余金额则继续处理下一个
                        if (AutoBidHitUtil.getAmountLeft(data).compareTo(new BigDecimal("0.00")) > 0) {
                            continue;
                        }
                        // Nothing left above zero, so this page stops here and the flag ends the
                        // outer loop as well.
                        noAmountLeft = true;
                        break;
                    }
                    if (noAmountLeft) { // 没有剩余金额了，停止处理
                        // The handled count includes the entry that used up the amount.
                        borrowWrapper.setTotalHandleUserCount(allHandledQueues.size());
                        break;
                    }
                }
            }
        }

        // The keys are the interface constants, and the bean reads the lists and the borrow back
        // with the same keys.
        Map<String, Object> target = new HashMap<String, Object>();
        target.put(ALL_HADNLED_QUEUES, allHandledQueues);
        target.put(ALL_HITTING_QUEUES, allHittingQueues);
        target.put(HANDLED_BORROW, borrow);
        return target;
    }

    /**
     * For example, an amount of 10000 with a configured share of 0.3 gives 3000.00, rounded half
     * up to two decimals.
     */
    private BigDecimal getBorrowTotalAutoBidAmount(CylaVanBorrow borrow) {
        BigDecimal borrowTotalAutoBidAmontPercent = WebEnv.SINGLETON
                .getConfig("max_auto_bid_percent_borrow", BigDecimal.class);
        return borrow.getAmount().multiply(borrowTotalAutoBidAmontPercent).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Reads one page of the queue from cache, oldest creation date first; the replay calls it with
     * page numbers starting at 1.
     */
    private List<CylaVanAutoBidQueue> getAutoBidQueue(int countInPage, int index) {
        CylaVanAutoBidQueueCondition cd = new CylaVanAutoBidQueueCondition();
        cd.queryAllDataWhenNoCondtion();
        cd.orderByAscCreatedDate();
        cd.setCountInPage(countInPage);
        cd.setIndex(index);
        LunaPage<CylaVanAutoBidQueue> queue = getPageFromCache(cd);
        return queue.getItems();
    }
}
