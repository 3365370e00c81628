/*
 * Tests three draw flows (the fifteen-name wheel, the three-name lucky draw and the first-bid
 * draw) by driving their UI beans and then reading the results back through the servlet logics and
 * getters. In each flow the prize rolls run in a fixed order and the round is closed afterwards.
 * The base class empties the tables only before the first test of a class, so these tests see the
 * rows that earlier tests in the class left behind. Each step takes a fresh bean from getUiBean.
 */
package cylavan.core.lottery;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import cylavan.core.fistbidact.FirstBidActBean;
import cylavan.core.fistbidact.IFirstBidActServiceLogic;
import cylavan.core.fistbidacthistory.FirstBidActHistory;
import cylavan.core.fistbidacthistory.FirstBidActHistoryBean;
import cylavan.core.luckdraw.ILuckDrawServletLogic;
import cylavan.core.luckdraw.LuckDrawViewBean;
import cylavan.core.test.SeedRows;
import cylavan.core.test.TestCaseCylaVanBase;

public class PartyDrawTest extends TestCaseCylaVanBase {

	/**
	 * Builds the mock request whose level and rollflag parameters the servlet logics read; the
	 * second argument of getServletResponse is always passed as null here.
	 */
	private static MockHttpServletRequest request(String level, String rollflag) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("level", level);
		request.addParameter("rollflag", rollflag);
		return request;
	}

	@Test
	public void wheelDrawsItsPrizes() {
		// Each pass adds one name with number "1", so guest1 to guest15 are entered before any
		// roll.
		for (int i = 1; i <= 15; i++) {
			LotteryBean bean = getUiBean(LotteryBean.class);
			bean.getParams().put("lunalotteryname", "guest" + i);
			bean.getParams().put("number", "1");
			bean.addLotteryNameForWan();
		}
		// The rolls run third, second, first, then luck, and afterwards getRollFlagForWan must be
		// true.
		getUiBean(LotteryBean.class).rollThirdChecdedForWan();
		getUiBean(LotteryBean.class).rollSecondCheckedForWan();
		getUiBean(LotteryBean.class).rollFirstCheckedForWan();
		getUiBean(LotteryBean.class).rollLucksForWan();
		Assert.assertTrue(getUiBean(LotteryBean.class).getRollFlagForWan());
		// The winner found by findLotteryCheckedList(1, 0) must appear in the servlet response for
		// level "1" with rollflag "0".
		String first = getLogicService(ILotteryLogic.class).findLotteryCheckedList(1, 0).getLunalotteryname();
		Assert.assertTrue(getLogicService(ILotteryServletLogic.class).getServletResponse(request("1", "0"), null).contains(first));
		// The level 4 response is a comma-separated list, and it must split into exactly 10
		// entries.
		Assert.assertEquals(10, getLogicService(ILotteryNoRollServlet.class).getServletResponse(request("4", "0"), null).split(",").length);

		// After updateStatUserForWan the lottery count is 0, and lists 0 and 1 of
		// getLotteryCheckNamesWan together hold 13 names.
		getUiBean(LotteryBean.class).updateStatUserForWan();
		Assert.assertEquals(0, getUiBean(LotteryBean.class).getLotteryCountForWan());
		Assert.assertEquals(13, getUiBean(LotteryBean.class).getLotteryCheckNamesWan().get(0).size()
				+ getUiBean(LotteryBean.class).getLotteryCheckNamesWan().get(1).size());
		// with the round closed no name is left to draw
		LotteryBean bean = getUiBean(LotteryBean.class);
		bean.rollThirdChecdedForWan();
		// The notice is compared with the exact literal, so this test fails if the bean's message
		// text changes.
		Assert.assertEquals("没有可抽奖的用户！！", bean.getNotify());
	}

	@Test
	public void luckyDrawPicksOneName() {
		for (String name : new String[] { "ann", "bob", "cid" }) {
			LuckDrawViewBean bean = getUiBean(LuckDrawViewBean.class);
			bean.getParams().put("drawname", name);
			bean.getParams().put("number", "1");
			bean.addLunaLuckDraw();
		}
		Assert.assertEquals("ann,bob,cid", getUiBean(LuckDrawViewBean.class).getLuckDrawNamesForRoll());
		getUiBean(LuckDrawViewBean.class).toUpdateLuckDrawChecked();
		String winner = getUiBean(LuckDrawViewBean.class).getLuckDrawChecked().getDrawname();
		// Empty level and rollflag are enough for this servlet to return text that holds the
		// winner.
		Assert.assertTrue(getLogicService(ILuckDrawServletLogic.class).getServletResponse(request("", ""), null).contains(winner));
		getUiBean(LuckDrawViewBean.class).toUpdateLuckDrawStatus();
		// After toUpdateLuckDrawStatus the winner must be the first entry of
		// getLuckDrawCheckNames.
		Assert.assertEquals(winner, getUiBean(LuckDrawViewBean.class).getLuckDrawCheckNames().get(0).getDrawname());
		// with the round closed no name is left to draw
		LuckDrawViewBean bean = getUiBean(LuckDrawViewBean.class);
		bean.toUpdateLuckDrawChecked();
		Assert.assertEquals("没有可抽奖的用户！！", bean.getNotify());
	}

	@Test
	public void firstBidDrawEndsInTheHistory() throws Exception {
		SeedRows.insert(FirstBidActHistory.class);
		for (String name : new String[] { "ann", "bob", "cid", "dan", "eve", "fay" }) {
			FirstBidActBean bean = getUiBean(FirstBidActBean.class);
			bean.getParams().put("firstbidactname", name);
			bean.addFirstBidAct();
		}
		FirstBidActBean bean = getUiBean(FirstBidActBean.class);
		// Asking for the second prize before the first is refused with a notice.
		bean.firstbidactcheckedtwo();
		Assert.assertEquals("请先抽取一等奖！！", bean.getNotify());
		getUiBean(FirstBidActBean.class).firstbidactcheckedone();
		getUiBean(FirstBidActBean.class).firstbidactcheckedtwo();
		getUiBean(FirstBidActBean.class).firstbidactcheckedthree();
		getUiBean(FirstBidActBean.class).firstbidactcheckedluck();
		// The level 4 response must hold 3 comma-separated names.
		Assert.assertEquals(3, getLogicService(IFirstBidActServiceLogic.class).getServletResponse(request("4", ""), null).split(",").length);
		// Closing the draw writes a history period: the first item has number 1, its level4 holds
		// 2 names, and getRollChecdedResultMap keeps 1 entry.
		getUiBean(FirstBidActBean.class).updateFirstBidAllStats();

		FirstBidActHistory period = getUiBean(FirstBidActHistoryBean.class).getFirstBidActHistorys().getItems().get(0);
		Assert.assertEquals(1, period.getNumber().intValue());
		Assert.assertEquals(2, period.getLevel4().split(",").length);
		Assert.assertEquals(1, getUiBean(FirstBidActBean.class).getRollChecdedResultMap().size());
	}
}
