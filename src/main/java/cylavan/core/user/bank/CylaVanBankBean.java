/*
 * Web controller for users binding bank cards, layered over the base bank bean. It routes logic
 * calls to the CylaVan bank service and refuses the bank parameters until the logged-in user has a
 * locked real name.
 */
package cylavan.core.user.bank;

import luna.core.bizz.basicdata.bank.ILunaBankLogic;
import luna.core.bizz.basicdata.bank.LunaBankBean;

import cylavan.core.user.CylaVanUser;
import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanBankBean")
public class CylaVanBankBean extends LunaBankBean {

    @Override
    public ILunaBankLogic getLogicService() {
        return this.getLogicService(ICylaVanBankLogic.class);
    }
    
    /**
     * 出借人和借款人都必须绑定姓名后才可以绑定银行卡。
     */
    @Override
    protected boolean checkBankParams() {
        // The name check runs first; when it fails the inherited parameter checks are skipped and
        // false is returned. Subclasses can override checkLockedNameFirst to lift this rule.
        if (this.checkLockedNameFirst()) {
            return super.checkBankParams();
        }
        
        return false;
    }
    
    /**
     * 出借人和借款人都必须绑定姓名后才可以绑定银行卡。<br>
     * @return
     */
    protected boolean checkLockedNameFirst() {
        // The login user is cast to CylaVanUser, so a P2P user must be logged in.
        return WebBeanUserSupportCylaVanDefault.checkLockedNameFirst(this, (CylaVanUser)this.getLoginUser());
    }
}
