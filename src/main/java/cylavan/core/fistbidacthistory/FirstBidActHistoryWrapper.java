/*
 * Wraps a FirstBidActHistory for EntityWrapper; the constructor passes the entity to the base
 * class, and getFistBidAct returns a separate field that stays null until setFistBidAct sets it.
 */
package cylavan.core.fistbidacthistory;

import luna.data.EntityWrapper;

public class FirstBidActHistoryWrapper extends EntityWrapper<FirstBidActHistory> {

	private static final long serialVersionUID = 7501625388134145256L;

	private FirstBidActHistory firstBidActHistory;

	public FirstBidActHistoryWrapper(FirstBidActHistory entity) {
		super(entity);
	}

	public FirstBidActHistory getFistBidAct() {
		return firstBidActHistory;
	}

	public void setFistBidAct(FirstBidActHistory fistBidAct) {
		firstBidActHistory = fistBidAct;
	}
}
