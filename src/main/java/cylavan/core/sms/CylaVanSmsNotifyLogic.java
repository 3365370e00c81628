/*
 * Runs every registered SMS notification handler in turn under one shared cap on successful sends,
 * 100 by default.
 */
package cylavan.core.sms;

import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.core.LunaApp;
import luna.core.logic.LogicAbstract;
import luna.data.EntityAbstract;
import luna.util.ArrayUtil;

import org.springframework.stereotype.Service;

@Service("iCylaVanSmsNotifyLogic")
public class CylaVanSmsNotifyLogic extends LogicAbstract<EntityAbstract>
	implements ICylaVanSmsNotifyLogic {

	private final int _MAX_COUNT_ONE_TIME = 100;
	
	private static List<ICylaVanSmsNotifyHandlerLogic> _handlers;

	/**
	 * Built once from the Spring beans implementing the handler interface and then reused;
	 * synchronized so that concurrent first calls build it only once.
	 */
	public static synchronized List<ICylaVanSmsNotifyHandlerLogic> getHandlers() {
		if (_handlers == null) {
			Map<String, ICylaVanSmsNotifyHandlerLogic> data = LunaApp.SINGLETON
					.getSpringContext().getBeansOfType(
							ICylaVanSmsNotifyHandlerLogic.class);
			_handlers = ArrayUtil.toList(data);
		}

		return _handlers;
	}

	public int sendNotify(Date currentDate) {
		return this.sendNotify(currentDate, this._MAX_COUNT_ONE_TIME);
	}

	public int sendNotify(Date currentDate, int maxCountOnTime) {
		
		int count = 0;
		
		for(ICylaVanSmsNotifyHandlerLogic hd : CylaVanSmsNotifyLogic.getHandlers()){
			// Each handler gets only the remaining budget. With a cap of 100, a first handler that
			// sends 60 leaves 40 for the next; reaching the cap stops the loop.
			count += hd.sendNotify(currentDate, maxCountOnTime - count);
			if(count >= maxCountOnTime){
				break;
			}
		}
		 
		return count;
	}
}
