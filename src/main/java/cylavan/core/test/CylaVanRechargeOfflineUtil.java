/*
 * Test helpers that add a system offline-recharge bank and run a complete offline recharge through
 * CylaVanSystemUserBankBean and CylaVanRechargeOfflineBean. Every recharge overload funnels into
 * the (Long, String, BigDecimal, Date, String) version. They supply a random 8-character note when
 * none is given and parse String amounts. That version picks or creates a bank, grants rights to
 * the user and logs them in to apply, then switches to an admin to audit and perform the recharge.
 * Finally it logs the original user back in.
 */
package cylavan.core.test;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import luna.core.bizz.auditing.AuditState;
import luna.core.bizz.basicdata.bank.BankType;
import luna.core.bizz.basicdata.bank.LunaBank;
import luna.core.bizz.basicdata.user.userdetail.ChinesePlace;
import luna.core.test.LoginUtil4Test;
import luna.core.test.TestCaseLunaCoreBase;
import luna.data.hibernate.HibernateUtil;
import luna.util.DateUtil;
import luna.util.StrUtil;
import luna.util.TestUtil;

import cylavan.core.fund.recharge.offline.CylaVanRechargeOffline;
import cylavan.core.fund.recharge.offline.CylaVanRechargeOfflineBean;
import cylavan.core.fund.recharge.offline.CylaVanRechargeOfflineCondition;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.bank.CylaVanSystemUserBankBean;

import org.junit.Assert;

