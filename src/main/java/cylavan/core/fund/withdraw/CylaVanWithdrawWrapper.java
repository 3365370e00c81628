/*
 * Wraps a CylaVanWithdraw for display: it formats money amounts, dates and the bank area, and it
 * builds the list of rows shown on the audit page. Which date is shown and which note text is
 * returned depend on the withdrawal's state.
 */
package cylavan.core.fund.withdraw;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.core.bizz.basicdata.user.userdetail.ChinesePlace;
import luna.data.audit.AuditShowItem;
import luna.data.audit.AuditShowItemLink;
import luna.data.audit.IAuditShowItem;
import luna.util.DateUtil;
import luna.util.MiscUtil;
import luna.util.StrUtil;

import cylavan.core.user.CylaVanUserWrapper;

public class CylaVanWithdrawWrapper extends EntityWrpperWithUser<CylaVanWithdraw> {

	private static final long serialVersionUID = -4944864110511724433L;

	public CylaVanWithdrawWrapper(CylaVanWithdraw entity) {
		super(entity);
	}

	public BigDecimal getTotalAmount() {
		// The sum is amount + fee + cost, for example 100.00 + 2.00 + 0.50 = 102.50.
		return getEntity().getAmount().add(getEntity().getFee())
				.add(getEntity().getCost());
	}

	public String getAmountD() {
		return MiscUtil.getMoneyFormat(getEntity().getAmount());
	}

	public String getCostD() {
		return MiscUtil.getMoneyFormat(getEntity().getCost());
	}
	
	public boolean isHasCost(){
		// compareTo ignores scale, so a cost of 0 or 0.00 both give false.
		if(getEntity().getCost().compareTo(new BigDecimal("0.00"))>0){
			return true;
		}
		return false;		
	}

	public String getFeeD() {
		return MiscUtil.getMoneyFormat(getEntity().getFee());
	}
	
	public boolean isHasFee(){
		if(getEntity().getFee().compareTo(new BigDecimal("0.00"))>0){
			return true;
		}
		return false;
	}

	public String getAccountNumberLast4() {
		return StrUtil.getStrLastN(getEntity().getAccountNumber(), 4);
	}

	public String getTransferedDateD() {
		return DateUtil.getDateYearMonthDayHourMin(getEntity()
				.getTransferedDate());
	}

	private Date getShowDate() {
		// AUDITING shows the created date, TRANSFERING the audit date and TRANSFERED the transfer
		// date; any other state, such as REJECTED or UNDO, gives null.
		if (getEntity().getState() == WithdrawState.AUDITING) {
			return getEntity().getCreatedDate();
		} else if (getEntity().getState() == WithdrawState.TRANSFERING) {
			return getEntity().getAuditDate();
		} else if (getEntity().getState() == WithdrawState.TRANSFERED) {
			return getEntity().getTransferedDate();
		}

		return null;
	}

	public String getShowDateD() {
		return DateUtil.getDateFull(getShowDate());
	}

	public String getWithdrawNote() {
		// REJECTED uses the audit date and FAIDED uses the transfer date; AUDITING, UNDO and
		// UNDEFINED return an empty string.
		if (getEntity().getState() == WithdrawState.TRANSFERING) {
			return "审核时间："
					+ DateUtil.getDateFull(getEntity().getAuditDate());
		} else if (getEntity().getState() == WithdrawState.REJECTED) {
			return "审核拒绝："
					+ DateUtil.getDateFull(getEntity().getAuditDate());
		} else if (getEntity().getState() == WithdrawState.TRANSFERED) {
			return "确认时间："
					+ DateUtil.getDateFull(getEntity().getTransferedDate());
		} else if (getEntity().getState() == WithdrawState.FAIDED) {
			return "确认拒绝："
					+ DateUtil.getDateFull(getEntity().getTransferedDate());
		}
		return "";
	}

	public String getShowDateYearMonthDay() {
		return DateUtil.getDateYearMonthDay(getShowDate());
	}

	public String getShowDateHourMinSecond() {
		return DateUtil.getDateString(getShowDate(), "HH:mm:ss");
	}

	public String getBankArea() {
		// The province name and the city name are joined with one space.
		return String.format("%1$s %2$s",
				ChinesePlace.PLACE.getPlaceName(getEntity().getProvinceInt()),
				ChinesePlace.PLACE.getPlaceName(getEntity().getCityInt()));
	}

	@Override
	public List<IAuditShowItem> getAuditingShowData() {
		// Rows are added only when the list from the superclass is empty, in this order: user
		// link, name, amount, bank, account, area, opening bank, state.
		List<IAuditShowItem> auditShowItems = super.getAuditingShowData();
		if (auditShowItems.isEmpty()) {
			// Assumes the user wrapper is a CylaVanUserWrapper. Any other type throws
			// ClassCastException.
			CylaVanUserWrapper userWrapper = (CylaVanUserWrapper)getUser().getEntityWrapper();
			addAuditShowItem(new AuditShowItemLink("用户",
					getAuditShowItemUserValue(getUser())));
			addAuditShowItem(new AuditShowItem("姓名", userWrapper
					.getRealName()));
			addAuditShowItem(new AuditShowItem("金额", getAmountD()));
			addAuditShowItem(new AuditShowItem("所属银行", getEntity()
					.getBankType().getCaption()));
			addAuditShowItem(new AuditShowItem("账号", getEntity()
					.getAccountNumber()));
			addAuditShowItem(new AuditShowItem("地区", getBankArea()));
			addAuditShowItem(new AuditShowItem("开户行", getEntity()
					.getOpeningBank()));
			addAuditShowItem(new AuditShowItem("状态", getEntity()
					.getState().getCaption()));
		}

		return auditShowItems;
	}

}
