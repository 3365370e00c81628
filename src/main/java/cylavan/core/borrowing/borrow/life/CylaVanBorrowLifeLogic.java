/*
 * Builds and caches the time-ordered life of one borrow, keyed by its id. rebuildCache combines a
 * creation entry taken from the borrow itself with one entry per recorded state transform for that
 * borrow. It then sorts them by time ascending and returns the list as the cached value. The cache
 * parameter must be the borrow id as a Long, since both getCacheKey and rebuildCache cast it.
 */
package cylavan.core.borrowing.borrow.life;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import luna.core.designpatterns.state.ILunaStateTransformLogic;
import luna.core.designpatterns.state.LunaStateTransform;
import luna.core.designpatterns.state.LunaStateTransformCondition;
import luna.core.logic.LogicCacheAbstract;
import luna.data.IEntity;
import luna.util.state.StatePatternTargetDataType;

import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;

import org.springframework.stereotype.Service;

@Service("iCylaVanBorrowLifeLogic")
public class CylaVanBorrowLifeLogic extends LogicCacheAbstract<IEntity> implements ICylaVanBorrowLifeLogic {

    @Override
    public <P> String getCacheKey(P param) {
        Long borrowId = (Long) param;
        // For borrow id 42 the key is borrowTime42.
        return new StringBuilder("borrowTime").append(borrowId).toString();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <C, P> C rebuildCache(P param) {
        List<CylaVanBorrowLife> borrowTimes = new ArrayList<CylaVanBorrowLife>();
        borrowTimes.add(getBorrowCreatedTimeData((Long) param));// 借款的创建状态单独从借款中获取。
        borrowTimes.addAll(getBorrowStatesTimeData((Long) param));

        // Sorting after the merge places the creation entry by its timestamp rather than by the
        // order it was added.
        this.sortByTimeAsc(borrowTimes);
        return (C) borrowTimes;
    }

    private void sortByTimeAsc(List<CylaVanBorrowLife> borrowTimes) {
        Collections.sort(borrowTimes, new Comparator<CylaVanBorrowLife>() {
            @Override
            public int compare(CylaVanBorrowLife borrowTime1, CylaVanBorrowLife borrowTime2) {
                return borrowTime1.getTimeLong().compareTo(borrowTime2.getTimeLong());
            }
        });
    }

    private List<CylaVanBorrowLife> getBorrowStatesTimeData(Long borrowId) {

        LunaStateTransformCondition cd = new LunaStateTransformCondition();
        // Transforms are matched on reference value 1 for the borrow target type and reference
        // value 2 for the borrow id. Each match becomes an entry with its new state, reference
        // value 3 as the user id, and its creation time.
        cd.eqReferenceValue1((long) (StatePatternTargetDataType.BORROW.getValue()));// 目标数据类型：借款
        cd.eqReferenceValue2(borrowId);// 条件借款id

        ILunaStateTransformLogic stateTransformLogic = getService(ILunaStateTransformLogic.class);
        List<LunaStateTransform> transforms = stateTransformLogic.getItems(cd);
        List<CylaVanBorrowLife> borrowTimes = new ArrayList<CylaVanBorrowLife>(transforms.size());
        for (LunaStateTransform transform : transforms) {
            borrowTimes.add(new CylaVanBorrowLife(borrowId, transform.getNewState(), transform.getReferenceValue3(), transform
                    .getCreatedDateLong()));
        }

        return borrowTimes;
    }

    private CylaVanBorrowLife getBorrowCreatedTimeData(Long borrowId) {
        ICylaVanBorrowLogic borrowLogic = getService(ICylaVanBorrowLogic.class);
        CylaVanBorrow borrow = borrowLogic.getEntity(borrowId);
        // No transform is read for creation, so this entry is built as DRAFT with the borrow's
        // creator and creation time.
        return new CylaVanBorrowLife(borrowId, BorrowState.DRAFT.getValue(), borrow.getCreateUserId(), borrow.getCreatedDateLong());
    }
}
