/*
 * Tests the note clean-up task. A user switches auto-bidding on 40 days ago and off yesterday,
 * which leaves one note each time. The task run now must remove only the older note and leave the
 * disable note.
 */
package cylavan.core.borrowing.bid.auto.queue.note;

import java.util.Date;
import java.util.List;

import luna.core.LunaApp;
import luna.util.DateUtil;

import org.junit.Assert;
import org.junit.Test;

import cylavan.core.test.CylaVanAutoBidUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;

public class AutoBidQueueNoteCleanTaskTest extends TestCaseCylaVanBase {

	@Test
	public void notesFromBeforeLastMonthAreRemoved() {
		Date time = new Date();
		CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		String password = CylaVanUserUtil.SINGLETON.getRawPassword();
		// turned on 40 days ago, off yesterday: one note each
		CylaVanAutoBidUtil.alternateAutoBidState(user, password, DateUtil.addDays(time, -40));
		CylaVanAutoBidUtil.alternateAutoBidState(user, password, DateUtil.addDays(time, -1));

		// The count 1 is the note from 40 days ago.
		Assert.assertEquals(1, LunaApp.SINGLETON.getSpringContext().getBean(AutoBidQueueNoteCleanTask.class).doAction(time));
		CylaVanAutoBidQueueNoteCondition cd = new CylaVanAutoBidQueueNoteCondition();
		cd.queryAllDataWhenNoCondtion();
		List<CylaVanAutoBidQueueNote> notes = getLogicService(ICylaVanAutoBidQueueNoteLogic.class).getItems(cd);
		Assert.assertEquals(1, notes.size());
		// The note kept is yesterday's switch-off.
		Assert.assertEquals(AutoBidQueueNoteType.DISABLED_AUTO_BID, notes.get(0).getAutoBidQueueNoteType());
	}
}
