/*
 * Creates borrower records and reports a user's available credit. Both public create methods
 * delegate to one private method; the only difference between them is that makeUserBeBorrowerTX
 * carries a MAKE_USER_BORROWER op-log annotation. That private method saves a new record, sets the
 * matching borrower flag on the user, saves the user and resets that user's cache, in that order.
 * It then returns a success result that carries the user id, the type caption and the admin id.
 */
package cylavan.core.borrowing.borrower;

import java.math.BigDecimal;
import java.util.Date;

import luna.core.logic.LogicAbstract;
import luna.util.MiscUtil;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;

import org.springframework.stereotype.Service;

/**
 * The *TX methods run inside a transaction woven in by TXAspect;
 * the op log is written by OPLOGAspect.
 */
@Service("iCylaVanBorrowerDataLogic")
public class CylaVanBorrowerDataLogic extends LogicAbstract<CylaVanBorrowerData> implements ICylaVanBorrowerDataLogic {
    
    @Override
    @LunaOpLog(type = LunaOpType.MAKE_USER_BORROWER)
    public LunaOpReturn makeUserBeBorrowerTX(Long userId, int borrowerTypeInt, BigDecimal creditAmount, Date time, Long adminId) {
        return makeUserBeBorrowerInnerNoTran(userId, borrowerTypeInt, creditAmount, time, adminId);
    }


    /**
     * Does the same work as makeUserBeBorrowerTX but without the op-log annotation.
     */
    @Override
    public LunaOpReturn makeUserBeBorrowerNoLogTX(Long userId, int borrowerTypeInt, BigDecimal creditAmount, Date time, Long adminId) {
        return makeUserBeBorrowerInnerNoTran(userId, borrowerTypeInt, creditAmount, time, adminId);
    }

    /**
     * Performs no validation of type or amount; callers such as CylaVanBorrowerDataBean check them
     * first. Both amounts start out equal, so a creditAmount of 5000 gives a maximum of 5000 and
     * an available amount of 5000.
     */
    private LunaOpReturn makeUserBeBorrowerInnerNoTran(Long userId, int borrowerTypeInt, BigDecimal creditAmount, Date time, Long adminId) {
        CylaVanBorrowerData borrowerData = new CylaVanBorrowerData();
        borrowerData.setUserId(userId);
        // Setting the int directly skips the borrower-type check that setBorrowerType performs.
        borrowerData.setBorrowerTypeInt(borrowerTypeInt);
        borrowerData.setCreatedDate(time);
        borrowerData.setMaxCreditAmount(creditAmount);
        borrowerData.setAvailableCreditAmount(creditAmount);
        saveEntity(borrowerData);

        ICylaVanUserLogic userLogic = getService(ICylaVanUserLogic.class);
        // If getUserRaw returns null, the next line throws NullPointerException after the record
        // has already been saved.
        CylaVanUser user = userLogic.getUserRaw(userId);
        // The user flag is keyed by the CylaVanUserState derived from the stored type int.
        user.setBool(borrowerData.getBorrowerType(), true);
        userLogic.saveEntity(user);
        // Clears the cached user so that later reads see the new borrower flag.
        userLogic.resetUserCache(user.getCylaVanUserId());

        return new LunaOpReturn(LunaOpResult.SUCCEED, userId, borrowerData.getBorrowerType().getCaption(), adminId);
    }

    @Override
    public BigDecimal getAvailableCreditAmount(Long userId) {
        CylaVanBorrowerDataCondition cd = new CylaVanBorrowerDataCondition();
        cd.eqUserId(userId);
        CylaVanBorrowerData borrowerData = getEntity(cd);

        if (borrowerData != null) {
            return borrowerData.getAvailableCreditAmount();
        }
        return MiscUtil.getBigDecimalMoney(BigDecimal.ZERO);
    }
}
