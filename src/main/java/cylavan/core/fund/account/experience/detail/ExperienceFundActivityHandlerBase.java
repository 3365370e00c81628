/*
 * Grants experience funds to users as an activity handler, leaving the amount, type and time
 * windows to subclasses. handle adds the experience-fund filter, then passes each user to
 * giveAmountTX. Both giveAmountTX overloads end in giveAmountInner. It builds and saves a detail
 * record, credits the experience account with a tally entry referencing that detail, and logs the
 * activity when one is given.
 */
package cylavan.core.fund.account.experience.detail;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

import luna.util.DateUtil;

import cylavan.core.activity.ActivityHandlerBase;
import cylavan.core.activity.CylaVanActivity;
import cylavan.core.activity.log.ICylaVanActivityLogLogic;
import cylavan.core.fund.account.experience.ICylaVanAccountExperienceLogic;
import cylavan.core.fund.tally.FundTallyType;
import cylavan.core.user.filter.UserFilterId;

/**
 * 体验金活动处理--抽象基类
 * 
 *
 */
public abstract class ExperienceFundActivityHandlerBase extends ActivityHandlerBase implements IExperienceFundActivityHandler {

    //---------------------------- need overrite ----------------------

    /**
     * 抽象方法
     * @return 获取体验金明细类型
     */
    protected abstract ExperienceDetailType getExperienceDetailType();

    /**
     * 抽象方法
     * @return 获取体验金额
     */
    protected abstract BigDecimal getExperienceAmount();

    /**
     * 抽象方法
     * @return 获取体验金有效小时
     */
    protected abstract int getAvailableHours();

    /**
     * 抽象方法
     * @return 获取体验金回收时间设置
     */
    protected abstract int getRecycleHours();

    /**
     * 留子类覆盖, 处理扩展内容
     * @param detail 体验金明细
     */
    protected void exHandle(CylaVanExperienceDetail detail) {}

    //--------------------------- end need overwrite ------------------

    
    //--------------------------- private method ------------------
    
    /**
     * 根据体验金有效时间获取失效时间
     * @return
     */
    private Date getDisabledDate(Date time) {

        // The disable time is the grant time plus the configured available hours; for example, 72
        // hours after a 10:00 grant gives 10:00 three days later.
        int hour = getAvailableHours();
        return DateUtil.addHour(time, hour);
    }
    
    /**
     * 根据体验金回收时间获取回收时间
     * @return
     */
    private Date getRecycleDate(Date time) {

        // Uses the subclass's recycle hours, which need not equal the available hours.
        int hour = getRecycleHours();
        return DateUtil.addHour(time, hour);
    }

    /**
     * 获取时间格式化
     * @return
     */
    protected String getDayNote(int hours) {
        
        // Only spans over a day get a note. 36 hours gives "(1.5天)" and 100 hours gives "(4.2天)",
        // rounded half up to one decimal; 24 hours or less gives an empty string.
        if (hours > 24) {
            BigDecimal days = BigDecimal.valueOf(hours).divide(BigDecimal.valueOf(24), 1, RoundingMode.HALF_UP);
            return new StringBuilder("(").append(days).append("天)").toString();
        } else
            return "";
    }
    
    //--------------------------- end private method ------------------


    //--------------------------- override activity handler ------------------

    @Override
    public int handle(CylaVanActivity activity, List<Long> filterIds, Date time) {
        // 体验金活动-合集
        filterIds.add(UserFilterId.EXPERIENCE_FUND_ONCE);

        // The filter list passed in is changed in place, so the caller's list keeps
        // EXPERIENCE_FUND_ONCE. Each selected user then goes through
        // HandlerExperienceFund4OneUser.
        return handleUserOneByOne(activity, filterIds, time, new HandlerExperienceFund4OneUser());
    }

    private class HandlerExperienceFund4OneUser implements IHandlerForOneUser {
        @Override
        public boolean handle(CylaVanActivity activity, Long userId, Date time) {
            // Each user reports success here; this method does not catch exceptions from the
            // grant.
            giveAmountTX(activity, userId, time); // jp
            return true;
        }
    }

    //--------------------------- end override activity handler ------------------


    //--------------------------- public method -----------------------------------------
    
    @Override
    public void giveAmountTX(CylaVanActivity activity, Long userId, Date time) {
        
        // A grant at the configured default amount is flagged IS_BY_ACTIVITY; the explicit-amount
        // overload below records false.
        giveAmountInner(activity, userId, true, getExperienceAmount(), time);
    }

    @Override
    public void giveAmountTX(CylaVanActivity activity, Long userId, BigDecimal amount, Date time) {
        
        giveAmountInner(activity, userId, false, amount, time);
    }

    /**
     * 投放体验金
     * 
     * @param activity
     * @param userId
     * @param isByActivity
     * @param amount
     * @param time
     */
    private void giveAmountInner(CylaVanActivity activity, Long userId, boolean isByActivity, BigDecimal amount, Date time) {

        if (getLogger().isDebugEnabled())
            getLogger().debug(
                    new StringBuilder("-------------> 体验金活动处理用户Id=").append(userId).append("，class=")
                    .append(getClass()).toString());
        
        // 1. 体验金明细
        CylaVanExperienceDetail detail = new CylaVanExperienceDetail();
        detail.setBool(ExperienceDetailAttribute.IS_BY_ACTIVITY, isByActivity);
        detail.setUserId(userId);
        detail.setAmount(amount);
        detail.setCreatedDate(time);
        detail.setExperienceDetailType(getExperienceDetailType());
        detail.setExperienceDetailState(ExperienceDetailState.AVAILABLE);
        // 失效时间
        detail.setDisabledDate(getDisabledDate(time));
        // 回收时间
        detail.setRecycleDate(getRecycleDate(time));
        
        // 扩展处理
        exHandle(detail);
        
        ICylaVanExperienceDetailLogic experienceDetailLogic = this.getService(ICylaVanExperienceDetailLogic.class);

        // The detail is saved before the tally and the log because both read detail.getId()
        // afterwards. exHandle runs just before the save, so its changes are stored too.
        experienceDetailLogic.saveEntity(detail); // jp


        // 2. 更新体验金资金从账户(流水记录)
        ICylaVanAccountExperienceLogic accountExperienceLogic = this.getService(ICylaVanAccountExperienceLogic.class);

        // Credits the amount from the saved detail, tagged EXPERIENCE_FUND_GIVEN, with a note
        // built from its type caption and two dates.
        accountExperienceLogic.modifyAvailableAmountWithTallyCreateNoTran(userId,  FundTallyType.EXPERIENCE_FUND_GIVEN, detail.getAmount(), 
                detail.getId(), getTallyNote(detail), time); // jp
        

        // 3. 活动日志
        if (null != activity) {
            // Reached only when an activity is given; a grant made with a null activity is saved
            // and credited but writes no activity log.
            ICylaVanActivityLogLogic activityLogLogic = getService(ICylaVanActivityLogLogic.class);

            activityLogLogic.addActivityLogNoTran(userId, activity.getCylaVanActivityId(), detail.getId(), time); // jp
        }
    }
    
    /**
     * 获取账户流水备注
     * @param detail
     * @return
     */
    private String getTallyNote(CylaVanExperienceDetail detail) {
        // For a gift detail, the note is the caption 赠送型 followed by the full disable and recycle
        // dates in parentheses.
        return String.format("%1$s(失效:%2$s, 回收:%3$s)", detail.getExperienceDetailType().getCaption(), 
                DateUtil.getDateFull(detail.getDisabledDate()), DateUtil.getDateFull(detail.getRecycleDate()));
    }
}
