/*
 * Wraps a LunaLuckDraw by passing it to the EntityWrapper base. The _lunaLuckDraw field is
 * separate from that and stays null unless its setter is called.
 */
package cylavan.core.luckdraw;

import luna.data.EntityWrapper;

public class LunaLuckDrawWrapper extends EntityWrapper<LunaLuckDraw>{
	private static final long serialVersionUID = 7501625388190145251L;
	
	private LunaLuckDraw _lunaLuckDraw;
	
	public LunaLuckDrawWrapper(LunaLuckDraw lunaLuckDraw) {
		super(lunaLuckDraw);
	}

	public LunaLuckDraw get_lunaLuckDraw() {
		return _lunaLuckDraw;
	}

	public void set_lunaLuckDraw(LunaLuckDraw _lunaLuckDraw) {
		this._lunaLuckDraw = _lunaLuckDraw;
	}

}
