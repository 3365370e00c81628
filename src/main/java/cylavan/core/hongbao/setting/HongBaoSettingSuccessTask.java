/*
 * Task that asks the setting logic to run checkSuccessHongBaoSetting for the given time and
 * returns that method's int as the task result.
 */
package cylavan.core.hongbao.setting;

import java.util.Date;

import luna.core.bizz.sys.task.LunaTaskAbstract;

import org.springframework.stereotype.Service;

@Service
public class HongBaoSettingSuccessTask extends LunaTaskAbstract{

	@Override
	protected int doAction(Date time) {
		// The service is looked up on each run, the same way the open and expire tasks do it.
		ICylaVanHongBaoSettingLogic hongBaoSettingLogic = this.getService(ICylaVanHongBaoSettingLogic.class);
		return hongBaoSettingLogic.checkSuccessHongBaoSetting(time);
	}

}
