/*
 * Issues gift-type experience funds whose amount and both time windows come from configuration,
 * and records which user filters a gift detail carries for transfer. getDescription assembles a
 * readable summary from the same settings.
 */
package cylavan.core.fund.account.experience.detail;

import java.math.BigDecimal;
import java.math.RoundingMode;

import luna.util.ArrayUtil;
import luna.util.MiscUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;

import cylavan.core.user.filter.UserFilterId;

import org.springframework.stereotype.Service;

/**
 * 体验金--活动处理-赠送型
 * 
 *
 */
@Service("experienceFundActivityHandlerGift")
public class ExperienceFundActivityHandlerGift extends ExperienceFundActivityHandlerBase {
    
    public String getDescription() {
        
        BigDecimal amount = getExperienceAmount();
        int availableHours = getAvailableHours();
        int recycleHours = getRecycleHours();
        
        // Day notes appear only past 24 hours; for example, 48 available hours shows as
        // 48小时(2.0天).
        return String.format("体验金%1$s元，有效时间：%2$s小时%3$s，回收时间：%4$s小时%5$s（单个用户通过活动只能获得一次体验金）", 
                MiscUtil.getMoneyFormat(amount), availableHours, getDayNote(availableHours), recycleHours, getDayNote(recycleHours));
    }

    public String getName() {
        return "体验金活动(赠送型)";
    }
    
    @Override
    protected BigDecimal getExperienceAmount() {
        // Rounded half up to two decimals, so a configured 88.885 becomes 88.89.
        return WebEnv.SINGLETON.getConfig("data_gift_experience_amount", BigDecimal.class).setScale(2, RoundingMode.HALF_UP);
    }

    @Override
    protected ExperienceDetailType getExperienceDetailType() {
        return ExperienceDetailType.GIFT;
    }

    @Override
    protected int getAvailableHours() {
        return WebEnv.SINGLETON.getConfig("data_gift_experience_available_hours", Integer.class).intValue();
    }

    @Override
    protected int getRecycleHours() {
        // Read separately from the available hours, so the two windows can differ.
        return WebEnv.SINGLETON.getConfig("data_gift_experience_recycle_hours", Integer.class).intValue();
    }
    
    @Override
    protected void exHandle(CylaVanExperienceDetail detail) {

        String filterIdsStr = WebEnv.SINGLETON.getConfig("data_gift_experience_transfer_filters");
        // When the setting has no text, the detail falls back to a token string holding only
        // UserFilterId.USER_NONE.
        if (!StrUtil.hasText(filterIdsStr)) 
            filterIdsStr = StrUtil.getTokens(ArrayUtil.toList(new Long[]{UserFilterId.USER_NONE}), ";");

        detail.setTransferFilterStr(filterIdsStr);
    }

}
