/*
 * Wraps one CylaVanUser entity and adds values that the entity does not carry: real name, company,
 * user detail, black flag, service, VIP and invest sum. Callers fill these through setters, and
 * they stay null (false for the black flag) until set. The flag getters and setters pass a
 * CylaVanUserState key to the entity's isBool/setBool, so those flags live on the entity and not
 * on the wrapper. copy extends the base copy with the user's own extra fields. The display helpers
 * build tip strings, a masked real name and a rounded, formatted invest sum from these values.
 */
package cylavan.core.user;

import java.math.BigDecimal;
import java.math.RoundingMode;

import luna.core.bizz.basicdata.user.LunaUserWrapperBase;
import luna.core.bizz.basicdata.user.userdetail.LunaUserCompany;
import luna.core.bizz.basicdata.user.userdetail.LunaUserDetail;
import luna.util.MiscUtil;
import luna.util.StrUtil;

import cylavan.core.user.service.CylaVanService;
import cylavan.core.user.vip.CylaVanVip;

/**
 * Wraps a CylaVanUser with values held beside it (real name, company, detail, service, VIP, invest
 * sum). Most flag getters read state bits of the entity through isBool.
 */
public class CylaVanUserWrapper extends
		LunaUserWrapperBase<CylaVanUser> {

	private static final long serialVersionUID = 8728822299684584488L;
	/**
	 * Null until setRealName is called; getRealName and getRealNameMask treat null or blank text
	 * as "".
	 */
	private String _realName;

	private LunaUserCompany _company;
	
	private LunaUserDetail _userDetail;
	/**
	 * A plain wrapper field, unlike the flag getters: it is not read from entity state and starts
	 * as false.
	 */
	private boolean _black;
	
	private CylaVanService _serviceEntity;

	/**
	 * Kept exactly as set; getInvestSum rounds and replaces null on every read.
	 */
	private BigDecimal _investSum;

	
	private CylaVanVip _vipEntity;
	
	public CylaVanVip getVipEntity() {
		return _vipEntity;
	}

	public void setVipEntity(CylaVanVip vipEntity) {
		_vipEntity = vipEntity;
	}

	public String getUserLink() {
		return getEntity().getUsername();
	}

	public CylaVanUserWrapper(CylaVanUser value) {
		super(value);
	}

	@Override
	public void copy(CylaVanUser src, CylaVanUser dist) {
		// The base copy runs first, then the trade password and the second and third bit-state
		// words are copied onto dist.
		super.copy(src, dist);
		dist.setTradePassword(src.getTradePassword());
		dist.setBitState2(src.getBitState2());
		dist.setBitState3(src.getBitState3());
	}
	
	public void setUserDetail( LunaUserDetail detail ) {
		_userDetail = detail;
	}
	/**
	 * 如果不存在就会null
	 * @return LunaUserDetail
	 */
	public LunaUserDetail getUserDetail() {
		return _userDetail;
	}

	public LunaUserCompany getCompany() {
		return _company;
	}

	public void setCompany(LunaUserCompany company) {
		_company = company;
	}
	
	
	@Override
	public boolean isNeedToActivatedByMobile(){
		// Overrides the base answer with the flag stored in the entity's state.
		return getEntity().isBool(CylaVanUserState.isNeedToActivatedByMobile);
	}
	

	public boolean isHasTradePassword() {
		// Any text in the trade password counts, so null or blank gives false.
		return StrUtil.hasText(this.getEntity().getTradePassword());
	}

	public boolean isLockedRealName() {
		return getEntity().isBool(CylaVanUserState.isLockedRealName);
	}

	public boolean isReferrerHasInterestShare() {
		return getEntity().isBool(CylaVanUserState.isReferrerHasInterestShare);
	}
	
	public boolean isAuthedIdentity() {
		return getEntity().isBool(CylaVanUserState.isAuthedIdentity);
	}

	public String getAuthedIdentityTip() {
		// The returned status tip follows only the identity-authentication flag.
		if (isAuthedIdentity())
			return "已通过实名认证";
		return "未进行实名认证";

	}

	
	public boolean isVip() {
		return getEntity().isBool(CylaVanUserState.isVip);
	}
	
	public String getVipTip() {
		if ( isVip()) {
			return "您是付费VIP";
		}
		return "您还不是VIP";
	}


	public boolean isBorrower() {
		// True when either borrower flag is set; there is no separate stored borrower flag.
		if (isCommonBorrower() || isSystemBorrower()) {
			return true;
		}
		return false;
	}

	public boolean isCommonBorrower() {
		return getEntity().isBool(CylaVanUserState.isCommonBorrower);
	}

	public boolean isSystemBorrower() {
		return getEntity().isBool(CylaVanUserState.isSystemBorrower);
	}


	public String getRealName() {
		// Returns "" instead of null so callers can print or compare without a null check.
		if (!StrUtil.hasText(_realName)) {
			return "";
		}
		return _realName;
	}

	public boolean isBlack() {
		return _black;
	}
	public void setBlack(boolean black) {
		_black = black;
	}
	
	public String getRealNameMask() {
		if (!StrUtil.hasText(_realName)) {
			return "";
		}
		String mask = "";
		// Writes one star for every character except the last, so "ABC" becomes "**C"; a
		// one-character name gets no stars and is returned whole.
		for (int i = 0; i < _realName.length() - 1; ++i) {
			mask += "*";
		}
		mask += _realName.charAt(_realName.length() - 1);
		return mask;
	}

	public void setRealName(String realName) {
		_realName = realName;
	}

	public boolean isHasSpecialRealName() {
		return getEntity().isBool(CylaVanUserState.hasSpecialRealName);
	}

	public boolean isService() {
		return getEntity().isBool(CylaVanUserState.isService);
	}

	// 是否要推荐奖励
	public boolean isRewardReferrer() {
		return getEntity().isBool(CylaVanUserState.isRewardReferrer);
	}
	 
	public boolean isSmsNotInRest() {
		return getEntity().isBool(CylaVanUserState.isSmsNotInRest);
	}
 
	public boolean isSmsReceiptPlan() {
		return getEntity().isBool(CylaVanUserState.isSmsReceiptPlan);
	}

	public boolean isSmsBidResult (){
		return getEntity().isBool(CylaVanUserState.isSmsBidResult);
	}	

	public boolean isSmsWithdrawResult (){
		return getEntity().isBool(CylaVanUserState.isSmsWithdrawResult);
	}
	
	
	public boolean isSmsRechargeOffline (){
		return getEntity().isBool(CylaVanUserState.isSmsRechargeOffline);
	}
		
	/**
	 * 	手机客户端 显示 PC 端的页面
	 */
	public boolean isMobileViewPcPage (){
		return getEntity().isBool(CylaVanUserState.isMobileViewPcPage);
	}
	
	public void setMobileViewPcPage(boolean val) {
		// Writes into the entity's state, so every wrapper or caller holding the same entity sees
		// the change.
		getEntity().setBool(CylaVanUserState.isMobileViewPcPage, val);
	}
	
	
	/**
	 * 	是否可以制作红包
	 *  @return boolean
	 */
	public boolean isCanMakeHongBao () {
		return getEntity().isBool(CylaVanUserState.isCanMakeHongBao);
	}
	
	public void setCanMakeHongBao ( boolean val ) {
		getEntity().setBool(CylaVanUserState.isCanMakeHongBao, val);
	}
	
	/**
	 * 	是否不可以提现
	 *  @return boolean
	 */
	public boolean isCannotWithdraw () {
		return getEntity().isBool(CylaVanUserState.isCannotWithdraw);
	}
	
	public void setCannotWithdraw ( boolean val ) {
		getEntity().setBool(CylaVanUserState.isCannotWithdraw, val);
	}
	
	
	public void setServiceEntity(CylaVanService service) {
		_serviceEntity = service;
	}

	public CylaVanService getServiceEntity() {
		return _serviceEntity;
	}

	public void setInvestSum(BigDecimal availableAmount) {
		_investSum = availableAmount;
	}

	public BigDecimal getInvestSum() {
		if (null != _investSum) {
			// Rounds to two places HALF_UP, e.g. 12.345 becomes 12.35 and 12.344 becomes 12.34; a
			// null sum gives 0.00 with scale 2.
			return _investSum.setScale(2, RoundingMode.HALF_UP);
		} else {
			return new BigDecimal("0.00");
		}
	}

	public String getInvestSumD() {
		// Formats the already-rounded value, so a null sum is formatted as 0.00.
		return MiscUtil.getMoneyFormat(getInvestSum());
	}

}
