/*
 * Holds one VIP entity together with values that callers set after loading it: bonus sums keyed by
 * bonus type, an extended end date, the earliest bonus date, a count of bonus days and a service
 * note. Getters ending in D format the money and date values as display strings. The remaining
 * bonus days come from the earliest bonus date, the current time and the day count, so
 * setMinBonusDate and setBonusAvailableDays both need to run before getBonusAvailableState means
 * anything. Nothing is computed on construction, so until the setters run the sums read as 0.00
 * and the bonus state reads as not started.
 */
package cylavan.core.user.vip;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.util.DateUtil;
import luna.util.MiscUtil;

import cylavan.core.user.service.bonus.ServiceBonusType;
import cylavan.core.user.service.usernote.CylaVanUserServiceNote;

/**
 * Wraps a CylaVanVip entity together with values set from outside: bonus sums per type, an
 * extended end date, the earliest bonus date and the number of bonus days.
 */
public class CylaVanVipWrapper extends EntityWrpperWithUser<CylaVanVip> {

    private static final long serialVersionUID = 8060881498394543562L;
    /**
     * A bonus type that was never set is not in the map, and the sum getters then return 0.00
     * rather than null.
     */
    private Map<ServiceBonusType, BigDecimal> _bonusSums = new HashMap<ServiceBonusType, BigDecimal>();
    private Date _endDateEX;// 扩展有效结束时间
    private Date _minBonusDate;// 最早的生效Bonus(记录)时间
    private int _bonusAvailableDays;// 可以享受奖励的天数
    private CylaVanUserServiceNote _serviceNote;

    public CylaVanVipWrapper(CylaVanVip entity) {
        super(entity);
    }

    public String getVipBonusSumD() {
        return MiscUtil.getMoneyFormat(getVipBonusSum());
    }

    public BigDecimal getVipBonusSum() {
        if (_bonusSums.containsKey(ServiceBonusType.VIP)) {
            // Rounds to two decimals, half-up, so 12.345 becomes 12.35; setScale returns a new
            // value and the stored sum keeps its own scale.
            return _bonusSums.get(ServiceBonusType.VIP).setScale(2, RoundingMode.HALF_UP);
        }

        return new BigDecimal("0.00");
    }

    public void setBonusSum(final ServiceBonusType bonusType, BigDecimal bonusSum) {
        // A second call with the same type replaces the earlier sum; the two sums are not added
        // together.
        _bonusSums.put(bonusType, bonusSum);
    }

    public String getInvestBonusSumD() {
        return MiscUtil.getMoneyFormat(getInvestBonusSum());
    }

    public BigDecimal getInvestBonusSum() {
        // The invest getters report the BID sum.
        if (_bonusSums.containsKey(ServiceBonusType.BID)) {
            return _bonusSums.get(ServiceBonusType.BID).setScale(2, RoundingMode.HALF_UP);
        }

        return new BigDecimal("0.00");
    }

    /**
     * Only the fields listed here are copied, so a new field on CylaVanVip stays unset unless it
     * is added here.
     */
    @Override
    public void copy(CylaVanVip src, CylaVanVip dist) {
        super.copy(src, dist);

        dist.setUserId(src.getUserId());
        dist.setBeginDate(src.getBeginDate());
        dist.setEndDate(src.getEndDate());
        dist.setState(src.getState());
        dist.setServiceId(src.getServiceId());
        dist.setFee(src.getFee());
        dist.setVipAchieveType(src.getVipAchieveType());
    }

    public CylaVanUserServiceNote getServiceNote() {
        return _serviceNote;
    }

    public void setServiceNote(final CylaVanUserServiceNote serviceNote) {
        _serviceNote = serviceNote;
    }

    public String getBeginDateD() {
        return DateUtil.getDateYearMonthDay(getEntity().getBeginDate());
    }

    public String getEndDateD() {
        return DateUtil.getDateYearMonthDay(getEntity().getEndDate());
    }

    public void setEndDateEX(Date date) {
        _endDateEX = date;
    }

    public Date getEndDateEX() {
        return _endDateEX;
    }

    public String getEndDateEXD() {
        return DateUtil.getDateYearMonthDay(getEndDateEX());
    }

    public void setMinBonusDate(Date date) {
        _minBonusDate = date;
    }

    public Date getMinBonusDate() {
        return _minBonusDate;
    }

    public String getBonusAvailableState() {
        // Null means no earliest bonus date has been set, and a negative number means the bonus
        // window has passed.
        Integer daysLeft = getBonusAvailableDaysLeft();
        if (daysLeft != null) {
            // Zero days left still counts as available and is shown as "0天".
            if (daysLeft >= 0) {
                return daysLeft + "天";
            } else {
                return "已过期";
            }
        }

        return "未开始";
    }

    public boolean isHasBonusAlready() {
        if (getMinBonusDate() != null) {
            return true;
        }

        return false;
    }

    public Integer getBonusAvailableDaysLeft() {
        if (isHasBonusAlready()) {
            // If getDayDifference gives 10 and the bonus days are 30, the method returns 20; a
            // difference of 35 gives -5, which getBonusAvailableState shows as expired.
            int days = DateUtil.getDayDifference(getMinBonusDate(), getCurrentTime());;
            return getBonusAvailableDays() - days;
        }

        return null;
    }

    /**
     * The field defaults to 0, so if this setter is never called, a set minBonusDate leaves zero
     * or fewer days.
     */
    public void setBonusAvailableDays(int bonusAvailableDays) {
        this._bonusAvailableDays = bonusAvailableDays;
    }

    public int getBonusAvailableDays() {
        return _bonusAvailableDays;
    }
}
