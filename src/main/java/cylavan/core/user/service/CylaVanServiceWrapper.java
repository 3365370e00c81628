/*
 * Wraps a service entity with report totals set from outside: bonus sums per bonus type, the
 * customers' bid amount sum and two vip counts. Money getters round to two decimals with HALF_UP.
 * The ...D variants format those rounded values through MiscUtil.getMoneyFormat. The boolean flags
 * are read and written on the wrapped entity, keyed by ServiceAttribute.
 */
package cylavan.core.user.service;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.util.MiscUtil;

import cylavan.core.user.service.bonus.ServiceBonusType;

public class CylaVanServiceWrapper extends EntityWrpperWithUser<CylaVanService> {

    private static final long serialVersionUID = 1422782388355556750L;

    /**
     * Holds only the types passed to setBonusSum, and a type that was never set reads as 0.00.
     */
    private Map<ServiceBonusType, BigDecimal> _bonusSums=new HashMap<ServiceBonusType, BigDecimal>();
    private BigDecimal _customerBidAmountSum=new BigDecimal("0.00");
    private int _vipBonusCount=0;
    private Integer _vipTotalCount=0;

    public  CylaVanServiceWrapper(CylaVanService entity){
        super(entity);
    }
    public void setCustomerBidAmountSum(BigDecimal amount){
        this._customerBidAmountSum=amount;
    }
    public String getCustomerBidAmountSumD() {
        return MiscUtil.getMoneyFormat(this.getCustomerBidAmountSum());
    }
    /**
     * A null amount that was set is returned as null. Otherwise the amount is rounded, so 12.345
     * becomes 12.35.
     */
    public BigDecimal getCustomerBidAmountSum() {
        if(this._customerBidAmountSum!=null){
            return this._customerBidAmountSum.setScale(2, RoundingMode.HALF_UP);
        }
        return this._customerBidAmountSum;
    }
    /**
     * Adds the VIP and BID bonuses, each already rounded. For example, VIP 10.005 with no BID
     * gives 10.01 + 0.00 = 10.01.
     */
    public BigDecimal getVipBidBonusSum(){
        return this.getVipBonusSum().add(this.getInvestBonusSum());
    }
    public String getVipBidBonusSumD(){
        return MiscUtil.getMoneyFormat(this.getVipBidBonusSum());
    }
    public String getVipBonusSumD(){
        return MiscUtil.getMoneyFormat(this.getVipBonusSum());
    }
    public BigDecimal getVipBonusSum(){
        if(this._bonusSums.containsKey(ServiceBonusType.VIP)){
            return this._bonusSums.get(ServiceBonusType.VIP).setScale(2, RoundingMode.HALF_UP);
        }
        return new BigDecimal("0.00");
    }
    public void setBonusSum(ServiceBonusType bonusType , BigDecimal bonusSum){
        this._bonusSums.put(bonusType, bonusSum);
    }
    public String getInvestBonusSumD(){
        return MiscUtil.getMoneyFormat(this.getInvestBonusSum());
    }
    public BigDecimal getInvestBonusSum(){
        if(this._bonusSums.containsKey(ServiceBonusType.BID)){
            return this._bonusSums.get(ServiceBonusType.BID).setScale(2, RoundingMode.HALF_UP);
        }
        return new BigDecimal("0.00");
    }
    /**
     * Copies the base fields first, then the user id, state, nickname and motto.
     */
    @Override
    public void copy(CylaVanService src, CylaVanService dist) {
        super.copy(src,dist);
        dist.setUserId(src.getUserId());
        dist.setState(src.getState());
        dist.setNickName(src.getNickName());
        dist.setMotto(src.getMotto());
    }
    /**
     * Each flag is stored on the entity itself, so a setter changes the wrapped entity, not the
     * wrapper.
     */
    public boolean isOnVacation() {
        return this.getEntity().isBool(ServiceAttribute.IS_ON_VACATION);
    }
    public void setOnVacation(boolean val) {
        this.getEntity().setBool(ServiceAttribute.IS_ON_VACATION,val);
    }
    public boolean isBorrowerService() {
        return this.getEntity().isBool(ServiceAttribute.IS_BORROWER_SERVICE);
    }
    public void setBorrowerService(boolean val) {
        this.getEntity().setBool(ServiceAttribute.IS_BORROWER_SERVICE,val);
    }
    public boolean isNotShow() {
        return this.getEntity().isBool(ServiceAttribute.IS_NOT_SHOW);
    }
    public void setNotShow(boolean val) {
        this.getEntity().setBool(ServiceAttribute.IS_NOT_SHOW,val);
    }
    public void setVipBonusCount(int totalCount){
        this._vipBonusCount=totalCount;
    }
    public int getVipBonusCount(){
        return this._vipBonusCount;
    }
    public void setVipTotalCount(Integer totalCount){
        this._vipTotalCount=totalCount;
    }
    public int getVipTotalCount(){
        return this._vipTotalCount;
    }
}
