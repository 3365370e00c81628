/*
 * Prototype-scoped page bean exposing the auto-bid queue: a paged list in creation order, the
 * logged-in user's rank and the page holding it, the total count, and the results of replaying the
 * queue against one borrow. Each getter computes its value once and keeps it in a field for the
 * bean's life. Every borrow-related getter goes through assemblyQueueInfo, which calls the logic
 * once with the brid request parameter and splits the returned map into handled rows, hitting rows
 * and the borrow.
 */
package cylavan.core.borrowing.bid.auto.queue;

import java.util.List;
import java.util.Map;

import luna.data.condition.page.LunaPage;
import luna.util.MiscUtil;

import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowWrapper;
import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanAutoBidQueueBean")
public class CylaVanAutoBidQueueBean extends
        WebBeanUserSupportCylaVanDefault<CylaVanAutoBidQueue, ICylaVanAutoBidQueueLogic, CylaVanAutoBidQueueCondition> {

    /**
     * Builds a paged condition from the request and orders it oldest first, so page order follows
     * the order in which rows joined the queue.
     */
    public LunaPage<CylaVanAutoBidQueue> getQueue() {
        if (_queue == null) {
            CylaVanAutoBidQueueCondition cd = getPagingCondition(new CylaVanAutoBidQueueCondition());
            cd.queryAllDataWhenNoCondtion();
            cd.orderByAscCreatedDate();
            ICylaVanAutoBidQueueLogic logic = getLogicService();
            _queue = logic.getPageFromCache(cd);
        }
        return _queue;
    }

    private LunaPage<CylaVanAutoBidQueue> _queue;

    /**
     * Rank is 1-based and 0 means the user has no queue row, which is what isInQueue tests. A
     * logged-in user is required, since getLoginUser().getId() is read directly here.
     */
    public Integer getUserPositionInQueue() {
        if (_userPositionInQueue == null) {
            _userPositionInQueue = getLogicService().getUserPosition(getLoginUser().getId());
        }
        return _userPositionInQueue;
    }

    /**
     * A fresh condition is used only for its default page size, to turn the user's rank into the
     * number of the page that holds it.
     */
    public Integer getUserPositionPageIndex() {
        if (_userPositionPageIndex == null) {
            CylaVanAutoBidQueueCondition cd = new CylaVanAutoBidQueueCondition();
            _userPositionPageIndex = MiscUtil.getPageCount(cd.getCountInPage(), getUserPositionInQueue());
        }
        return _userPositionPageIndex;
    }

    public Integer getTotalUserCountInQueue() {
        if (_totalUserCountInQueue == null) {
            _totalUserCountInQueue = getLogicService().getTotalUserCountInQueue();
        }
        return _totalUserCountInQueue;
    }

    private Integer _userPositionInQueue;

    private Integer _userPositionPageIndex;

    private Integer _totalUserCountInQueue;

    public boolean isInQueue() {
        if (getUserPositionInQueue() > 0) {
            return true;
        }
        return false;
    }

    public List<CylaVanAutoBidQueue> getHitQueues() {
        assemblyQueueInfo();
        return _hitQueues;
    }

    public int getHitQueuesCount() {
        return getHitQueues().size();
    }

    public boolean isBorrowHasHittingUser() {
        return !getHitQueues().isEmpty();
    }

    /**
     * True only when the replay reached the current user's entry before stopping, because that is
     * the only place a positive user position is written on the borrow wrapper.
     */
    public boolean isUserInHandleList() {
        if (getHandledBorrowWrapper() != null) {
            if (getHandledBorrowWrapper().getUserPosition() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The last handled entry is the row at which the replay stopped, whether the queue ran out or
     * the open amount was used up; null when nothing was handled.
     */
    public CylaVanAutoBidQueue getLastHandleUser() {
        int size = getAllHandledQueues().size();
        if (size > 0) {
            return getAllHandledQueues().get(size - 1);
        }
        return null;
    }

    private List<CylaVanAutoBidQueue> _hitQueues;

    private List<CylaVanAutoBidQueue> _allHandledQueues;

    public List<CylaVanAutoBidQueue> getAllHandledQueues() {
        assemblyQueueInfo();
        return _allHandledQueues;
    }

    /**
     * The wrapper carries the user position, the user's hit amount and note, and the totals
     * written during the replay.
     */
    public CylaVanBorrowWrapper getHandledBorrowWrapper() {
        if (_handledBorrowWrapper == null && getHandledBorrow() != null) {
            _handledBorrowWrapper = (CylaVanBorrowWrapper) getHandledBorrow().getEntityWrapper();
        }
        return _handledBorrowWrapper;
    }

    public CylaVanBorrow getHandledBorrow() {
        assemblyQueueInfo();
        return _handledBorrow;
    }

    private CylaVanBorrow _handledBorrow;

    @SuppressWarnings("unchecked")
    private Map<String, Object> assemblyQueueInfo() {
        if (_checkedAutoBidData == null) {
            Long borrowId = getRequestEnv().getParamLong("brid");
            Long currentUserId = 0l;
            if (this.getLoginUser() != null) {
                currentUserId = this.getLoginUser().getCylaVanUserId();
            }
            _checkedAutoBidData = getLogicService().getCheckedAutoBidData(borrowId, currentUserId, getCurrentTime());
            _allHandledQueues = (List<CylaVanAutoBidQueue>) _checkedAutoBidData
                    .get(ICylaVanAutoBidQueueLogic.ALL_HADNLED_QUEUES);
            _hitQueues = (List<CylaVanAutoBidQueue>) _checkedAutoBidData
                    .get(ICylaVanAutoBidQueueLogic.ALL_HITTING_QUEUES);
            _handledBorrow = (CylaVanBorrow) _checkedAutoBidData.get(ICylaVanAutoBidQueueLogic.HANDLED_BORROW);
        }
        return _checkedAutoBidData;
    }

    private CylaVanBorrowWrapper _handledBorrowWrapper;

    private Map<String, Object> _checkedAutoBidData;

}
