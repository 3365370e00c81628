/*
 * Stores a user's three guarantor references in the user detail and, when asked, rewrites the same
 * references in the user's borrow applications, repayment plans and receipt plans. Each of those
 * three rewrites issues one bulk SQL update through a condition. It then re-reads the matching
 * rows via getItemsFromCache and resets every row's cache entry, because the bulk update does not
 * touch the entity caches. The user cache is reset last so that its rebuild sees the saved detail.
 */
package cylavan.core.user.detail;

import java.util.Date;
import java.util.List;

import luna.core.bizz.basicdata.user.userdetail.LunaUserDetail;
import luna.core.bizz.basicdata.user.userdetail.LunaUserDetailLogic;

import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowCondition;
import cylavan.core.borrowing.plan.receipt.ICylaVanReceiptPlanLogic;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlanCondition;
import cylavan.core.borrowing.plan.repayment.ICylaVanRepaymentPlanLogic;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlanCondition;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;

import org.springframework.stereotype.Service;

@Service("iCylaVanUserDetailLogic")
public class CylaVanUserDetailLogic extends LunaUserDetailLogic implements
        ICylaVanUserDetailLogic {

    @Override
    public Class<LunaUserDetail> getEntityClass() {
        return LunaUserDetail.class;
    }

    /* (non-Javadoc)
     * @see cylavan.core.user.detail.ICylaVanUserDetailLogic#saveReferenceTX(java.lang.Long, boolean, java.util.Date, java.lang.Long[])
     */
    @Override
    public void saveReferenceTX(Long userId, boolean isEeffectBorrowData,
            Date time, Long... references) {
        // Delegates with unchanged arguments, so both entry points share one implementation.
        this.saveReferenceNoTran(userId, isEeffectBorrowData, time, references);
    }
    
    @Override
    public void saveReferenceNoTran(Long userId, boolean isEeffectBorrowData,
            Date time, Long... references) {
        // 1、修改本人的担保信息
        LunaUserDetail detail = this.getUserDetailWithCreateTempIfNull(userId, time);
        // references must hold at least three values, in the order reference1 to reference3; fewer
        // throws ArrayIndexOutOfBoundsException, and extra values are ignored.
        detail.setReference1(references[0]);
        detail.setReference2(references[1]);
        detail.setReference3(references[2]);
        this.saveEntity(detail);
 
        // 2、判断是否需要修改引用本人的数据
        if (isEeffectBorrowData) {
            // 2.1、借款申请
            this.modifyBorrowData(userId, references);
            // 2.2、还款计划
            this.modifyRepaymentData(userId, references);
            // 2.3、回款计划
            this.modifyReceiptData(userId, references);
        }
        // 3、重置用户缓存
        ICylaVanUserCacheLogic userCacheLogic = this
                .getService(ICylaVanUserCacheLogic.class);
        // Runs whether or not borrow data changed, and after the save, so the next cache rebuild
        // reads the new references.
        userCacheLogic.resetCache(userId);
    }

    private void modifyBorrowData(Long userId, Long... references) {
        ICylaVanBorrowLogic borrowLogic = this
                .getService(ICylaVanBorrowLogic.class);
        CylaVanBorrowCondition cdBorrow = new CylaVanBorrowCondition();
        cdBorrow.eqUserId(userId);
        cdBorrow.modifyReference(userId, references);
        // The bulk update comes first; the cached borrows are then looked up again by the same
        // user id so that each stale entry can be reset.
        borrowLogic.excuteSql(cdBorrow);

        cdBorrow = new CylaVanBorrowCondition();
        cdBorrow.eqUserId(userId);
        List<CylaVanBorrow> borrows = borrowLogic
                .getItemsFromCache(cdBorrow);
        for (CylaVanBorrow b : borrows) {
            borrowLogic.resetCache(b.getCylaVanBorrowId());
        }
    }

    private void modifyRepaymentData(Long userId, Long... references) {
        ICylaVanRepaymentPlanLogic repaymentPlanLogic = this
                .getService(ICylaVanRepaymentPlanLogic.class);
        CylaVanRepaymentPlanCondition cdRepayment = new CylaVanRepaymentPlanCondition();
        // Repayment plans link to the user through the "userId" column.
        cdRepayment.modifyReference(userId, "userId", references);
        repaymentPlanLogic.excuteSql(cdRepayment);

        cdRepayment = new CylaVanRepaymentPlanCondition();
        cdRepayment.eqUserId(userId);
        List<CylaVanRepaymentPlan> repaymentPlans = repaymentPlanLogic
                .getItemsFromCache(cdRepayment);
        for (CylaVanRepaymentPlan p : repaymentPlans) {
            repaymentPlanLogic.resetCache(p.getCylaVanRepaymentPlanId());
        }
    }

    private void modifyReceiptData(Long userId, Long... references) {
        ICylaVanReceiptPlanLogic receiptPlanLogic = this
                .getService(ICylaVanReceiptPlanLogic.class);
        CylaVanReceiptPlanCondition cdReceipt = new CylaVanReceiptPlanCondition();
        // Receipt plans link through "borrowerId", so the follow-up lookup filters with
        // eqBorrowerId rather than eqUserId.
        cdReceipt.modifyReference(userId, "borrowerId", references);
        receiptPlanLogic.excuteSql(cdReceipt);

        cdReceipt = new CylaVanReceiptPlanCondition();
        cdReceipt.eqBorrowerId(userId);
        List<CylaVanReceiptPlan> receiptPlan = receiptPlanLogic
                .getItemsFromCache(cdReceipt);
        // Resetting by id clears each plan whose cached copy still holds the old references.
        for (CylaVanReceiptPlan p : receiptPlan) {
            receiptPlanLogic.resetCache(p.getCylaVanReceiptPlanId());
        }
    }
}
