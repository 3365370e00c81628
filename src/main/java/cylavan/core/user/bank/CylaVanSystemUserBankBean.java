/*
 * Controller for managing the system user's offline-recharge bank cards. It reuses the user bank
 * bean's flow but swaps its checks. There is no locked-name or card-count limit, and the
 * R_ADMIN_OFFLINE_ACCOUNT authority gates parameter checks, removal and state toggling. An
 * existing card id is accepted only if that card belongs to the system user. A card with no id is
 * assigned to the system user when it is read, and saving records the corporate flag taken from
 * the request.
 */
package cylavan.core.user.bank;

import java.util.List;

import luna.core.bizz.basicdata.bank.LunaBank;
import luna.core.bizz.basicdata.bank.LunaBankState;
import luna.core.bizz.basicdata.bank.LunaBankWrapper;
import luna.util.Const;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import cylavan.core.sys.user.ICylaVanSystemUserLogic;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 系统银行卡管理：<br>
 * (1)N个线下充值银行卡；<br>
 * 
 *
 */
@Scope("prototype")
@Controller("cylaVanSystemUserBankBean")
public class CylaVanSystemUserBankBean extends CylaVanBankBean {
    /**
     * Request parameter that doSaveBankTX reads to set the corporate flag on the saved card.
     */
    public static final String PARAM_IS_CORPORATE = "isCorporate";
    
    /**
     * Cached for the life of this prototype-scoped bean and filled lazily by its getter.
     */
    private List<LunaBank> _rechargeOfflineBanks;
    /**
     * Filled lazily from the eid parameter; a null lookup result is not cached, so each later call
     * queries again.
     */
    private LunaBank _rechargeOfflineBank;
    
    @Override
    protected String getSafePhoneVcodeType() {
    	return "设置线下充值银行";
    }
    
    @Override
    public LunaBank getLunaBank() {
        LunaBank bank = super.getLunaBank();
        
        // Only a card without an id, that is a new one, is stamped with the system user id;
        // existing cards keep their stored owner.
        if (bank != null && bank.getLunaBankId() == null) {
            bank.setUserId(ICylaVanSystemUserLogic.SYSTEM_USER_ID);
        }
        
        return bank;
    }
    
    public LunaBank getRechargeOfflineBank() {
        if (_rechargeOfflineBank == null) {
            ICylaVanBankLogic bankLogic = this.getLogicService(ICylaVanBankLogic.class);
            // The logic service also filters by the system user, so an eid that points to another
            // user's card leaves this null.
            _rechargeOfflineBank = bankLogic.getRechargeOfflineBank(this.getParamEid());
        }
        return _rechargeOfflineBank;
    }
    
    public List<LunaBank> getRechargeOfflineBanks() {
        if (_rechargeOfflineBanks == null) {
            ICylaVanBankLogic bankLogic = (ICylaVanBankLogic)this.getLogicService();
            _rechargeOfflineBanks = bankLogic.getRechargeOfflineBanks();
        }
        return _rechargeOfflineBanks;
    }
    
    /**
     * 系统用户无绑定真实姓名，直接绑定银行卡。<br>
     */
    @Override
    protected boolean checkLockedNameFirst() {
        return true;
    }
    
    @Override
    protected boolean checkBankIdNoNotify(Long id) {
        // Const.LONG_NONE, an id with no matching card, and a card owned by anyone else all return
        // false.
        if (!Const.LONG_NONE.equals(id)) {
            LunaBank bank = this.getLogicService().getEntity(id);
            if (bank != null && bank.getUserId().equals(ICylaVanSystemUserLogic.SYSTEM_USER_ID)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * 系统用户绑定银行卡，不检查绑定卡数量。
     */
    @Override
    protected boolean checkBankCount() {
        return true;
    }
    
    @Override
    protected boolean checkBankParams() {
        if (this.checkAuth("R_ADMIN_OFFLINE_ACCOUNT")) {
            // The inherited checks call checkLockedNameFirst, which is overridden here to return
            // true, so only the base parameter checks remain after the authority check.
            return super.checkBankParams();
        }
        
        return false;
    }
    
    /**
     * 切换 启用/停用 银行卡
     * @return - 结果视图。
     */
    public String alternateBankState() {
        /*bean自身权限校验。*/
        if (this.checkAuth("R_ADMIN_OFFLINE_ACCOUNT")) {
            // The success notice is set only after the toggle returns; without the authority the
            // user is just redirected with no message.
            this.doAlternateBankStateTX();
            this.setNotify("modifyBankOK");
        }
        
        return this.redirect();
    }
    
    @LunaOpLog(type = LunaOpType.MODIFY_BANK)
    protected LunaOpReturn doAlternateBankStateTX() {
        Long bankId = this.getParamLong("bankid");
        
        LunaBank bank = this.getLogicService().getEntity(bankId);
        LunaBankWrapper wrapper = (LunaBankWrapper) bank.getEntityWrapper();
        boolean current = wrapper.isSuspended();
        // Flips the suspended flag: a suspended card becomes active and an active one becomes
        // suspended.
        bank.setBool(LunaBankState.IS_SUSPENDED, !current);
        
        this.getLogicService().saveEntity(bank);
        
        // The note names the new state. Example: an active card gives current false, so the note
        // is 停用 (disable).
        String actionNote = current ? "启用" : "停用";
        // In the format, %3$s is the action note, %1$s the bank type caption and %2$s the account
        // number, so the log text reads [action][caption]account.
        return new LunaOpReturn(LunaOpResult.SUCCEED, bank.getId(),
            String.format("[%3$s][%1$s]%2$s", bank.getBankType().getCaption(), bank.getAccountNumber(), actionNote),
            this.getLoginUser().getId());
    }
    
    @Override
    public String removeBank() {
        if (this.checkAuth("R_ADMIN_OFFLINE_ACCOUNT")) {
            // Removal goes through the inherited flow only with the authority; otherwise the user
            // is redirected and nothing is removed.
            return super.removeBank();
        }
        return this.redirect();
    }
    
    @Override
    protected void doSaveBankTX() {
        // Sets the corporate flag from the request before saving; getLunaBank has already stamped
        // a new card with the system user id.
        this.getLunaBank().setBool(LunaBankState.IS_CORPORATE, this.getParamBoolean(PARAM_IS_CORPORATE));
        this.getLogicService().saveEntity(this.getLunaBank());
    }
}
