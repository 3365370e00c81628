package cylavan.core.user.service.bonus;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.util.MiscUtil;

import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.bid.CylaVanBidWrapper;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowWrapper;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserWrapper;
import cylavan.core.user.vip.CylaVanVip;
import cylavan.core.user.vip.VipAchieveType;

/**
 * Holds display data set by CylaVanServiceBonusLogic.fillFdata. fdata is a CylaVanBorrow for
 * BORROW, a CylaVanBid for BID and a CylaVanVip for VIP.
 */
public class CylaVanServiceBonusWrapper
	extends EntityWrpperWithUser<CylaVanServiceBonus>{

    private static final long serialVersionUID = 5819037495016235119L;
    private CylaVanUser _customer;    
    private Object _fdata;
    
    public CylaVanServiceBonusWrapper(CylaVanServiceBonus entity)
    {
	super(entity);	
    }

    public Object  getFdata() {
        return _fdata;
    }

    public void  setFdata(Object value) {
        _fdata = value;
    }
    
    /**
     * Expects the customer to be set. For BID, the bid wrapper's borrow must also be set, as
     * fillFdata does. A VIP bonus without a CylaVanVip, or with any other achieve type, gives an
     * empty note, as does UNDEFINED.
     */
    public String getListNote()
    {
	CylaVanUserWrapper customerWrapper = 
		(CylaVanUserWrapper) this.getCustomer().getEntityWrapper();
	
	if(this.getEntity().getServiceBonusType() == ServiceBonusType.VIP) {
	    if(getFdata() instanceof CylaVanVip) {
		CylaVanVip vip = (CylaVanVip)getFdata();
		if(vip.getVipAchieveType() == VipAchieveType.PAY) {
		    return customerWrapper.getUserLink()+"支付了VIP年费";
		}else if (vip.getVipAchieveType() == VipAchieveType.GIFT_MANAUL) {
		    return customerWrapper.getUserLink()+"获赠VIP";
		}else if (vip.getVipAchieveType() == VipAchieveType.GIFT_ACTIVITY) {
		    return customerWrapper.getUserLink()+"通过活动获得VIP";
		}
	    }
	    return "";	 
	}else if(this.getEntity().getServiceBonusType() == ServiceBonusType.BORROW) {
	    CylaVanBorrow borrow = (CylaVanBorrow)getFdata();
	    CylaVanBorrowWrapper borrowWrapper = (CylaVanBorrowWrapper)
		    borrow.getEntityWrapper();
	    return customerWrapper.getUserLink()+"成功借款："
	    		+borrowWrapper.getUrl10();	    
	}else if(this.getEntity().getServiceBonusType() == ServiceBonusType.BID) {
	    CylaVanBid bid = (CylaVanBid)getFdata();
	    CylaVanBidWrapper bidWrapper = (CylaVanBidWrapper)bid.getEntityWrapper();
	    CylaVanBorrowWrapper borrowWrapper = (CylaVanBorrowWrapper)
		    bidWrapper.getBorrow().getEntityWrapper();
	    return customerWrapper.getUserLink()+"向借款："+
	    		borrowWrapper.getUrl10()+"投标"+
	    		bidWrapper.getAvailableAmountD()+"元";	   	    
	}
	return "";
	}
  
    public CylaVanUser getCustomer()
    {
        return _customer;
    }

    public void setCustomer(CylaVanUser value)
    {
        _customer = value;
    }
    
    /**
     * Formats the stored amount for display.
     */
    public String getAmountD(){
	return MiscUtil.getMoneyFormat(this.getEntity().getAmount());
    }
}
