/*
 * Lists the borrows a user is allowed to audit among the pre-audit states. Filtering runs in two
 * stages. First it finds the states for which the user holds an audit authority under any borrow
 * type. Then each borrow in those states is checked against the key for its own type and state.
 * The surviving ids are added to the caller's condition, which keeps its paging, and the page is
 * read through the cache.
 */
package cylavan.core.borrowing.borrow.list.auditing;

import java.util.ArrayList;
import java.util.List;

import luna.data.condition.page.LunaPage;

import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowCondition;
import cylavan.core.borrowing.borrow.CylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.state.audit.BorrowAuditStepUtil;
import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;

import org.springframework.stereotype.Service;

@Service("iCylaVanBorrowListAuditingLogic")
public class CylaVanBorrowListAuditingLogic extends CylaVanBorrowLogic implements ICylaVanBorrowListAuditingLogic {

    @Override
    public LunaPage<CylaVanBorrow> getUserPreAuditBorrows(Long userId, CylaVanBorrowCondition cd) {
        List<BorrowState> preAuditStates = BorrowState.getPreAuditStates();
        return getUserAuditBorrows(userId, cd, preAuditStates);
    }

    private LunaPage<CylaVanBorrow> getUserAuditBorrows(Long userId, CylaVanBorrowCondition cd,
            List<BorrowState> auditStates) {
        ICylaVanUserLogic userLogic = this.getService(ICylaVanUserLogic.class);
        CylaVanUser user = userLogic.getEntity(userId);
        // Example: if the user holds only the key for one type in PRE_AUDI_1, only PRE_AUDI_1
        // survives here. A PRE_AUDI_1 borrow of any other type is then dropped in the loop below.
        List<BorrowState> authenStates = getUserAuthorityAuditStates(auditStates, user);

        CylaVanBorrowCondition cdEx = new CylaVanBorrowCondition();
        cdEx.inBorrowStates(authenStates);
        cdEx.orderByAscBorrowState();
        List<CylaVanBorrow> borrows = getItems(cdEx);
        List<Long> borrowIds = new ArrayList<Long>();
        for (CylaVanBorrow borrow : borrows) {
            String authKey = BorrowAuditStepUtil.getAuditAuthorityKey(borrow.getBorrowType(), borrow.getBorrowState());
            if (user.hasAuthority(authKey)) {
                borrowIds.add(borrow.getId());
            }
        }
        // 防止条件为空的情况。
        borrowIds.add(0L);
        cd.inBorrowIds(borrowIds);

        return this.getPageFromCache(cd);
    }

    private List<BorrowState> getUserAuthorityAuditStates(List<BorrowState> auditStates, CylaVanUser user) {
        List<BorrowState> authenStates = new ArrayList<BorrowState>();
        List<BorrowType> allBorrowTypes = BorrowType.getAllBorrowTypes();
        // A state that is already in the result is skipped before its types are checked.
        for (BorrowState borrowState : auditStates) {
            if (authenStates.contains(borrowState)) {
                continue;
            }

            for (BorrowType borrowType : allBorrowTypes) {
                String authKey = BorrowAuditStepUtil.getAuditAuthorityKey(borrowType, borrowState);
                if (user.hasAuthority(authKey)) {
                    authenStates.add(borrowState);
                }
            }
        }
        return authenStates;
    }
}
