/*
 * Prototype-scoped web controller that gives pages the logged-in user's fund figures. Each figure
 * is loaded from logic services on first access and then held in a field for the life of the bean
 * instance. The available and frozen amounts, and their money-formatted strings, all read one
 * aggregate computed over the exclude-experience list of account types. The map getter loads
 * per-type account data on demand.
 */
package cylavan.core.fund.account.all;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.util.MiscUtil;

import cylavan.core.fund.account.AccountAmountLogicUtil;
import cylavan.core.fund.account.AccountAmountType;
import cylavan.core.fund.account.ICylaVanAccountAmount;
import cylavan.core.fund.account.ICylaVanAccountAmountLogic;
import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.WebBeanUserSupportCylaVanDefaultNoEntity;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanAccountAllBean")
public class CylaVanAccountAllBean extends
		WebBeanUserSupportCylaVanDefaultNoEntity {

	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return null;
	}

	@Override
	public ICylaVanUserLogic getUserLogic() {
		return getLogicService(ICylaVanUserLogic.class);
	}

	private Map<String, ICylaVanAccountAmount> _accountAmountData;
	private ICylaVanAccountAmount _accountAmountExcludeExperience;

	/**
	 * Boxed so that null means the recharge check has not run yet; once set, later calls reuse it
	 * without another tally count.
	 */
	private Boolean _userHadRecharged;

	public boolean isUserHadRecharged() {
		if (_userHadRecharged == null) {
			ICylaVanAccountAllLogic accountAllLogic = getLogicService(ICylaVanAccountAllLogic.class);
			_userHadRecharged = accountAllLogic.isUserHadRecharged(getLoginUser()
					.getCylaVanUserId());
		}
		return _userHadRecharged;
	}

	/**
	 * Computed once per bean; getAvailableAmount and getFrozenAmount both read this same
	 * aggregate, so they reflect a single snapshot.
	 */
	private ICylaVanAccountAmount getAccountAmountExcludeExperience() {
		if (_accountAmountExcludeExperience == null) {
			ICylaVanAccountAllLogic accountAllLogic = getLogicService(ICylaVanAccountAllLogic.class);
			_accountAmountExcludeExperience = accountAllLogic
					.calculateUserAmountExcludeExperience(getLoginUser()
							.getCylaVanUserId());
		}
		return _accountAmountExcludeExperience;
	}

	public Map<String, ICylaVanAccountAmount> getAccountAmountData() {
		if (_accountAmountData == null) {
			// Captured as a final local so the anonymous map can use it on each later lookup.
			final Long userId = getLoginUser().getId();
			// Loads the account amount of a type lazily on first lookup by its key
			_accountAmountData = new HashMap<String, ICylaVanAccountAmount>() {
				@Override
				public ICylaVanAccountAmount get(Object key) {
					// A miss resolves the type from the key's string form; a null key, or a string
					// that resolves to UNDEFINED, yields null and caches nothing.
					if (!containsKey(key)) {
						if (key == null) {
							return null;
						}
						AccountAmountType accountAmountType = AccountAmountType.UNDEFINED
								.getEnum(key.toString());
						if (accountAmountType == AccountAmountType.UNDEFINED) {
							return null;
						}
						ICylaVanAccountAmountLogic accountAmountLogic = AccountAmountLogicUtil
								.getAccountAmountLogic(accountAmountType);
						ICylaVanAccountAmount accountAmount = accountAmountLogic
								.getAccountAmountDataIfCreate(userId);
						// The entry is stored under the type's caption, and super.get then reads
						// it back by the original key.
						put(accountAmountType.getCaption(), accountAmount);
					}
					return super.get(key);
				}
			};
		}
		return _accountAmountData;
	}

	/**
	 * Display form of getAvailableAmount, passed through MiscUtil.getMoneyFormat.
	 */
	public String getAvailableAmountD() {
		return MiscUtil.getMoneyFormat(getAvailableAmount());
	}

	public BigDecimal getAvailableAmount() {
		return getAccountAmountExcludeExperience().getAvailableAmount();
	}

	public String getFrozenAmountD() {
		return MiscUtil.getMoneyFormat(getFrozenAmount());
	}

	public BigDecimal getFrozenAmount() {
		return getAccountAmountExcludeExperience().getFrozenAmount();
	}
}
