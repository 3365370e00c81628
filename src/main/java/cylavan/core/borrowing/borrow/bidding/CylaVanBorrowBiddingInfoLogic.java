/*
 * Loads and acts on funding-progress rows for borrows. fillBiddingInfo attaches each row to its
 * borrow's wrapper in one batch query; getBidOKBorrows finds borrows whose raised amount equals
 * the target, excluding type TI, and checkBorrowSuccess moves each of them to SUCCESS through the
 * state logic, then resets its cache and rebuilds its static page. checkBorrowSuccessAsync queues
 * that check through the async logic, and a run that succeeds at least once starts the
 * pending-to-bidding check.
 */
package cylavan.core.borrowing.borrow.bidding;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.core.bizz.sys.sitestatic.ILunaSiteStaticLogic;
import luna.core.logic.LogicAbstract;
import luna.core.logic.async.ILunaAsyncLogic;
import luna.core.logic.async.ILunaAsyncRunner;
import luna.core.logic.async.LunaAsyncRunnerBase;
import luna.util.ArrayUtil;

import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowCondition;
import cylavan.core.borrowing.borrow.CylaVanBorrowWrapper;
import cylavan.core.borrowing.borrow.state.ICylaVanBorrowStateLogic;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

@Service("iCylaVanBorrowBiddingInfoLogic")
public class CylaVanBorrowBiddingInfoLogic extends
        LogicAbstract<CylaVanBorrowBiddingInfo> implements
        ICylaVanBorrowBiddingInfoLogic {

    private static Log _logger = LogFactory.getLog(CylaVanBorrowBiddingInfoLogic.class);

    public void fillBiddingInfo(List<CylaVanBorrow> borrowsList) {
        // check parameters
        if (borrowsList.isEmpty()) {
            // Returns before building an IN query with no ids.
            return;
        }

        // 从数据库中加载标信息
        Map<Long, CylaVanBorrow> borrowsMap = ArrayUtil.toMap("_cylaVanBorrowId", borrowsList);
        // The map is keyed by borrow id, so the query asks only for rows of the given borrows and
        // every row it returns finds its borrow in the map at the lookup below.
        CylaVanBorrowBiddingInfoCondition cd = new CylaVanBorrowBiddingInfoCondition();
        cd.inBorrowIds(borrowsMap.keySet());
        List<CylaVanBorrowBiddingInfo> biddingInfos = this.getItems(cd);
        for (CylaVanBorrowBiddingInfo biddingInfo : biddingInfos) {
            CylaVanBorrowWrapper wrapper = (CylaVanBorrowWrapper) borrowsMap.get(biddingInfo.getBorrowId())
                    .getEntityWrapper();
            // Borrows without a bidding row are left untouched.
            wrapper.setBorrowBiddingInfo(biddingInfo);
        }
    }

    public List<CylaVanBorrow> getBidOKBorrows() {
        CylaVanBorrowBiddingInfoCondition cd = new CylaVanBorrowBiddingInfoCondition();
        cd.queryBidOKBiddingInfo();
        List<CylaVanBorrowBiddingInfo> infos = getItems(cd);
        if (!infos.isEmpty()) {
            List<Long> borrowIds = ArrayUtil.toList("_borrowId", infos);
            CylaVanBorrowCondition borrowCd = new CylaVanBorrowCondition();
            borrowCd.inBorrowIds(borrowIds);
            // Borrows of type TI are dropped even when fully funded.
            borrowCd.notInBorrowType(BorrowType.TI);
            ICylaVanBorrowLogic borrowLogic = this.getService(ICylaVanBorrowLogic.class);
            return borrowLogic.getItemsFromCache(borrowCd);
        }

        return new ArrayList<CylaVanBorrow>();
    }

    public int checkBorrowSuccess(Date time) {
        List<CylaVanBorrow> borrows = getBidOKBorrows();

        int count = 0;
        ICylaVanBorrowStateLogic stateLogic = this.getService(ICylaVanBorrowStateLogic.class);
        ICylaVanBorrowLogic borrowLogic = this.getService(ICylaVanBorrowLogic.class);
        for (CylaVanBorrow borrow : borrows) {
            try {
                // Each borrow runs in its own try block, so one failure is logged and the loop
                // moves on; count only grows after the state change, cache reset and page refresh
                // all return, e.g. three funded borrows with the second throwing give 2.
                stateLogic.handle(borrow.getCylaVanBorrowId(), BorrowAction.SUCCESS, null, time);
                // 刷新缓存
                borrowLogic.resetCache(borrow.getCylaVanBorrowId());

                // 刷新标的静态页
                this.refreshStaticSite(borrow.getCylaVanBorrowId());

                count++;
            } catch (Exception e) {
                _logger.error("执行checkBorrowSuccess()时发生错误，borrowId=" + borrow.getId(), e);
            }
        }

        // The pending-to-bidding check is triggered only when at least one borrow succeeded in
        // this run.
        if (count > 0) {
            // 检查待投资中标的
            borrowLogic.checkBidPending2BiddingAsync(time);
        }

        return count;
    }

    public void checkBorrowSuccessAsync(final Date time) {
        ILunaAsyncRunner runner = new LunaAsyncRunnerBase() {
            public void run() {
                // The runner looks the logic up by interface and calls checkBorrowSuccess with the
                // same time captured from the caller.
                ICylaVanBorrowBiddingInfoLogic biddingInfoLogic = getService(ICylaVanBorrowBiddingInfoLogic.class);
                biddingInfoLogic.checkBorrowSuccess(time);
            }
        };

        ILunaAsyncLogic asyncLogic = this.getService(ILunaAsyncLogic.class);
        asyncLogic.run(runner, time);
    }

    private boolean refreshStaticSite(Long borrowId) {
        ILunaSiteStaticLogic siteStaticLogic = this.getService(ILunaSiteStaticLogic.class);
        // The boolean result is ignored by checkBorrowSuccess.
        return siteStaticLogic.makeStaticSite(borrowId, CylaVanBorrow.class, null);
    }

    public CylaVanBorrowBiddingInfo getBiddingInfo(Long borrowId) {
        CylaVanBorrowBiddingInfoCondition cd = new CylaVanBorrowBiddingInfoCondition();
        cd.eqBorrowId(borrowId);

        return getEntity(cd);
    }
}
