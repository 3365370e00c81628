/*
 * Bank card service for the system user's offline-recharge cards and for batch lookups by id.
 * Every offline-recharge read goes through one private helper. It loads the cards matching a
 * condition limited to the system user and sorts them with corporate cards first, then by id. It
 * then fills each card's wrapper with an opening name: the system user's company name for a
 * corporate card, the system user's real name otherwise. The id-list lookup turns its argument
 * into a set and uses the set path.
 */
package cylavan.core.user.bank;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;

import luna.core.bizz.basicdata.bank.LunaBank;
import luna.core.bizz.basicdata.bank.LunaBankCondition;
import luna.core.bizz.basicdata.bank.LunaBankLogic;
import luna.core.bizz.basicdata.bank.LunaBankWrapper;
import luna.core.bizz.basicdata.user.userdetail.ILunaUserCompanyLogic;
import luna.core.bizz.basicdata.user.userdetail.LunaUserCompany;
import luna.util.ArrayUtil;

import cylavan.core.sys.user.ICylaVanSystemUserLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserWrapper;

import org.springframework.stereotype.Service;

@Service("iCylaVanBankLogic")
public class CylaVanBankLogic extends LunaBankLogic implements ICylaVanBankLogic {

    public CylaVanBankLogic() {
        
    }
    
    @Override
    public Class<LunaBank> getEntityClass() {
        return LunaBank.class;
    }

    @Override
    public LunaBank getRechargeOfflineBank(Long bankId) {
        CylaVanBankCondition cd = new CylaVanBankCondition();
        cd.eqUserId(ICylaVanSystemUserLogic.SYSTEM_USER_ID);
        // Both the system-user filter and the id must match, so an id that belongs to another
        // user's card yields null rather than that card.
        cd.eqId(bankId);
        List<LunaBank> banks = this.getRechargeOfflineBanks(cd);
        // A primary-key match gives at most one row; when nothing matches, the method returns
        // null.
        if (!banks.isEmpty()) {
            return banks.get(0);
        }
        
        return null;
    }

    @Override
    public List<LunaBank> getRechargeOfflineBanks() {
        LunaBankCondition cd = new LunaBankCondition();
        cd.eqUserId(ICylaVanSystemUserLogic.SYSTEM_USER_ID);
        return this.getRechargeOfflineBanks(cd);
    }
    
    private List<LunaBank> getRechargeOfflineBanks(LunaBankCondition cd) {
        List<LunaBank> banks = this.getItems(cd);
        // The list from getItems is sorted in place and then named, so the caller receives that
        // same list, reordered and with opening names filled in.
        this.sortRechargeOfflineBank(banks);
        this.setOpeningName(banks);
        return banks;
    }

    @Override
    public List<LunaBank> getBanks(List<Long> bankIds) {
        // Duplicate ids collapse when the list becomes a set, so the result holds one bank per
        // distinct id.
        return this.getBanks(ArrayUtil.toSet(bankIds));
    }
    
    @Override
    public List<LunaBank> getBanks(Set<Long> bankIds) {
        // Null or empty ids return a new empty list without querying, so no IN condition is ever
        // built from an empty set.
        if (bankIds == null || bankIds.isEmpty()) {
            return new ArrayList<LunaBank>();
        }
        
        CylaVanBankCondition cd = new CylaVanBankCondition();
        cd.inIds(bankIds);
        return this.getItems(cd);
    }
    
    private void setOpeningName(List<LunaBank> rechargeOfflineBanks) {
        ICylaVanSystemUserLogic systemUserLogic = this.getService(ICylaVanSystemUserLogic.class);
        CylaVanUser systemUser = systemUserLogic.getSystemUser();
        // The system user's wrapper is read once and reused for every non-corporate card.
        CylaVanUserWrapper systemUserWrapper = (CylaVanUserWrapper)systemUser.getEntityWrapper();
        
        ILunaUserCompanyLogic companyLogic = this.getService(ILunaUserCompanyLogic.class);
        LunaUserCompany userCompany = null;
        for (LunaBank lunaBank : rechargeOfflineBanks) {
            LunaBankWrapper wrapper = (LunaBankWrapper) lunaBank.getEntityWrapper();
            if (wrapper.isCorporate()) {
                // The company is fetched only on the first corporate card of a call. A list with
                // no corporate cards never touches the company service, and three corporate cards
                // share one lookup.
                if (userCompany == null) {
                    userCompany = companyLogic.getUserCompanyWithCreateTempIfNull(systemUser.getCylaVanUserId(), new Date());
                }
                wrapper.setOpeningUserName(userCompany.getName());
            }
            else {
                wrapper.setOpeningUserName(systemUserWrapper.getRealName());
            }
        }
    }
    
    private void sortRechargeOfflineBank(List<LunaBank> rechargeOfflineBanks) {
        // Orders corporate cards before non-corporate ones and, within the same kind, by ascending
        // lunaBankId. Example: personal 5, corporate 9, corporate 2 sorts to corporate 2,
        // corporate 9, personal 5.
        Collections.sort(rechargeOfflineBanks, new Comparator<LunaBank>() {
            @Override
            public int compare(LunaBank bank1, LunaBank bank2) {
                LunaBankWrapper bankWrapper1 =  (LunaBankWrapper) bank1.getEntityWrapper();
                LunaBankWrapper bankWrapper2 =  (LunaBankWrapper) bank2.getEntityWrapper();
                if (bankWrapper1.isCorporate() && !bankWrapper2.isCorporate()) {
                    return -1;
                }
                else if (!bankWrapper1.isCorporate() && bankWrapper2.isCorporate()) {
                    return 1;
                }
                else {
                    return bank1.getLunaBankId().compareTo(bank2.getLunaBankId());
                }
            }
        });
    }
}
