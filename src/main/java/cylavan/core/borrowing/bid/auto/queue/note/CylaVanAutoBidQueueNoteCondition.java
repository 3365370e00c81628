/*
 * Query condition for notes; ltCreatedDate adds a strict less-than filter on the createdDateLong
 * column, using the date converted by DateUtil.getDateLong.
 */
package cylavan.core.borrowing.bid.auto.queue.note;

import java.util.Date;

import luna.core.bizz.basicdata.user.ConditionUser;
import luna.util.DateUtil;

public class CylaVanAutoBidQueueNoteCondition extends ConditionUser<CylaVanAutoBidQueueNote> {
	
	public void ltCreatedDate(Date time){
		addWhereCondition(lt("createdDateLong", DateUtil.getDateLong(time)));
	}
}
