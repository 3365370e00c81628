/*
 * Test helpers that drive CylaVanReceiptTransferBean to publish a receipt plan for transfer and to
 * buy one, then read the result back through ICylaVanReceiptTransferLogic. The overload without a
 * plan first gives the user VIP by gift and builds a receipt plan through CylaVanReceiptPlanUtil.
 * Both publish and buy fill the bean, call the action, assert the success notify and clear the
 * Hibernate session before re-reading. buyReceiptTransfer does not log in, so the buyer must
 * already be logged in.
 */
package cylavan.core.test;

import java.math.BigDecimal;
import java.util.Date;

import luna.core.test.LoginUtil4Test;
import luna.core.test.TestCaseLunaCoreBase;
import luna.data.hibernate.HibernateUtil;

import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.receipt.transfer.ICylaVanReceiptTransferLogic;
import cylavan.core.borrowing.plan.receipt.transfer.CylaVanReceiptTransfer;
import cylavan.core.borrowing.plan.receipt.transfer.CylaVanReceiptTransferBean;
import cylavan.core.borrowing.plan.receipt.transfer.CylaVanReceiptTransferCondition;
import cylavan.core.user.CylaVanUser;

import org.junit.Assert;

/**P2P项目,收款转让工具类*/
public final class CylaVanReceiptTransferUtil {
	/**(转让者)把给定的用户变成普通的签约，新增一个收款计划,发布转让，返回转让*/
	public static CylaVanReceiptTransfer makeReceiptTransfer(final CylaVanUser user,final String password,final Date time){
		// Order matters: VIP is granted first, then the receipt plan is built, then the transfer
		// is published.
		CylaVanVipUtil.makeUserVipByGift(user, time);
		final CylaVanReceiptPlan plan = CylaVanReceiptPlanUtil.getCylaVanReceiptPlan(user,password, time);
		return makeReceiptTransfer(user,password,plan, time);
	}
	public static CylaVanReceiptTransfer makeReceiptTransfer(final CylaVanUser user,final String password,final CylaVanReceiptPlan plan,final Date time){
		// 登录
		LoginUtil4Test.login(user, password);

		// The bean is fetched after login, so it acts for the transferor.
		final CylaVanReceiptTransferBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanReceiptTransferBean.class);
		bean.setCurrentTime(time);
		//收款计划的id
		bean.getRequestEnv().addParam("eid",plan.getId().toString());
		//年化率
		bean.getParams().put("profitRate", new BigDecimal("10.00"));
		//转让天数
		bean.getParams().put("transferDays", "1");
		//安全密码
		bean.getParams().put("safePassowrd",password);
		//手机验证码
		bean.getParams().put("vcodePhone",bean.sendVcodePhoneTest());
		// 发布转让
		bean.makeReceiptTransfer();
		// Any other notify value fails the test here, before anything is read back.
		Assert.assertEquals("makeReceiptTransferOK", bean.getNotify());
		// Clearing the Hibernate session drops cached entities, so the lookup below reads fresh
		// state from the database.
		HibernateUtil.clearSession();

		// Picks the user's newest transfer by created date. That is the one just published only if
		// no other transfer for this user is created in between.
		return getLatestReceiptTransfer(user.getId());
	}
	/**返回指定的用户最新的一个收款转让*/
	public static CylaVanReceiptTransfer getLatestReceiptTransfer(final Long userId){
		final CylaVanReceiptTransferCondition cd = new CylaVanReceiptTransferCondition();
		cd.eqUserId(userId);
		// Descending created date combined with getEntity(cd) yields the most recent transfer.
		cd.orderByDescCreatedDate();
		final ICylaVanReceiptTransferLogic logic = TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanReceiptTransferLogic.class);
		return logic.getEntity(cd);
	}
	/**获取指定的转让*/
	public static CylaVanReceiptTransfer getReceiptTransfer(final Long transferId){
		final ICylaVanReceiptTransferLogic logic = TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanReceiptTransferLogic.class);
		return logic.getEntity(transferId);
	}
	/**(投资者)用当前登录的用户买入指定的收款转让，返回买入之后的收款转让*/
	public static CylaVanReceiptTransfer buyReceiptTransfer(final Long receiptTransferId,final String password,final Date time){
		final CylaVanReceiptTransferBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanReceiptTransferBean.class);
		// The phone code is requested from the bean before time and params are set. The purchase
		// runs as whichever user is logged in at that moment.
		final String vcodePhone = bean.sendVcodePhoneTest();
		bean.setCurrentTime(time);
		//收款转让的id
		bean.getRequestEnv().addParam("eid",receiptTransferId.toString());
		//安全密码
		bean.getParams().put("safePassowrd",password);
		//手机验证码
		bean.getParams().put("vcodePhone",vcodePhone);
		// 购买转让
		bean.buyReceiptTransfer();
		// The notify must equal this success code exactly, or the test fails here.
		Assert.assertEquals("tansferTradeOK", bean.getNotify());
		HibernateUtil.clearSession();

		// Re-read after the session clear, so the returned transfer reflects the purchase.
		return getReceiptTransfer(receiptTransferId);
	}
}
