/*
 * Holds one point in a borrow's life: the borrow id, the state it entered as an int code, the user
 * id tied to that step, and the moment as a long. The typed accessors wrap the raw fields.
 * getBorrowState and setBorrowState convert through BorrowState's int value, and getTime and
 * setTime convert through DateUtil, so the long and int fields are the only stored form.
 */
package cylavan.core.borrowing.borrow.life;

import java.io.Serializable;
import java.util.Date;

import luna.util.DateUtil;

import cylavan.core.borrowing.borrow.BorrowState;

public class CylaVanBorrowLife implements Serializable {

    private static final long serialVersionUID = -7024561622559154472L;
    private Long _borrowId;
    /**
     * A new record starts with the UNDEFINED state code and user id 0 until a setter or the
     * four-argument constructor replaces them.
     */
    private int _borrowStateInt = BorrowState.UNDEFINED.getValue();
    private Long _userId = 0L;
    private Long _timeLong;

    public CylaVanBorrowLife() {
        super();
    }

    public CylaVanBorrowLife(Long borrowId, int borrowStateInt, Long userId, Long timeLong) {
        super();
        setBorrowId(borrowId);
        setBorrowStateInt(borrowStateInt);
        setUserId(userId);
        setTimeLong(timeLong);
    }

    @Override
    public String toString() {
        return "CylaVanBorrowLife [_borrowId=" + _borrowId + ", _borrowState=" + this.getBorrowState().getCaption() + ", _time="
                + DateUtil.getDateFull(getTime()) + ", _userId=" + _userId + "]";
    }

    public Long getBorrowId() {
        return _borrowId;
    }

    public void setBorrowId(Long borrowId) {
        _borrowId = borrowId;
    }

    public int getBorrowStateInt() {
        return _borrowStateInt;
    }

    public void setBorrowStateInt(int borrowStateInt) {
        _borrowStateInt = borrowStateInt;
    }

    /**
     * Maps the stored int back to an enum through UNDEFINED's lookup, so a state set only by its
     * int still reads as a BorrowState.
     */
    public BorrowState getBorrowState() {
        return BorrowState.UNDEFINED.getEnum(getBorrowStateInt());
    }

    public void setBorrowState(BorrowState borrowState) {
        this.setBorrowStateInt(borrowState.getValue());
    }

    public Long getUserId() {
        return _userId;
    }

    public void setUserId(Long userId) {
        _userId = userId;
    }

    public Long getTimeLong() {
        return _timeLong;
    }

    public void setTimeLong(Long timeLong) {
        _timeLong = timeLong;
    }

    public Date getTime() {
        return DateUtil.getDate(this.getTimeLong());
    }

    public void setTime(Date time) {
        this.setTimeLong(DateUtil.getDateLong(time));
    }

    public String getTimeDayHourMin() {
        return DateUtil.getDateString(getTime(), "dd\u65e5 HH:mm");
    }
}