/**P2P项目,离线充值工具类*/
public final class CylaVanRechargeOfflineUtil {
	/**
	 * If no one is logged in, a new real-name user is logged in and the bean is re-fetched so it
	 * sees that session. That user receives R_ADMIN_OFFLINE_ACCOUNT, and refreshLoginUser reloads
	 * them so the right is in place for addBank.
	 */
	public static LunaBank addRechargeOfflineBank(final Boolean isCorporateAccount){
		CylaVanSystemUserBankBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanSystemUserBankBean.class);
		if(bean.getLoginUser()==null){
			CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
			bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanSystemUserBankBean.class);
		}
		CylaVanAuthUtil.grantAuth((CylaVanUser) bean.getLoginUser(),"R_ADMIN_OFFLINE_ACCOUNT");
		bean.refreshLoginUser();

		bean.getLunaBank().setBankTypeInt(BankType.ZHONG_GUO.getValue());
		bean.getLunaBank().setProvinceInt(ChinesePlace.PLACE.getEnum("广东").getValue());
		bean.getLunaBank().setCityInt(ChinesePlace.PLACE.getEnum("深圳").getValue());
		// A random account number keeps repeated calls from producing the same account.
		bean.getLunaBank().setAccountNumber(StrUtil.getRandomLong().toString());
		bean.getLunaBank().setOpeningBank("中国银行罗湖支行");
		// isCorporate is passed as the string form of the Boolean; a null argument throws
		// NullPointerException here.
		bean.getParams().put("isCorporate",isCorporateAccount.toString());
		bean.getParams().put("vcodePhone",bean.sendVcodePhone2SafePhoneTest());
		bean.addBank();
		Assert.assertEquals("addBankOK", bean.getNotify());
		// Returns the bank object the bean holds after addBank succeeded.
		return bean.getLunaBank();
	}
	/**
	 * These overloads default the note to a random 8-character string and accept the amount as a
	 * String or a BigDecimal. A String amount is parsed with new BigDecimal, so a malformed value
	 * throws NumberFormatException.
	 */
	public static CylaVanRechargeOffline recharge(final Long userId,final String rawPassword,final String amount,final Date time){
		return recharge(userId, rawPassword, amount, time,TestUtil.getRandom8CharStr());
	}
	public static CylaVanRechargeOffline recharge(final Long userId,final String rawPassword,final String amount,final Date time,final String note){
		return recharge(userId, rawPassword, new BigDecimal(amount), time,note);
	}
	public static CylaVanRechargeOffline recharge(final Long userId,final String rawPassword,final BigDecimal amount,final Date time){
		return recharge(userId, rawPassword, amount, time,TestUtil.getRandom8CharStr());
	}
	public static CylaVanRechargeOffline recharge(final CylaVanUser user,final String rawPassword,final String amount,final Date time){
		return recharge(user.getId(), rawPassword, new BigDecimal(amount), time,TestUtil.getRandom8CharStr());
	}
	public static CylaVanRechargeOffline recharge(final CylaVanUser user,final String rawPassword,final BigDecimal amount,final Date time){
		return recharge(user.getId(), rawPassword, amount, time,TestUtil.getRandom8CharStr());
	}
	public static CylaVanRechargeOffline recharge(final Long userId,final String rawPassword,final BigDecimal amount,final Date time,final String note){
		LunaBank bank = null;

		// 从充值银行列表中选择一个银行
		final CylaVanSystemUserBankBean bankBean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanSystemUserBankBean.class);
		final List<LunaBank> banks = bankBean.getRechargeOfflineBanks();
		// Uses the first listed bank. Only an empty list triggers creating a personal
		// (non-corporate) bank, and that path may log in a different user first. The explicit
		// login below then restores the target user.
		if (banks.size() == 0) {
			//系统账户还没有银行，添加一个个人账户的银行
			bank = addRechargeOfflineBank(Boolean.FALSE);
		} else {
			bank = banks.get(0);
		}

		// 登录
		final CylaVanUser user = CylaVanUserUtil.SINGLETON.get(userId);
		// Both rights are granted before the login, so the new session carries them.
		CylaVanAuthUtil.grantAuth(user,"R_AUDIT_RECHARGE_OFFLINE");
		CylaVanAuthUtil.grantAuth(user,"R_RECHARGE_OFFLINE");
		LoginUtil4Test.login(user, rawPassword);

		// 申请离线充值
		CylaVanRechargeOfflineBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanRechargeOfflineBean.class);
		bean.setCurrentTime(time);
		bean.getLunaRechargeOffline().setBankId(bank.getId());
		// A random trade code is set for each application.
		bean.getLunaRechargeOffline().setTradeCode(TestUtil.getRandom8CharStr());
		bean.getLunaRechargeOffline().setAmount(amount);
		// tradeDate holds only the year-month-day of time, so different times on the same day give
		// the same value.
		bean.getParams().put("tradeDate", DateUtil.getDateYearMonthDay(time));
		bean.getParams().put("applyNote","");
		// 执行操作
		bean.applyRechargeOffline();
		Assert.assertEquals("applyRechargeOfflineOK", bean.getNotify());
		// The session is cleared so the query below sees the application just saved.
		HibernateUtil.clearSession();

		// 查询离线充值
		final CylaVanRechargeOfflineCondition cd = new CylaVanRechargeOfflineCondition();
		cd.eqUserId(userId);
		cd.orderByDescCreatedDate();
		// Takes the user's newest application by created date as the one just submitted.
		final CylaVanRechargeOffline rechargeOffline = bean.getLogicService().getEntity(cd);
		
		//管理员审核充值
		final CylaVanUser admin = CylaVanUserUtil.SINGLETON.loginUser();
		CylaVanAuthUtil.grantAuth(admin,"R_AUDIT_RECHARGE_OFFLINE");
		CylaVanAuthUtil.grantAuth(admin,"R_RECHARGE_OFFLINE");
		// The bean is re-fetched after the login switch so it acts as the admin.
		bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanRechargeOfflineBean.class);
		bean.setCurrentTime(time);
		bean.getParams().put("auditingId", rechargeOffline.getId());
		// The audit result sent is the caption of AuditState.RECHARGE_OFFLINE_PENDING, with the
		// caller's note.
		bean.getParams().put("auditingResult", AuditState.RECHARGE_OFFLINE_PENDING.getCaption());
		bean.getParams().put("auditingNote", note);
		// 执行操作
		bean.auditing();
		
		//管理员给他充值
		bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanRechargeOfflineBean.class);
		bean.setCurrentTime(time);
		bean.getParams().put("rechargeOfflineId", rechargeOffline.getId());
		// The phone code comes from sendVcodePhone2SafePhoneTest on the admin's bean.
		bean.getParams().put("vcodePhone", bean.sendVcodePhone2SafePhoneTest());
		bean.doRechargeOffline();
		Assert.assertEquals("rechargeOfflineOK", bean.getNotify());
		HibernateUtil.clearSession();
		
		//登录回刚开始的用户
		LoginUtil4Test.login(user, rawPassword);
		// This entity was read before the audit and the recharge. Its fields show the application
		// state, not the finished recharge; call the logic again for current state.
		return rechargeOffline;
		
	}
}
