/*
 * Display helpers over an announcement: a month-and-day creation date string and a short title
 * preview.
 */
package pelvevio.announcement;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.util.DateUtil;
import luna.util.StrUtil;

public class PelveVioAnnouncementWrapper extends EntityWrpperWithUser<PelveVioAnnouncement>{

	private static final long serialVersionUID = 1804184608922348845L;

	public PelveVioAnnouncementWrapper(PelveVioAnnouncement entity) {
		super(entity);
	}

	public String getCreateMonthDate(){
		return DateUtil.getDateString(getEntity().getCreatedDate(), "M月dd日");
	}
	
	public String getTitle12(){
		// Titles longer than 12 characters go through StrUtil.getStrMax with 12 and get "..."
		// appended; shorter titles are returned unchanged.
		if(getEntity().getTitle().length()>12){
			return StrUtil.getStrMax(getEntity().getTitle(), 12)+"...";
		}else{
			return getEntity().getTitle();
		}
	}
	
}
