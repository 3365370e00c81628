/*
 * Web controller for borrower records, prototype-scoped so Spring creates a new instance for each
 * lookup. It exposes the configured default credit amount and lazily loads borrower records for
 * the logged-in user and the user-by-name. Its action makeUserBeBorrower reads request parameters
 * and runs its checks in order. Only if every check passes does it call the transactional logic
 * and set a success notify; it then redirects either way.
 */
package cylavan.core.borrowing.borrower;

import java.math.BigDecimal;

import luna.util.MiscUtil;
import luna.util.WebEnv;

import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserState;
import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanBorrowerDataBean")
public class CylaVanBorrowerDataBean extends WebBeanUserSupportCylaVanDefault<CylaVanBorrowerData, ICylaVanBorrowerDataLogic, CylaVanBorrowerDataCondition> {

    /**
     * Request parameter names read by makeUserBeBorrower.
     */
    public static final String PARAM_BORROWER_TYPE = "borrowerType";
    public static final String PARAM_CREDIT_AMOUNT = "creditAmount";

    /**
     * Notify keys set on each outcome of makeUserBeBorrower.
     */
    public static final String NOTIFY_MAKE_BORROWER_OK = "makeBorrowerOK";
    public static final String NOTIFY_BAD_BORROWER_TYPE = "badBorrowerType";
    public static final String NOTIFY_CREDIT_AMOUNT_ERROR = "creditAmountError";
    /**
     * Per-instance caches. A null lookup result is not cached, so a user without a record is
     * queried again on each call.
     */
    private CylaVanBorrowerData _borrowerDataLoginUser;
    private CylaVanBorrowerData _borrowerDataLoginUserByName;


    public String getDefaultCreditAmountD() {
        return MiscUtil.getMoneyFormat(getDefaultCreditAmount());
    }

    /**
     * Reads the "data_default_credit_borrow_amount" config value as a BigDecimal and normalises it
     * through MiscUtil.getBigDecimalMoney. getDefaultCreditAmountD formats the same value for
     * display.
     */
    public BigDecimal getDefaultCreditAmount() {
        BigDecimal creditAmount = WebEnv.SINGLETON.getConfig("data_default_credit_borrow_amount", BigDecimal.class);
        return MiscUtil.getBigDecimalMoney(creditAmount);
    }

    public CylaVanBorrowerData getBorrowerDataLoginUser() {
        if (_borrowerDataLoginUser == null) {
            this._borrowerDataLoginUser = getBorrowerData(getLoginUser().getId());
        }
        return _borrowerDataLoginUser;
    }

    public CylaVanBorrowerData getBorrowerDataUserByName() {
        if (_borrowerDataLoginUserByName == null) {
            this._borrowerDataLoginUserByName = getBorrowerData(getUserByNameNoNotify().getId());
        }
        return _borrowerDataLoginUserByName;
    }

    /**
     * Looks up the single record whose user id matches and returns whatever getEntity yields,
     * which can be null when the user is not a borrower.
     */
    private CylaVanBorrowerData getBorrowerData(Long userId) {
        CylaVanBorrowerDataCondition cd = new CylaVanBorrowerDataCondition();
        cd.eqUserId(userId);
        return getLogicService().getEntity(cd);
    }

    /**
     * 将 一个用户 变成 借款人，并设置 初始拥有 creditAmount 的额度
     */
    public String makeUserBeBorrower() {

        Long userId = getParamLong("userId");
        int borrowTypeInt = getParamInt(PARAM_BORROWER_TYPE);
        BigDecimal creditAmount = getParamBigDecimal(PARAM_CREDIT_AMOUNT);

        // The && operators short-circuit, so the checks run left to right and the first failure
        // stops the rest. For example, with a creditAmount of 0 the earlier checks pass, then
        // checkCreditAmount sets creditAmountError, and nothing is saved.
        if (checkAuth("R_GRANT_BORROWER") && checkUserId(userId) && checkBorrowType(borrowTypeInt) && checkCreditAmount(creditAmount)) {
            // Passes the current time as the record's creation date and the acting user's id as
            // the admin id.
            getLogicService().makeUserBeBorrowerTX(userId, borrowTypeInt, creditAmount, getCurrentTime(), getLoginUser().getId());
            setNotify(NOTIFY_MAKE_BORROWER_OK);
        }

        return redirect();
    }

    private boolean checkCreditAmount(BigDecimal creditAmount) {
        // Both a missing amount and any amount of zero or less are rejected, so 0 and -5 both fail
        // while 0.01 passes.
        if (creditAmount == null || creditAmount.compareTo(BigDecimal.ZERO) <= 0) {
            setNotify(NOTIFY_CREDIT_AMOUNT_ERROR);
            return false;
        }
        return true;
    }

    private boolean checkBorrowType(int borrowTypeInt) {
        // Accepts the same two states that CylaVanBorrowerData.setBorrowerType allows. Here,
        // though, a bad value sets a notify instead of throwing.
        CylaVanUserState borrowType = CylaVanUserState.UNDEFINED.getEnum(borrowTypeInt);
        if (borrowType == CylaVanUserState.isCommonBorrower || borrowType == CylaVanUserState.isSystemBorrower) {
            return true;
        }
        setNotify(NOTIFY_BAD_BORROWER_TYPE);
        return false;
    }

    private boolean checkUserId(Long userId) {
        // A null from getUserRaw sets the literal notify "noUserById".
        CylaVanUser user = getUserLogic().getUserRaw(userId);
        if(user == null){
            setNotify("noUserById");
            return false;
        }
        return true;
    }
}
