/*
 * Task action that, when experience funds are enabled in configuration, hands state checks to the
 * detail logic and returns how many it handled.
 */
package cylavan.core.fund.account.experience.detail;

import java.util.Date;

import luna.core.bizz.sys.task.LunaTaskAbstract;
import luna.util.WebEnv;

import org.springframework.stereotype.Service;

/**
 * 体验金状态处理
 *
 */
@Service
public class ExperienceFundStateTask extends LunaTaskAbstract {
    
    @Override
    protected int doAction(Date time) {
        
        // 体验金是否开启
        boolean enabled = WebEnv.SINGLETON.getConfig("data_experience_fund_enabled", Boolean.class).booleanValue();
        
        // When the feature is disabled, returns 0 without touching any detail.
        if (enabled) { // 当 体验金开启时
            ICylaVanExperienceDetailLogic experienceDetailLogic = this.getService(ICylaVanExperienceDetailLogic.class);

            return experienceDetailLogic.checkState(time);
        } else
            return 0;
    }
}
