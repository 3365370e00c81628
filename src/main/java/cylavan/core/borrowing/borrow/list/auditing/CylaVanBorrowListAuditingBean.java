/*
 * Backing bean for pages that show borrows under audit. Each getter loads its page on the first
 * call and keeps it in a field, so a prototype-scoped bean instance queries each list at most
 * once. The three PreAuth getters list every borrow in one audit state, oldest first, without
 * regard to the user. getUserPreAuditBorrows instead delegates to the auditing logic to keep only
 * the borrows the logged-in user may audit, with the request's paging applied.
 */
package cylavan.core.borrowing.borrow.list.auditing;

import luna.data.condition.page.LunaPage;

import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowCondition;
import cylavan.core.user.WebBeanUserSupportCylaVanDefaultNoEntity;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 展示审核中的借款。
 *
 */
@Scope("prototype")
@Controller("cylaVanBorrowListAuditingBean")
public class CylaVanBorrowListAuditingBean extends WebBeanUserSupportCylaVanDefaultNoEntity {
    private LunaPage<CylaVanBorrow> _userPreAuditBorrows;
    private LunaPage<CylaVanBorrow> _borrowsPreAuth1;
    private LunaPage<CylaVanBorrow> _borrowsPreAuth2;
    private LunaPage<CylaVanBorrow> _borrowsPreAuth3;

    public LunaPage<CylaVanBorrow> getBorrowsPreAuth1() {
        if (_borrowsPreAuth1 == null) {
            _borrowsPreAuth1 = getBorrowsOrderByAscCreatedDate(BorrowState.PRE_AUDI_1);
        }
        return _borrowsPreAuth1;
    }

    public LunaPage<CylaVanBorrow> getBorrowsPreAuth2() {
        if (_borrowsPreAuth2 == null) {
            _borrowsPreAuth2 = getBorrowsOrderByAscCreatedDate(BorrowState.PRE_AUDI_2);
        }
        return _borrowsPreAuth2;
    }

    public LunaPage<CylaVanBorrow> getBorrowsPreAuth3() {
        if (_borrowsPreAuth3 == null) {
            _borrowsPreAuth3 = getBorrowsOrderByAscCreatedDate(BorrowState.PRE_AUDI_3);
        }
        return _borrowsPreAuth3;
    }

    /**
     * Filters on a single state and orders by ascending creation date, then reads the page through
     * the borrow logic's cache.
     */
    private LunaPage<CylaVanBorrow> getBorrowsOrderByAscCreatedDate(BorrowState borrowState) {
        CylaVanBorrowCondition cd = new CylaVanBorrowCondition();
        cd.eqBorrowState(borrowState);
        cd.orderByAscCreatedDate();
        ICylaVanBorrowLogic borrowLogic = this.getLogicService(ICylaVanBorrowLogic.class);
        return borrowLogic.getPageFromCache(cd);
    }

    private ICylaVanBorrowListAuditingLogic getAuditingBorrowLogic() {
        return this.getLogicService(ICylaVanBorrowListAuditingLogic.class);
    }

    public boolean isUserHasPreAuditBorrows() {
        // Reading the count triggers the lazy load in getUserPreAuditBorrows, so the flag, the
        // count and the list share one query.
        if (getUserPreAuditBorrowsCount() > 0) {
            return true;
        }
        return false;
    }

    public int getUserPreAuditBorrowsCount() {
        return this.getUserPreAuditBorrows().getTotalCount();
    }

    /**
     * 获取当前登录用户有权审核的待审核借款，分页返回。
     * 
     * @return
     */
    public LunaPage<CylaVanBorrow> getUserPreAuditBorrows() {
        if (_userPreAuditBorrows == null) {
            ICylaVanBorrowListAuditingLogic logic = this.getAuditingBorrowLogic();
            // The paging condition comes from getPagingCondition applied to a fresh
            // CylaVanBorrowCondition and is cast back to that type for the logic call.
            _userPreAuditBorrows =
                    logic.getUserPreAuditBorrows(
                            this.getLoginUser().getId(),
                            (CylaVanBorrowCondition) this.getPagingCondition(new CylaVanBorrowCondition()));
        }
        return _userPreAuditBorrows;
    }
}
