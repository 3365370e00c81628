package cylavan.core.sms;

import cylavan.core.borrowing.bid.CylaVanBid;

/**
 * 用于发送成功、失败的投标的短信通知
 * 
 */
public interface ICylaVanSmsNotifyHandlerBidLogic extends
		ICylaVanSmsNotifyHandlerLogic<CylaVanBid> {

}
