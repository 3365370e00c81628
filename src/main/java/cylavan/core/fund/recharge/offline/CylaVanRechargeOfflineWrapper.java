/*
 * Wraps an offline recharge record for grid and review display. It holds the bank and note that
 * the logic layer attaches after loading. It formats the amount and trade date, and builds the
 * review page's label and value rows. copy carries the recharge-specific fields on top of the
 * inherited ones.
 */
package cylavan.core.fund.recharge.offline;

import java.util.List;

import luna.core.bizz.basicdata.bank.LunaBank;
import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.data.audit.AuditShowItem;
import luna.data.audit.AuditShowItemLink;
import luna.data.audit.IAuditShowItem;
import luna.util.DateUtil;
import luna.util.MiscUtil;

import cylavan.core.fund.recharge.offline.note.CylaVanRechargeOfflineNote;
import cylavan.core.user.CylaVanUserWrapper;

/**
 * 线下充值GRID视图模型对象
 */
public class CylaVanRechargeOfflineWrapper extends EntityWrpperWithUser<CylaVanRechargeOffline> {

	// --------------- 字段定义 ---------------//

	private static final long serialVersionUID = -1517444836657066819L;
	/**
	 * Null until the logic layer attaches a bank, and stays null if no bank was found for the
	 * record's bank id.
	 */
	private LunaBank _rechargeOfflineBank;
	/**
	 * Null until a note is attached. It holds both the applicant note and the review note.
	 */
	private CylaVanRechargeOfflineNote _rechargeOfflineNote;

	// --------------- 构造函数 ---------------//

	public CylaVanRechargeOfflineWrapper(CylaVanRechargeOffline entity) {
		super(entity);
	}

	@Override
	public void copy(CylaVanRechargeOffline src, CylaVanRechargeOffline dist) {
		// Base fields are copied first, then bank id, state, trade code, trade date, amount and
		// user id.
		super.copy(src, dist);
		dist.setBankId(src.getBankId());
		dist.setState(src.getState());
		dist.setTradeCode(src.getTradeCode());
		dist.setTradeDate(src.getTradeDate());
		dist.setAmount(src.getAmount());
		dist.setUserId(src.getUserId());
	}

	// --------------- 基本方法 ---------------//

	public CylaVanRechargeOfflineNote getRechargeOfflineNote() {
		return _rechargeOfflineNote;
	}

	public void setRechargeOfflineNote(CylaVanRechargeOfflineNote rechargeOfflineNote) {
		_rechargeOfflineNote = rechargeOfflineNote;
	}

	public String getNote() {
		// With no note attached this returns "", so the review row shows an empty value instead of
		// null.
		if (getRechargeOfflineNote() != null) {
			return getRechargeOfflineNote().getNote();
		}
		return "";
	}

	// --------------- 基本方法：其他 --------------//

	public LunaBank getRechargeOfflineBank() {
		return _rechargeOfflineBank;
	}

	public void setRechargeOfflineBank(LunaBank rechargeOfflineBank) {
		_rechargeOfflineBank = rechargeOfflineBank;
	}

	// --------------- 方法，用于页面呈现 -------------//

	/**
	 * 充值金额
	 */
	public String getAmountD() {
		// Money text comes from MiscUtil.getMoneyFormat applied to the raw amount.
		return MiscUtil.getMoneyFormat(getEntity().getAmount());
	}

	/**
	 * 交易时间
	 */
	public String getTradeDateD() {
		return DateUtil.getDateYearMonthDay(getEntity().getTradeDate());
	}

	@Override
	public List<IAuditShowItem> getAuditingShowData() {
		List<IAuditShowItem> auditShowItems = super.getAuditingShowData();
		// Rows are added only when the inherited list is empty.
		if (auditShowItems.size() == 0) {
			// 申请人
			CylaVanUserWrapper userWrapper = (CylaVanUserWrapper) getUser().getEntityWrapper();
			addAuditShowItem(new AuditShowItemLink("申请人", getAuditShowItemUserValue(getUser())));
			// 姓名
			addAuditShowItem(new AuditShowItem("姓名", userWrapper.getRealName()));
			// 申请时间
			addAuditShowItem(new AuditShowItem("申请时间", getCreatedDateFull()));
			// 充值金额
			addAuditShowItem(new AuditShowItem("充值金额", getAmountD()));
			// 充入银行
			addAuditShowItem(new AuditShowItem("充入银行", String.format("%1$s[%2$s]", getRechargeOfflineBank()
					.getBankType().getCaption(), getRechargeOfflineBank().getAccountNumber())));
			// 交易编号
			addAuditShowItem(new AuditShowItem("交易编号", getEntity().getTradeCode()));
			// 交易时间
			addAuditShowItem(new AuditShowItem("交易时间", getTradeDateD()));
			// 备注信息
			addAuditShowItem(new AuditShowItem("备注信息", getNote()));
		}
		return auditShowItems;
	}

}
