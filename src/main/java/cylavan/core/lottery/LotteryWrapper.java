/*
 * Wrapper that EntityWrapper builds around a lottery row; its own lottery field is not set by the
 * constructor and stays null until setLottery is called.
 */
package cylavan.core.lottery;

import luna.data.EntityWrapper;

public class LotteryWrapper extends EntityWrapper<LunaLottery>{

	private static final long serialVersionUID = 7501625388134145251L;

	private LunaLottery lottery;
	
	public LotteryWrapper(LunaLottery lunaLottery) {
		super(lunaLottery);
	}
	
	public LunaLottery getLottery(){
		return this.lottery;
	}
	
	public void setLottery(LunaLottery lottery){
		this.lottery=lottery;
	}
}
