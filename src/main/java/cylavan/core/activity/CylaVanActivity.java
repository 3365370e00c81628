/*
 * Persistent activity record: a time window stored as two Long columns, a string of user-filter
 * ids and the bean name of the handler that runs it. The Date getters and setters are transient
 * views converted through DateUtil, so only the Long values are saved. Each instance also carries
 * a CylaVanActivityWrapper that callers use for derived state.
 */
package cylavan.core.activity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.data.EntityAbstractHibernate;
import luna.util.DateUtil;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "CylaVanActivity")
public class CylaVanActivity extends EntityAbstractHibernate {

    private static final long serialVersionUID = 2401732381610656890L;

    /**
     * Each instance gets its own wrapper; callers cast getEntityWrapper() to
     * CylaVanActivityWrapper, so this must stay.
     */
    public CylaVanActivity() {
        this.setEntityWrapper(new CylaVanActivityWrapper(this));
    }

    @Override
    public String toString() {
        return "CylaVanActivity [_beginDateLong=" + _beginDateLong + ", _cylaVanActivityId=" + _cylaVanActivityId
            + ", _endDateLong=" + _endDateLong + ", _filterIdsStr=" + _filterIdsStr + ", _handlerName=" + _handlerName + "]";
    }

    /**
     * Database-generated primary key; null until the entity is persisted.
     */
    private Long _cylaVanActivityId;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "cylaVanActivityId", unique = true, nullable = false)
    public Long getCylaVanActivityId() {
        return _cylaVanActivityId;
    }

    public void setCylaVanActivityId(Long cylaVanActivityId) {
        this._cylaVanActivityId = cylaVanActivityId;
    }

    // 开始时间
    private Long _beginDateLong = 0L;

    /**
     * The column is non-nullable; a new activity starts at 0L, not null.
     */
    @Column(name = "beginDateLong", nullable = false)
    public Long getBeginDateLong() {
        return _beginDateLong;
    }

    public void setBeginDateLong(Long beginDateLong) {
        _beginDateLong = beginDateLong;
    }

    @Transient
    public Date getBeginDate() {
        return DateUtil.getDate(getBeginDateLong());
    }

    /**
     * Writes through setBeginDateLong, so the Date and Long forms never diverge.
     */
    public void setBeginDate(Date beginDate) {
        this.setBeginDateLong(DateUtil.getDateLong(beginDate));
    }

    // 结束时间
    private Long _endDateLong = 0L;

    @Column(name = "endDateLong", nullable = false)
    public Long getEndDateLong() {
        return _endDateLong;
    }

    public void setEndDateLong(Long endDateLong) {
        _endDateLong = endDateLong;
    }

    @Transient
    public Date getEndDate() {
        return DateUtil.getDate(getEndDateLong());
    }

    public void setEndDate(Date endDate) {
        this.setEndDateLong(DateUtil.getDateLong(endDate));
    }

    // 用户筛选条件Id字符串集合
    private String _filterIdsStr;

    /**
     * All ids share one string of at most 30 characters, which bounds how many filters an activity
     * can hold; CylaVanActivityBean seeds new activities with the all-users id plus a semicolon.
     */
    @Column(name = "filterIdsStr", nullable = false, length = 30)
    public String getFilterIdsStr() {
        return _filterIdsStr;
    }

    public void setFilterIdsStr(String filterIdsStr) {
        _filterIdsStr = filterIdsStr;
    }

    // 活动处理器名称
    private String _handlerName = "";

    /**
     * Must match the Spring bean name of an IActivityHandler, since ActivityHandlerUtil looks
     * handlers up by this value.
     */
    @Column(name = "handlerName", nullable = false, length = 100)
    public String getHandlerName() {
        return _handlerName;
    }

    public void setHandlerName(String handlerName) {
        _handlerName = handlerName;
    }

}
