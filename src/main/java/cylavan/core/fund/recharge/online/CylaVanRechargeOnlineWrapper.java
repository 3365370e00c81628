/*
 * Display wrapper around a recharge record. It carries a note, a pay config and an order id set
 * from outside, formats the amount, and builds the auditing display items: user link, real name,
 * time, amount, pay platform and order id.
 */
package cylavan.core.fund.recharge.online;

import java.util.List;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.data.audit.AuditShowItem;
import luna.data.audit.AuditShowItemLink;
import luna.data.audit.IAuditShowItem;
import luna.util.MiscUtil;

import cylavan.core.fund.recharge.online.note.CylaVanRechargeOnlineNote;
import cylavan.core.user.CylaVanUserWrapper;

/**
 * 平台充值wrapper
 * 
 * 
 */
public class CylaVanRechargeOnlineWrapper extends
		EntityWrpperWithUser<CylaVanRechargeOnline> {
	private static final long serialVersionUID = -2741576260192893780L;

	/**
	 * Display-only values set by callers; the wrapper never loads them itself, so each stays null
	 * until its setter is called.
	 */
	private CylaVanRechargeOnlineNote _cylaVanRechargeOnlineNote;
	private CylaVanPayConfig _payConfig;
	// 订单号
	private String _orderId;

	public CylaVanRechargeOnlineWrapper(CylaVanRechargeOnline entity) {
		super(entity);
	}

	public CylaVanRechargeOnlineNote getCylaVanRechargeOnlineNote() {
		return _cylaVanRechargeOnlineNote;
	}

	public void setCylaVanRechargeOnlineNote(
			CylaVanRechargeOnlineNote cylaVanRechargeOnlineNote) {
		_cylaVanRechargeOnlineNote = cylaVanRechargeOnlineNote;
	}

	public String getAmountD() {
		return MiscUtil.getMoneyFormat(getEntity().getAmount());
	}

	public String getNote() {
		// Empty string instead of null when no note is attached.
		if (getCylaVanRechargeOnlineNote() != null) {
			return getCylaVanRechargeOnlineNote().getNote();
		}
		return "";
	}

	public CylaVanPayConfig getPayConfig() {
		return _payConfig;
	}

	public void setPayConfig(CylaVanPayConfig payConfig) {
		_payConfig = payConfig;
	}

	public String getOrderId() {
		return _orderId;
	}

	public void setOrderId(String orderId) {
		_orderId = orderId;
	}

	@Override
	public List<IAuditShowItem> getAuditingShowData() {
		List<IAuditShowItem> auditShowItems = super.getAuditingShowData();
		// Items are added only when the inherited list is empty. The user's wrapper must be a
		// CylaVanUserWrapper for the cast to succeed.
		if (auditShowItems.size() == 0) {
			CylaVanUserWrapper userWrapper = (CylaVanUserWrapper) this.getUser()
					.getEntityWrapper();

			addAuditShowItem(new AuditShowItemLink("用户名",
					getAuditShowItemUserValue(this.getUser())));

			addAuditShowItem(new AuditShowItem("姓名", userWrapper.getRealName()));
			addAuditShowItem(new AuditShowItem("充值时间", getCreatedDateFull()));
			addAuditShowItem(new AuditShowItem("充值金额", getAmountD()));
			addAuditShowItem(new AuditShowItem("支付平台", getEntity()
					.getPaySystemType().getCaption()));
			// The order id is null unless setOrderId was called first.
			addAuditShowItem(new AuditShowItem("订单号", this.getOrderId()));
		}
		return auditShowItems;
	}
}
