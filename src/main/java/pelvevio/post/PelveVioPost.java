/*
 * A JPA entity for one post in a thread, mapped through its getters. It stores time as a long
 * column with a Date view, state as an int code with a PelveVioPostSate view, and HTML text with
 * derived plain-text views.
 */
package pelvevio.post;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.basicdata.user.EntityWithUserId;
import luna.util.DateUtil;

import pelvevio.util.SnsConst;
import pelvevio.util.Util;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "PelveVioPost")
public class PelveVioPost extends EntityWithUserId {

    private static final long serialVersionUID = 3761014403185606304L;

    public PelveVioPost() {
        // Every instance, including those JPA builds through this no-arg constructor, gets a
        // PelveVioPostWrapper that points back to it.
        setEntityWrapper(new PelveVioPostWrapper(this));
    }

    /**
     * State prints as a caption. An unmatched code prints the caption that PelveVioPostSate.getEnum
     * returns for it.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("PelveVioPost [_pelveVioPostId=");
        b.append(_pelveVioPostId);
        b.append(", _pelveVioThreadId=");
        b.append(_pelveVioThreadId);
        b.append(", _floorIndex=");
        b.append(_floorIndex);
        b.append(", _lastUpdate=");
        b.append(DateUtil.getDateFull(getLastUpdate()));
        b.append(", _message=");
        b.append(_message);
        b.append(", _referencePostId=");
        b.append(_referencePostId);
        b.append(", _state=");
        b.append(PelveVioPostSate.UNDEFINED.getEnum(_state).getCaption());
        b.append("]");
        return b.toString();
    }

    private Long _pelveVioPostId;

    /**
     * Persisted form of the update time; getLastUpdate and setLastUpdate convert it to and from
     * Date through DateUtil.
     */
    private Long _lastUpdateLong;

    private String _message;

    private Long _pelveVioThreadId;

    /**
     * New posts start at SnsConst.INTEGER_ZERO until a floor index is set.
     */
    private int _floorIndex = SnsConst.INTEGER_ZERO;

    private Long _referencePostId;

    /**
     * New posts start in the UNDEFINED state, so unsaved posts map back to UNDEFINED.
     */
    private int _state = PelveVioPostSate.UNDEFINED.getValue();

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "pelveVioPostId", unique = true, nullable = false)
    public Long getPelveVioPostId() {
        return _pelveVioPostId;
    }

    public void setPelveVioPostId(Long pelveVioPostId) {
        _pelveVioPostId = pelveVioPostId;
    }

    @Column(name = "lastUpdateLong", nullable = false)
    public Long getLastUpdateLong() {
        return _lastUpdateLong;
    }

    public void setLastUpdateLong(Long lastUpdateLong) {
        _lastUpdateLong = lastUpdateLong;
    }

    /**
     * The column allows up to 50 * 1000 = 50,000 characters of HTML.
     */
    @Column(name = "message", nullable = false, length = 50 * 1000)
    public String getMessage() {
        return _message;
    }

    public void setMessage(String message) {
        _message = message;
    }

    @Transient
    public String getFirstImageSrc() {
        return Util.getFirstImagesSrc(getMessage());
    }

    @Transient
    public String getMessageRawTextJs() {
        return Util.getRawTextJs(getMessage());
    }

    @Transient
    public String getMessageRawText() {
        return Util.getRawTextFromHtml(getMessage());
    }

    /**
     * Applies the length limit to the plain text taken from the HTML, not to the raw markup, and
     * the same holds for the 60, 40, 28 and 85 variants.
     */
    @Transient
    public String getMessageRawTextD120() {
        return Util.truncateIfTooLong(getMessageRawText(), 120);
    }

    @Transient
    public String getMessageRawTextD60() {
        return Util.truncateIfTooLong(getMessageRawText(), 60);
    }

    @Transient
    public String getMessageRawTextD40() {
        return Util.truncateIfTooLong(getMessageRawText(), 40);
    }

    @Transient
    public String getMessageRawTextD28() {
        return Util.truncateIfTooLong(getMessageRawText(), 28);
    }

    @Transient
    public String getMessageRawTextD85() {
        return Util.truncateIfTooLong(getMessageRawText(), 85);
    }

    @Column(name = "pelveVioThreadId", nullable = false)
    public Long getPelveVioThreadId() {
        return _pelveVioThreadId;
    }

    public void setPelveVioThreadId(Long pelveVioThreadId) {
        _pelveVioThreadId = pelveVioThreadId;
    }

    /**
     * The only nullable column here, so a post without a referenced post stores null.
     */
    @Column(name = "referencePostId", nullable = true)
    public Long getReferencePostId() {
        return _referencePostId;
    }

    public void setReferencePostId(Long referencePostId) {
        _referencePostId = referencePostId;
    }

    @Column(name = "floorIndex", nullable = false)
    public int getFloorIndex() {
        return _floorIndex;
    }

    public void setFloorIndex(int floorIndex) {
        _floorIndex = floorIndex;
    }

    @Column(name = "state", nullable = false)
    public int getState() {
        return _state;
    }

    public void setState(int state) {
        _state = state;
    }

    @Transient
    public Date getLastUpdate() {
        return DateUtil.getDate(getLastUpdateLong());
    }

    public void setLastUpdate(Date lastUpdate) {
        setLastUpdateLong(DateUtil.getDateLong(lastUpdate));
    }

    /**
     * A code with no matching constant gives UNDEFINED, because getEnum falls back to it.
     */
    @Transient
    public PelveVioPostSate getPelveVioPostSate() {
        return PelveVioPostSate.UNDEFINED.getEnum(getState());
    }

    /**
     * Only the constant's int code is stored, through setState.
     */
    public void setPelveVioPostSate(PelveVioPostSate pelveVioPostSate) {
        setState(pelveVioPostSate.getValue());
    }
}
