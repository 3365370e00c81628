/*
 * Wraps an experience-detail entity to turn its raw fields into display strings: a money-formatted
 * amount, full date strings and a readable summary of the transfer filters. The filter ids are
 * parsed once from the entity's transfer filter string and cached in a map on the wrapper. The
 * filter objects themselves are not loaded here. A caller must pass them in through
 * setTransferFilters, or getTransferFilterD has nothing to list.
 */
package cylavan.core.fund.account.experience.detail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.util.DateUtil;
import luna.util.MiscUtil;
import luna.util.StrUtil;
import luna.util.map.LunaBoolMap;

import cylavan.core.user.filter.CylaVanUserFilter;
import cylavan.core.user.filter.CylaVanUserFilterWrapper;

public class CylaVanExperienceDetailWrapper extends
		EntityWrpperWithUser<CylaVanExperienceDetail> {
	private static final long serialVersionUID = -177404156873328975L;

	public CylaVanExperienceDetailWrapper(CylaVanExperienceDetail entity) {
		super(entity);
	}

	public boolean isByActivity() {
		return this.getEntity().isBool(ExperienceDetailAttribute.IS_BY_ACTIVITY);
	}

	public boolean isBiddingFrozen() {
		return this.getEntity().isBool(ExperienceDetailAttribute.IS_BIDDING_FROZEN);
	}

	public String getAmountD() {
		return MiscUtil.getMoneyFormat(this.getEntity().getAmount());
	}

	public String getDisabledDateD() {
		return DateUtil.getDateFull(this.getEntity().getDisabledDate());
	}

	/**
	 * For a RECYCLE-type detail the shown recycle date is the disabled date, and the entity's own
	 * recycle date field is ignored.
	 */
	public String getRecycleDateD() {
		if (this.getEntity().getExperienceDetailType() == ExperienceDetailType.RECYCLE) {
			return this.getDisabledDateD();
		}
		return DateUtil.getDateFull(this.getEntity().getRecycleDate());
	}

	/**
	 * Same rule as the recycle date: a RECYCLE-type detail shows its disabled date here instead of
	 * the transfer date field.
	 */
	public String getTransferDateD() {
		if (this.getEntity().getExperienceDetailType() == ExperienceDetailType.RECYCLE) {
			return this.getDisabledDateD();
		}
		return DateUtil.getDateFull(this.getEntity().getTransferDate());
	}

	/**
	 * Built lazily on the first call and then kept, so a later change to the entity's filter
	 * string is not reflected here.
	 */
	private Map<Long, Boolean> _filterIds;

	public Map<Long, Boolean> getFilterIds() {
		if (this._filterIds == null) {
			this._filterIds = new LunaBoolMap<Long>();
			// Each token is parsed as a Long and stored with the value true, so a repeated id
			// collapses into one key.
			List<Long> filterIdsList = StrUtil.getTokens(this.getEntity()
					.getTransferFilterStr(), Long.class);

			for (Long id : filterIdsList) {
				this._filterIds.put(id, true);
			}
		}
		return this._filterIds;
	}

	/**
	 * The ids are read through getFilterIds, so the map is built here if it does not yet exist.
	 * Only entries mapped to true are returned; getFilterIds itself stores nothing but true.
	 */
	public List<Long> getFilterIdsTrue() {
		Map<Long, Boolean> idMap = this.getFilterIds();

		List<Long> idList = new ArrayList<Long>();
		for (Map.Entry<Long, Boolean> en : idMap.entrySet()) {
			if (en.getValue()) {
				idList.add(en.getKey());
			}
		}
		return idList;
	}

	/**
	 * Starts as an empty list rather than null, so getTransferFilterD can run before any setter
	 * call. The setter swaps in the caller's list reference.
	 */
	private List<CylaVanUserFilter> _transferFilters = new ArrayList<CylaVanUserFilter>();

	public List<CylaVanUserFilter> getTransferFilters() {
		return _transferFilters;
	}

	public void setTransferFilters(List<CylaVanUserFilter> transferFilters) {
		_transferFilters = transferFilters;
	}

	/**
	 * Each filter must carry a CylaVanUserFilterWrapper, or the cast fails. An empty filter list
	 * gives "".
	 */
	public String getTransferFilterD() {
		String d = "";

		for (CylaVanUserFilter fl : this.getTransferFilters()) {
			CylaVanUserFilterWrapper filterWrapper = (CylaVanUserFilterWrapper) fl
					.getEntityWrapper();

			// Each filter adds its title, then its user list, then ";". For example, titles A and
			// B with user lists u1 and u2 build "Au1;Bu2;".
			d += fl.getTitle() + filterWrapper.getUserListD() + ";";
		}
		// Removes the last ";" left by the loop, so "Au1;Bu2;" becomes "Au1;Bu2".
		if (StrUtil.hasText(d)) {
			d = d.substring(0, d.length() - 1);
		}
		return d;
	}

}
