/*
 * Issues recycle-type experience funds whose amount and lifetime come from configuration, with a
 * description that mentions only the lifetime.
 */
package cylavan.core.fund.account.experience.detail;

import java.math.BigDecimal;
import java.math.RoundingMode;

import luna.util.MiscUtil;
import luna.util.WebEnv;

import org.springframework.stereotype.Service;

/**
 * 体验金--活动处理-回收型
 * 
 *
 */
@Service("experienceFundActivityHandlerRecycle")
public class ExperienceFundActivityHandlerRecycle extends ExperienceFundActivityHandlerBase {
    
    public String getDescription() {
        
        BigDecimal amount = getExperienceAmount();
        int hours = getAvailableHours();
        
        
        // Both time windows are equal here, so one hour count describes when the funds are
        // reclaimed.
        return String.format("体验金%1$s元，%2$s小时%3$s后系统回收资金（单个用户通过活动只能获得一次体验金）", 
                MiscUtil.getMoneyFormat(amount), hours, getDayNote(hours));
    }

    public String getName() {
        return "体验金活动(回收型)";
    }
    
    @Override
    protected BigDecimal getExperienceAmount() {
        // Scaled to two decimals with half-up rounding; for example, a configured 50.005 becomes
        // 50.01.
        return WebEnv.SINGLETON.getConfig("data_recycle_experience_amount", BigDecimal.class).setScale(2, RoundingMode.HALF_UP);
    }

    @Override
    protected ExperienceDetailType getExperienceDetailType() {
        return ExperienceDetailType.RECYCLE;
    }

    @Override
    protected int getAvailableHours() {
        return WebEnv.SINGLETON.getConfig("data_recycle_experience_available_hours", Integer.class).intValue();
    }

    @Override
    protected int getRecycleHours() {
        // Recycle hours equal available hours, so the recycle date the base class sets matches the
        // disable date.
        return getAvailableHours();
    }
}
