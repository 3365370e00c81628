/*
 * Drives receipt-plan transfers end to end through the UI beans, an ajax logic and the expiry
 * task. In each test a seller logged in with a locked real name offers a plan. Another user then
 * buys it, or the offer is withdrawn, expires or is refused. Each test makes its own users and
 * offers through the test utilities after AfterLoanTestUtil.prepare has run for this class. One
 * captured time is passed into each dated step, and balances are read before and after a trade to
 * check how the money moved.
 */
package cylavan.core.borrowing.plan.receipt.transfer;

import java.math.BigDecimal;
import java.util.Date;

import luna.core.test.LoginUtil4Test;
import luna.util.DateUtil;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import cylavan.core.borrowing.plan.AfterLoanTestUtil;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.test.CylaVanReceiptPlanUtil;
import cylavan.core.test.CylaVanReceiptTransferUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;

import static cylavan.core.test.CylaVanAccountFundUtil.getUserAvailableAmount;

public class ReceiptTransferTest extends TestCaseCylaVanBase {

	@Before
	public void prepare() {
		AfterLoanTestUtil.prepare(getClass());
	}

	/**
	 * Logs in a fresh user funded with 5000.00 at the given time. The purchase that follows passes
	 * the raw password the util holds for the last user it made, so this call comes just before
	 * buyReceiptTransfer.
	 */
	private static CylaVanUser buyer(Date time) {
		return CylaVanUserUtil.SINGLETON.loginUser("5000.00", time);
	}

	@Test
	public void lenderOffersAReceiptPlanAnotherLenderBuysIt() {
		// One instant is shared by the offer and the purchase, so both are dated alike.
		Date time = new Date();
		CylaVanUser seller = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		String sellerPassword = CylaVanUserUtil.SINGLETON.getRawPassword();
		CylaVanReceiptTransfer transfer = CylaVanReceiptTransferUtil.makeReceiptTransfer(seller, sellerPassword, time);
		Assert.assertEquals(ReceiptTransferState.NORMAL, transfer.getState());

		// The list bean is read right after the offer, and the first item on sale must be this
		// offer.
		CylaVanReceiptTransferListBean list = getUiBean(CylaVanReceiptTransferListBean.class);
		Assert.assertEquals(transfer.getId(), list.getTransferring().getItems().get(0).getId());

		// Asks the ajax logic for a sale price on the offer's amount at a 10.00 rate and a 10 to
		// 20 day window. Only the success flag in the returned JSON is checked.
		MockHttpServletRequest ajax = new MockHttpServletRequest();
		ajax.addParameter("transferAmount", transfer.getTransferAmount().toString());
		ajax.addParameter("profitRateBy100", "10.00");
		ajax.addParameter("minDays", "10");
		ajax.addParameter("maxDays", "20");
		String json = getLogicService(ICylaVanCalculateTransferSuccessAmountAjaxLogic.class).getServletResponse(ajax, null);
		Assert.assertTrue(json, json.contains("\"result\":\"true\""));

		// The seller's balance is read before the buyer exists and the buyer's after it is funded,
		// so each difference covers only the trade.
		BigDecimal sellerBefore = getUserAvailableAmount(seller.getId());
		CylaVanUser buyer = buyer(time);
		BigDecimal buyerBefore = getUserAvailableAmount(buyer.getId());
		transfer = CylaVanReceiptTransferUtil.buyReceiptTransfer(transfer.getId(), CylaVanUserUtil.SINGLETON.getRawPassword(), time);

		Assert.assertEquals(ReceiptTransferState.SUCCESS, transfer.getState());
		// After the purchase the receipt plan belongs to the buyer, and the price paid lies below
		// the face amount transferred.
		Assert.assertEquals(buyer.getId(), CylaVanReceiptPlanUtil.getPlan(transfer.getCylaVanReceiptPlanId()).getUserId());
		BigDecimal price = transfer.getSuccessAmount();
		Assert.assertTrue(price.compareTo(transfer.getTransferAmount()) < 0);
		Assert.assertEquals(buyerBefore.subtract(price), getUserAvailableAmount(buyer.getId()));
		// The seller gets the price less a fee of price times the service-fee rate, rounded
		// half-up to cents. For example, a price of 900.00 at rate 0.005 gives a fee of 4.50, so
		// the seller gains 895.50.
		BigDecimal fee = price.multiply(transfer.getServiceFeeRate()).setScale(2, BigDecimal.ROUND_HALF_UP);
		Assert.assertEquals(sellerBefore.add(price).subtract(fee), getUserAvailableAmount(seller.getId()));
	}

