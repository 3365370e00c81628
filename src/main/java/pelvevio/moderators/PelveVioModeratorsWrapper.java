package pelvevio.moderators;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;

/**
 * Each PelveVioModerators constructor builds one of these around the new instance.
 */
public class PelveVioModeratorsWrapper extends EntityWrpperWithUser<PelveVioModerators>{

	private static final long serialVersionUID = -5843876925562870158L;

	public PelveVioModeratorsWrapper(PelveVioModerators entity) {
		super(entity);
	}

}
