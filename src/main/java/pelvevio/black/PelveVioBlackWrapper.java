/*
 * Wraps a restriction record, adding a CylaVanUser field so a page can show the restricted user
 * alongside the record; the field stays null until a caller sets it.
 */
package pelvevio.black;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;

import cylavan.core.user.CylaVanUser;

/**
 * The PelveVioBlack constructor attaches one of these to each record.
 */
public class PelveVioBlackWrapper extends EntityWrpperWithUser<PelveVioBlack> {
	public PelveVioBlackWrapper(PelveVioBlack entity) {
		super(entity);
	}

	private static final long serialVersionUID = 1780254761149588790L;
	private CylaVanUser _cylaVanUser;

	public CylaVanUser getCylaVanUser() {
		return _cylaVanUser;
	}

	public void setCylaVanUser(CylaVanUser cylaVanUser) {
		this._cylaVanUser = cylaVanUser;
	}

}
