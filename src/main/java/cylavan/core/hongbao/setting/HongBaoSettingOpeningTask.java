/*
 * Task that asks the setting logic to run checkOpenPendingSetting for the given time and returns
 * that method's int as the task result.
 */
package cylavan.core.hongbao.setting;

import java.util.Date;

import luna.core.bizz.sys.task.LunaTaskAbstract;

import org.springframework.stereotype.Service;

@Service
public class HongBaoSettingOpeningTask extends LunaTaskAbstract{

	@Override
	protected int doAction(Date time) {
		ICylaVanHongBaoSettingLogic hongBaoSettingLogic = this.getService(ICylaVanHongBaoSettingLogic.class);
		return hongBaoSettingLogic.checkOpenPendingSetting(time);
	}
}