	@Test
	public void offerIsWithdrawnOrExpiresUnsold() {
		Date time = new Date();
		CylaVanUser seller = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		String sellerPassword = CylaVanUserUtil.SINGLETON.getRawPassword();
		// The same plan is offered twice: first withdrawn through the bean, then offered again and
		// left unsold until it expires.
		CylaVanReceiptTransfer transfer = CylaVanReceiptTransferUtil.makeReceiptTransfer(seller, sellerPassword, time);
		CylaVanReceiptPlan plan = CylaVanReceiptPlanUtil.getPlan(transfer.getCylaVanReceiptPlanId());

		CylaVanReceiptTransferBean bean = getUiBean(CylaVanReceiptTransferBean.class);
		// The withdrawal reads the offer id from the bean's params and reports its outcome through
		// the notify key.
		bean.getParams().put("transferId", transfer.getId());
		bean.undoReceiptTransfer();
		Assert.assertEquals("transferUndoOK", bean.getNotify());
		Assert.assertEquals(ReceiptTransferState.UNDO, CylaVanReceiptTransferUtil.getReceiptTransfer(transfer.getId()).getState());

		// Offers the same plan again, now that its first offer is in UNDO.
		transfer = CylaVanReceiptTransferUtil.makeReceiptTransfer(seller, sellerPassword, plan, time);
		// Running the expiry task two days after the offer time turns the still-unsold offer to
		// EXPIRE.
		getBean(ReceiptTransferExpireTask.class).doAction(DateUtil.addDays(time, 2));
		Assert.assertEquals(ReceiptTransferState.EXPIRE, CylaVanReceiptTransferUtil.getReceiptTransfer(transfer.getId()).getState());
	}

	/**
	 * Fetches the Spring-managed instance, so the task runs with its wired dependencies rather
	 * than as a bare new object.
	 */
	private static <T> T getBean(Class<T> c) {
		return luna.core.LunaApp.SINGLETON.getSpringContext().getBean(c);
	}

	@Test
	public void rateOutsideTheLimitsOrBuyingOnesOwnOfferIsRefused() {
		// the offer page with no plan named (where a successful offer returns to) shows none
		Assert.assertNull(getUiBean(CylaVanReceiptTransferBean.class).getTargetReceiptPlan());
		Date time = new Date();
		CylaVanUser seller = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		String sellerPassword = CylaVanUserUtil.SINGLETON.getRawPassword();
		CylaVanReceiptTransfer transfer = CylaVanReceiptTransferUtil.makeReceiptTransfer(seller, sellerPassword, time);
		// A second plan of the seller's carries the offer meant to be refused, while the first
		// offer stays on sale for the self-purchase attempt.
		CylaVanReceiptPlan other = CylaVanReceiptPlanUtil.getCylaVanReceiptPlan(seller, sellerPassword, time);
		LoginUtil4Test.login(seller, sellerPassword);

		CylaVanReceiptTransferBean bean = getUiBean(CylaVanReceiptTransferBean.class);
		bean.setCurrentTime(time);
		bean.getRequestEnv().addParam("eid", other.getId().toString());
		// 30.00 is the profit rate this test expects to fall outside the limits. The days,
		// password and phone code are given so that only the rate is wrong.
		bean.getParams().put("profitRate", new BigDecimal("30.00"));
		bean.getParams().put("transferDays", "1");
		bean.getParams().put("safePassowrd", sellerPassword);
		bean.getParams().put("vcodePhone", bean.sendVcodePhoneTest());
		// a return address on another site is not followed: the page shows itself again
		bean.getParams().put("redirectURL", "http://www.example.com/");
		Assert.assertEquals("pretty:", bean.makeReceiptTransfer());
		Assert.assertEquals("profitRateError", bean.getNotify());

		// A fresh bean for the purchase: the seller, still logged in, tries to buy their own offer
		// by its id.
		bean = getUiBean(CylaVanReceiptTransferBean.class);
		bean.setCurrentTime(time);
		bean.getRequestEnv().addParam("eid", transfer.getId().toString());
		bean.getParams().put("safePassowrd", sellerPassword);
		bean.getParams().put("vcodePhone", bean.sendVcodePhoneTest());
		bean.buyReceiptTransfer();
		Assert.assertEquals("cannotTradeItselfTransfer", bean.getNotify());
		// The refused purchase leaves the offer NORMAL and still on sale.
		Assert.assertEquals(ReceiptTransferState.NORMAL, CylaVanReceiptTransferUtil.getReceiptTransfer(transfer.getId()).getState());
	}
}
