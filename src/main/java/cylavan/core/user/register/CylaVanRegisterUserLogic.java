/*
 * Extends the base registration logic with extra steps. After phone activation, the user's cache
 * entry is cleared. After registration, the referrer relation is stored, if the wrapper carries
 * one, and the user's account balance rows are created. The referrer and the accounts rely on the
 * user id that the base registration gives the user.
 */
package cylavan.core.user.register;

import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.register.LunaRegisterUserLogic;
import luna.util.oplog.LunaOpReturn;

import cylavan.core.fund.account.experience.ICylaVanAccountExperienceLogic;
import cylavan.core.fund.account.experience.CylaVanAccountExperience;
import cylavan.core.fund.account.receipt.ICylaVanAccountReceiptLogic;
import cylavan.core.fund.account.receipt.CylaVanAccountReceipt;
import cylavan.core.fund.account.recharge.ICylaVanAccountRechargeLogic;
import cylavan.core.fund.account.recharge.CylaVanAccountRecharge;
import cylavan.core.fund.account.sum.ICylaVanAccountAmountSumLogic;
import cylavan.core.fund.account.sum.CylaVanAccountAmountSum;
import cylavan.core.fund.account.sum.CylaVanAccountAmountSumCondition;
import cylavan.core.user.CylaVanUserWrapper;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;
import cylavan.core.user.referrer.ICylaVanUserReferrerLogic;

import org.springframework.stereotype.Service;

@Service("iCylaVanRegisterUserLogic")
public class CylaVanRegisterUserLogic extends LunaRegisterUserLogic
			implements ICylaVanRegisterUserLogic{

	@Override
	protected <U extends LunaUserBase> LunaOpReturn activateUserByPhoneInner(
			U user, String phone) {
		// The base activation runs first and its result is returned unchanged. The cache is reset
		// afterwards so that later reads reload the activated user.
		LunaOpReturn ret = super.activateUserByPhoneInner(user, phone);
		
		//清空缓存
		ICylaVanUserCacheLogic userCacheLogic = (ICylaVanUserCacheLogic)this.getService(ICylaVanUserCacheLogic.class);
		userCacheLogic.resetCache(user.getId());
		
		return ret;
	}
	
	@Override
	protected <U extends LunaUserBase> U doRegiserUserInner(String username,
			String password, U user) {
		// The base call registers the user and sets the id and creation date used below. Its
		// return value is ignored, and the same user object is returned.
		super.doRegiserUserInner(username, password, user);
		
		CylaVanUserWrapper wrapper = (CylaVanUserWrapper)user.getEntityWrapper();
		if (wrapper.getReferrer() != null){
			ICylaVanUserReferrerLogic referrerLogic = (ICylaVanUserReferrerLogic)this.getService(ICylaVanUserReferrerLogic.class);
			// The relation is dated with the user's creation date, not the current time.
			referrerLogic.saveReferrerNoTran(user.getId(), wrapper.getReferrer(), user.getCreatedDate());
		}
		
		//帐户余额相关数据初始化
		this.insertAcccountAmountEnitity(user);
		
		return user;
	}
	
	/**
	 * Experience, receipt and recharge rows are created on every call. An amount-sum row is
	 * created only if none exists for the user.
	 */
	private <U extends LunaUserBase> void insertAcccountAmountEnitity(U user){
		Long userId = user.getId();
		
		ICylaVanAccountExperienceLogic accountExperienceLogic = (ICylaVanAccountExperienceLogic)this.getService(ICylaVanAccountExperienceLogic.class);
		CylaVanAccountExperience accountExperience = new CylaVanAccountExperience();
		accountExperience.setUserId(userId);
		accountExperienceLogic.saveEntity(accountExperience);
		
		ICylaVanAccountReceiptLogic accountReceiptLogicLogic = (ICylaVanAccountReceiptLogic)this.getService(ICylaVanAccountReceiptLogic.class);
		CylaVanAccountReceipt accountReceipt = new CylaVanAccountReceipt();
		accountReceipt.setUserId(userId);
		accountReceiptLogicLogic.saveEntity(accountReceipt);
		
		ICylaVanAccountRechargeLogic accountRechargeLogicLogic = (ICylaVanAccountRechargeLogic)this.getService(ICylaVanAccountRechargeLogic.class);
		CylaVanAccountRecharge accountRecharge = new CylaVanAccountRecharge();
		accountRecharge.setUserId(userId);
		accountRechargeLogicLogic.saveEntity(accountRecharge);
		
		ICylaVanAccountAmountSumLogic accountAmountSumLogic = (ICylaVanAccountAmountSumLogic)this.getService(ICylaVanAccountAmountSumLogic.class);
		CylaVanAccountAmountSumCondition cd = new CylaVanAccountAmountSumCondition();
		cd.eqUserId(userId);
		int count = accountAmountSumLogic.getDataCount(cd);
		// For example, with no existing sum row, count is 0, so an empty row is saved and put into
		// the cache. With count 1, nothing is inserted and the cache is not touched.
		if (count == 0){
			CylaVanAccountAmountSum accountAmountSum = new CylaVanAccountAmountSum();
			accountAmountSum.setUserId(userId);
			accountAmountSumLogic.saveEntity(accountAmountSum);
			//刷缓存
			accountAmountSumLogic.refreshCache(userId, accountAmountSum);
		}
	}
}
