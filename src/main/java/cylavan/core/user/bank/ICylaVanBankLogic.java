package cylavan.core.user.bank;

import java.util.List;
import java.util.Set;

import luna.core.bizz.basicdata.bank.ILunaBankLogic;
import luna.core.bizz.basicdata.bank.LunaBank;

/**
 * Offline recharge banks are the cards owned by the system user. The getBanks overloads look banks
 * up by id.
 */
public interface ICylaVanBankLogic extends ILunaBankLogic {
    /**
     * 获取系统用户当前线下充值银行卡
     * @param bankId
     * @return
     */
    public LunaBank getRechargeOfflineBank(Long bankId);
    
    /**
     * 获取系统用户所有线下充值银行卡 
     * @return
     */
    public List<LunaBank> getRechargeOfflineBanks();  
    
    /**
     * 查询银行信息
     * @param bankIds 银行id
     * @return 列表
     */
    public List<LunaBank> getBanks(List<Long> bankIds);
    
    /**
     * 查询银行信息
     * @param bankIds 银行id
     * @return 列表
     */
    public List<LunaBank> getBanks(Set<Long> bankIds);
}
