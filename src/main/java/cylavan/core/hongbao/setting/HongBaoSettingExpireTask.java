/*
 * Task whose action asks the setting logic to run checkExpireHongBaoSetting for the given time and
 * returns that method's int as the task result.
 */
package cylavan.core.hongbao.setting;

import java.util.Date;

import luna.core.bizz.sys.task.LunaTaskAbstract;

import org.springframework.stereotype.Service;

@Service
public class HongBaoSettingExpireTask extends LunaTaskAbstract{

	@Override
	protected int doAction(Date time) {
		// The logic service is looked up on each run instead of being held in a field.
		ICylaVanHongBaoSettingLogic hongBaoSettingLogic = this.getService(ICylaVanHongBaoSettingLogic.class);
		return hongBaoSettingLogic.checkExpireHongBaoSetting(time);
	}

}
