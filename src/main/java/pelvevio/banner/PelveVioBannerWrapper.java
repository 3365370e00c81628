/*
 * Carries a banner's loaded image file alongside the user data provided by the base wrapper.
 */
package pelvevio.banner;

import luna.core.bizz.basicdata.file.LunaFile;
import luna.core.bizz.basicdata.user.EntityWrpperWithUser;

public class PelveVioBannerWrapper extends EntityWrpperWithUser<PelveVioBanner>{

	private static final long serialVersionUID = 1583096105726040220L;
	
	/**
	 * Set by the logic's fillLunaFile; stays unset until a list load runs.
	 */
	private LunaFile _lunaFile;

	public PelveVioBannerWrapper(PelveVioBanner snsBanner) {
		super(snsBanner);
	}

	public LunaFile getLunaFile() {
		return _lunaFile;
	}

	public void setLunaFile(LunaFile lunaFile) {
		this._lunaFile = lunaFile;
	}
	

}
