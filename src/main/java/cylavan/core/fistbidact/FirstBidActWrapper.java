/*
 * Wraps a FirstBidAct for EntityWrapper; the constructor hands the entity to the base class, while
 * the getter returns a separate field that only the setter fills.
 */
package cylavan.core.fistbidact;

import luna.data.EntityWrapper;

public class FirstBidActWrapper extends EntityWrapper<FirstBidAct> {

	private static final long serialVersionUID = 7501625388134145253L;

	private FirstBidAct firstBidAct;

	public FirstBidActWrapper(FirstBidAct entity) {
		super(entity);
	}

	public FirstBidAct getFistBidAct() {
		return firstBidAct;
	}

	public void setFistBidAct(FirstBidAct fistBidAct) {
		firstBidAct = fistBidAct;
	}
}
