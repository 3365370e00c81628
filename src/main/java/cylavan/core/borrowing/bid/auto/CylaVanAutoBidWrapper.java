/*
 * Adapts a CylaVanAutoBid for editing and display. Besides the rate and flag conversions, it turns
 * the entity's semicolon-separated return-type codes into a map keyed by type caption, and turns
 * that map back into a code string. The map is built on first use and cached in the wrapper, so
 * getReturnTypeStr always reads from that cached map.
 */
package cylavan.core.borrowing.bid.auto;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.util.StrUtil;
import luna.util.map.LunaBoolMap;

import cylavan.core.borrowing.calculator.InterestCalculationType;

/**
 * Wraps a CylaVanAutoBid. Rates are stored on the entity as fractions at scale 4 and shown here as
 * percentages at scale 2. The boolean options are stored as AutoBidState flags through
 * isBool/setBool.
 */
public class CylaVanAutoBidWrapper extends EntityWrpperWithUser<CylaVanAutoBid> {

	//#region  constructor

	private static final long serialVersionUID = -4737208484483603812L;

	public CylaVanAutoBidWrapper(CylaVanAutoBid entity) {
		super(entity);
	}

	//#endregion

	//#region amount properties

	public BigDecimal getMinRewarRateBy100() {
		// For example, a stored 0.1234 becomes 12.3400 and then 12.34 at scale 2. A null stored
		// rate throws a NullPointerException here.
		return getEntity().getMinRewarRate().multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
	}

	public void setMinRewarRateBy100(BigDecimal value) {
		// The division rounds HALF_UP to 4 places. For example, 12.345 becomes 0.1235, which reads
		// back as 12.35, so percentage input finer than two decimals is not kept exactly. A null
		// value throws a NullPointerException.
		getEntity().setMinRewarRate(value.divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP));
	}

	public BigDecimal getMaxRewarRateBy100() {
		return getEntity().getMaxRewarRate().multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
	}

	public void setMaxRewarRateBy100(BigDecimal value) {
		getEntity().setMaxRewarRate(value.divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP));
	}

	public BigDecimal getMinBorrowRateBy100() {
		return getEntity().getMinBorrowRate().multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
	}

	public void setMinBorrowRateBy100(BigDecimal value) {
		getEntity().setMinBorrowRate(value.divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP));
	}

	public BigDecimal getMaxBorrowRateBy100() {
		return getEntity().getMaxBorrowRate().multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
	}

	public void setMaxBorrowRateBy100(BigDecimal value) {
		getEntity().setMaxBorrowRate(value.divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP));
	}

	//#endregion

	//#region  return type properties

	private Map<String, Boolean> _returnType;

	/**
	 * The map is built only once per wrapper. Later changes to the entity's return-type string are
	 * not reflected, but edits made through the returned map are, because getReturnTypeStr reads
	 * this same instance.
	 */
	public Map<String, Boolean> getReturnType() {
		if (_returnType == null) {
			_returnType = new LunaBoolMap<>();
			// With no text the map stays empty, so no return type is selected.
			if (StrUtil.hasText(getEntity().getBorrowReturnTypeStr())) {
				List<Integer> intTokens = StrUtil.getTokens(getEntity().getBorrowReturnTypeStr(), ";", Integer.class);
				for (Integer val : intTokens) {
					// Codes that resolve to UNDEFINED are dropped, so only recognised types get a
					// true entry, keyed by caption.
					InterestCalculationType type = InterestCalculationType.UNDEFINED.getEnum(val);
					if (type != InterestCalculationType.UNDEFINED) {
						_returnType.put(type.getCaption(), true);
					}
				}
			}
		}
		return _returnType;
	}

	public String getReturnTypeStr() {
		Map<String, Boolean> data = getReturnType();
		// The result follows getAllTypes order, not the order of the original string. Each
		// selected code is followed by ';', so selected values 1 and 3 give "1;3;", and with
		// nothing selected the result is empty.
		List<InterestCalculationType> types = InterestCalculationType.UNDEFINED.getAllTypes();
		String tokenStr = "";
		for (InterestCalculationType t : types) {
			// The lookup is unboxed directly, so it relies on the map giving a non-null Boolean
			// for every caption from getAllTypes.
			if (data.get(t.getCaption())) {
				tokenStr = tokenStr + t.getValue() + ";";
			}
		}
		return tokenStr;
	}

	//#endregion

	/**
	 * 获取启用状态
	 * @return
	 */
	public String getEnabledTip() {
		// The text depends only on the IS_ENABLED flag.
		if (this.isEnabled()) {
			return "自动投标已启用";
		} else {
			return "自动投标已暂停";
		}
	}

	/**
	 * This and the boolean pairs below read and write individual AutoBidState flags on the entity.
	 * Setting one flag leaves the others as they were.
	 */
	public boolean isEnabled() {
		return getEntity().isBool(AutoBidState.IS_ENABLED);
	}

	public void setEnabled(boolean val) {
		getEntity().setBool(AutoBidState.IS_ENABLED, val);
	}

	public boolean isHasAvailableDateLimit() {
		return getEntity().isBool(AutoBidState.HAS_AVAILABLE_DATE_TIME);
	}

	public void setHasAvailableDateLimit(boolean val) {
		getEntity().setBool(AutoBidState.HAS_AVAILABLE_DATE_TIME, val);
	}

	public boolean isHasAmountLimit() {
		return getEntity().isBool(AutoBidState.HAS_AMOUNT_LIMIT);
	}

	public void setHasAmountLimit(boolean val) {
		getEntity().setBool(AutoBidState.HAS_AMOUNT_LIMIT, val);
	}

	public boolean isHasBorrowRateLimit() {
		return getEntity().isBool(AutoBidState.HAS_BORROW_RATE_LIMIT);
	}

	public void setHasBorrowRateLimit(boolean val) {
		getEntity().setBool(AutoBidState.HAS_BORROW_RATE_LIMIT, val);
	}

	public boolean isHasBorrowDayLimit() {
		return getEntity().isBool(AutoBidState.HAS_BORROW_DAY_LIMIT);
	}

	public void setHasBorrowDayLimit(boolean val) {
		getEntity().setBool(AutoBidState.HAS_BORROW_DAY_LIMIT, val);
	}

	public boolean isHasBorrowMonthLimit() {
		return getEntity().isBool(AutoBidState.HAS_BORROW_MONTH_LIMIT);
	}

	public void setHasBorrowMonthLimit(boolean val) {
		getEntity().setBool(AutoBidState.HAS_BORROW_MONTH_LIMIT, val);
	}

	public boolean isMustAllBalance() {
		return getEntity().isBool(AutoBidState.MUST_ALL_BALANCE);
	}

	public void setMustAllBalance(boolean val) {
		getEntity().setBool(AutoBidState.MUST_ALL_BALANCE, val);
	}

	public boolean isHasRewardLimit() {
		return getEntity().isBool(AutoBidState.HAS_REWARD_LIMIT);
	}

	public void setHasRewardLimit(boolean val) {
		getEntity().setBool(AutoBidState.HAS_REWARD_LIMIT, val);
	}
}
