/*
 * Prepares a phone-switch application for display. It copies its fields, formats the apply and
 * audit times, and builds the label/value rows an auditor sees. The rows include an HTML history
 * of the user's other applications, set by the logic's getAuditingItem.
 */
package luna.core.bizz.basicdata.user.phone;

import java.util.List;

import luna.core.bizz.auditing.AuditState;
import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.data.audit.AuditShowItem;
import luna.data.audit.AuditShowItemLink;
import luna.data.audit.IAuditShowItem;

public class LunaPhoneSwitchApplicationWrapper extends EntityWrpperWithUser<LunaPhoneSwitchApplication> {
	private static final long serialVersionUID = -9047002321832376781L;
	
	private List<LunaPhoneSwitchApplication> _applicationHistories;
	
	public LunaPhoneSwitchApplicationWrapper(LunaPhoneSwitchApplication application) {
		super(application);
	}

	@Override
	public void copy(LunaPhoneSwitchApplication src, LunaPhoneSwitchApplication dist) {
		super.copy(src, dist);
		dist.setUserId(src.getUserId());		
		dist.setPhoneOld(src.getPhoneOld());
		dist.setPhoneNew(src.getPhoneNew());
		dist.setState(src.getState());
		dist.setCloseTime(src.getCloseTime());
	}
	
	public String getApplyDateYearMonthDayHourMin(){
		return this.getDateYearMonthDayHourMin(getEntity().getCreatedDate());
	}
	
	public String getAuditDateYearMonthDayHourMin(){
		// An audit time exists only for closed applications, so any state other than APPROVED or
		// REJECT yields an empty string.
		if(getEntity().getState() != AuditState.APPROVED && getEntity().getState() != AuditState.REJECT){
			return "";
		}
		return this.getDateYearMonthDayHourMin(getEntity().getCloseTime());
	}

	public List<LunaPhoneSwitchApplication> getApplicationHistories() {
		return _applicationHistories;
	}

	public void setApplicationHistories(
			List<LunaPhoneSwitchApplication> applicationHistories) {
		_applicationHistories = applicationHistories;
	}
	
	@Override
	public List<IAuditShowItem> getAuditingShowData() {
		List<IAuditShowItem> auditShowItems = super.getAuditingShowData();
		// The five rows are added only when the inherited list comes back empty.
		if(auditShowItems.size() == 0){
			this.addAuditShowItem(new AuditShowItemLink("申请人", getAuditShowItemUserValue(getUser())));
			this.addAuditShowItem(new AuditShowItem("申请时间", this.getCreatedDateFull()));
			this.addAuditShowItem(new AuditShowItem("原手机", getEntity().getPhoneOld()));
			this.addAuditShowItem(new AuditShowItem("新手机", getEntity().getPhoneNew()));
			// The history stays null unless setApplicationHistories was called, which renders as
			// "(无)".
			this.addAuditShowItem(new AuditShowItemLink("申请历史", getAuditShowItemApplyHistoryStr(this.getApplicationHistories())));
		}
		return auditShowItems;
	}
	
	public static String getAuditShowItemApplyHistoryStr(List<LunaPhoneSwitchApplication> applicationHistories){
		// Returns the "(无)" placeholder for both null and an empty list.
		if(applicationHistories == null || applicationHistories.size() == 0){
			return "(无)";
		}
		StringBuilder sb = new StringBuilder();
		for(LunaPhoneSwitchApplication application : applicationHistories){
			LunaPhoneSwitchApplicationWrapper wrapper = (LunaPhoneSwitchApplicationWrapper) application.getEntityWrapper();
			// Emits one div per application with apply time, old phone, new phone and the caption
			// of its audit state.
			sb.append(String.format("<div>申请时间：%1$s, 原手机：%2$s, 新手机：%3$s, 审核结果：%4$s</div>",
					wrapper.getCreatedDateYearMonthDayHourMin(),
					application.getPhoneOld(),
					application.getPhoneNew(),
					application.getState().getCaption()));
		}
		return sb.toString();
	}
}
