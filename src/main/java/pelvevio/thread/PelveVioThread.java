/*
 * Maps a discussion thread to the PelveVioThread table through JPA. The stored columns hold ids,
 * counters, a title and int codes. @Transient getters add typed views on top: a Date over
 * lastUpdateLong, enums over the type and state codes, and HTML-stripped titles cut to fixed
 * lengths. The constructor binds a PelveVioThreadWrapper to each new instance.
 */
package pelvevio.thread;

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
@Table(name = "PelveVioThread")
public class PelveVioThread
extends EntityWithUserId {
	/*
	 * constants
	 */
	private static final long serialVersionUID = -9109148063690315577L;

	/*
	 * persistences
	 */
	private Long _pelveVioThreadId;
	/**
	 * Kept as a Long and turned into a Date by getLastUpdate and setLastUpdate through DateUtil;
	 * the column is non-null, so it must be set before persisting.
	 */
	private Long _lastUpdateLong; // 最后更新时间，非create时间
	/**
	 * Holds a PelveVioThreadType value and starts at UNDEFINED's value, so a new entity can
	 * already be decoded by toString and getConPelveVioThreadType.
	 */
	private int _threadType = PelveVioThreadType.UNDEFINED.getValue();
	private String _title;
	/**
	 * Like the other Long columns here, it is mapped non-null but starts as null, so callers must
	 * assign it before persisting.
	 */
	private Long _pelveVioPlateId;
	private Long _latereplayUserId;
	private Long _lastUpdateUserId;
	private int _viewCount = SnsConst.INTEGER_ZERO;
	private int _postCount = SnsConst.INTEGER_ZERO;
	/**
	 * Same pattern as the type code, but for PelveVioThreadState.
	 */
	private int _threadState = PelveVioThreadState.UNDEFINED.getValue();

	private Long _pelveVioPostId;
	private int _noReadCount = SnsConst.INTEGER_ZERO;

	// Constructor
	public PelveVioThread() {
		// Runs for every instance, including those the JPA provider builds through this no-arg
		// constructor.
		setEntityWrapper(new PelveVioThreadWrapper(this));
	}

	@Override
	public String toString() {
		// Decodes type and state to captions through getEnum and formats the last-update time with
		// DateUtil.getDateFull, so it relies on those lookups handling the stored values.
		return new StringBuilder("PelveVioThread [_pelveVioPlateId=")
				.append(_pelveVioPlateId)
				.append(", _pelveVioThreadId=")
				.append(_pelveVioThreadId)
				.append(", _lastUpdateUserId=")
				.append(_lastUpdateUserId)
				.append(", _latereplayUserId=")
				.append(_latereplayUserId)
				.append(", _postCount=")
				.append(_postCount)
				.append(", _threadState=")
				.append(PelveVioThreadState.UNDEFINED.getEnum(_threadState)
						.getCaption())
				.append(", _threadType=")
				.append(PelveVioThreadType.UNDEFINED.getEnum(_threadType)
						.getCaption())
				.append(", _title=")
				.append(_title)
				.append(", _noReadCount=")
				.append(_noReadCount)
				.append(", _viewCount=")
				.append(_viewCount)
				.append(", _lastUpdate=")
				.append(DateUtil.getDateFull(getLastUpdate()))
				.append(", _pelveVioPostId=")
				.append(_pelveVioPostId)
				.append("]")
				.toString();
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "pelveVioThreadId", unique = true, nullable = false)
	public Long getPelveVioThreadId() {
		return _pelveVioThreadId;
	}

	public void setPelveVioThreadId(Long pelveVioThreadId) {
		_pelveVioThreadId = pelveVioThreadId;
	}

	@Column(name = "lastUpdateLong", nullable = false)
	public Long getLastUpdateLong() {
		return _lastUpdateLong;
	}

	public void setLastUpdateLong(Long lastUpdateLong) {
		_lastUpdateLong = lastUpdateLong;
	}

	@Column(name = "threadType", nullable = false)
	public int getThreadType() {
		return _threadType;
	}

	public void setThreadType(int threadType) {
		_threadType = threadType;
	}

	/**
	 * The 200-character limit applies to the stored title, which getTitleRawText treats as HTML.
	 */
	@Column(name = "title", nullable = false, length = 200)
	public String getTitle() {
		return _title;
	}

	public void setTitle(String title) {
		_title = title;
	}

	@Column(name = "pelveVioPlateId", nullable = false)
	public Long getPelveVioPlateId() {
		return _pelveVioPlateId;
	}

	public void setPelveVioPlateId(Long pelveVioPlateId) {
		_pelveVioPlateId = pelveVioPlateId;
	}

	@Column(name = "latereplayUserId", nullable = false)
	public Long getLatereplayUserId() {
		return _latereplayUserId;
	}

	public void setLatereplayUserId(Long latereplayUserId) {
		_latereplayUserId = latereplayUserId;
	}

	@Column(name = "lastUpdateUserId", nullable = false)
	public Long getLastUpdateUserId() {
		return _lastUpdateUserId;
	}

	public void setLastUpdateUserId(Long lastUpdateUserId) {
		_lastUpdateUserId = lastUpdateUserId;
	}

	@Column(name = "viewCount", nullable = false)
	public int getViewCount() {
		return _viewCount;
	}

	public void setViewCount(int viewCount) {
		_viewCount = viewCount;
	}

	@Column(name = "postCount", nullable = false)
	public int getPostCount() {
		return _postCount;
	}

	public void setPostCount(int postCount) {
		_postCount = postCount;
	}

	@Column(name = "threadState", nullable = false)
	public int getThreadState() {
		return _threadState;
	}

	public void setThreadState(int threadState) {
		_threadState = threadState;
	}

	@Column(name = "pelveVioPostId", nullable = false)
	public Long getPelveVioPostId() {
		return _pelveVioPostId;
	}

	public void setPelveVioPostId(Long pelveVioPostId) {
		_pelveVioPostId = pelveVioPostId;
	}

	@Column(name = "noReadCount", nullable = false)
	public int getNoReadCount() {
		return _noReadCount;
	}

	public void setNoReadCount(int noReadCount) {
		_noReadCount = noReadCount;
	}
	
	/*
	 * Convenience
	 */
	@Transient
	public Date getLastUpdate() {
		// Converts the stored Long back to a Date through DateUtil; setLastUpdate does the
		// reverse, so the two conversions must match.
		return DateUtil.getDate(getLastUpdateLong());
	}
	public void setLastUpdate(Date lastUpdate) {
		setLastUpdateLong(DateUtil.getDateLong(lastUpdate));
	}
	
	/**
	 * Maps the stored int to a constant by calling getEnum on UNDEFINED.
	 */
	@Transient
	public PelveVioThreadType getConPelveVioThreadType() {
		return PelveVioThreadType.UNDEFINED.getEnum(getThreadType());
	}
	/**
	 * Stores only the enum's int value, so a null argument throws NullPointerException at
	 * getValue().
	 */
	public void setConPelveVioThreadType(PelveVioThreadType pelveVioThreadType) {
		setThreadType(pelveVioThreadType.getValue());
	}

	@Transient
	public PelveVioThreadState getConPelveVioThreadSate() {
		return PelveVioThreadState.UNDEFINED.getEnum(getThreadState());
	}
	public void setConPelveVioThreadState(PelveVioThreadState pelveVioThreadState) {
		setThreadState(pelveVioThreadState.getValue());
	}

	/**
	 * Strips HTML from the stored title through Util. The D-suffixed getters below pass this to
	 * truncateIfTooLong with the number in their name as the limit, e.g. getTitleRawTextD16 uses
	 * 16.
	 */
	@Transient
	public String getTitleRawText() {
		return Util.getRawTextFromHtml(getTitle());
	}

	@Transient
	public String getTitleRawTextD6() {
		return Util.truncateIfTooLong(getTitleRawText(), 6);
	}
	@Transient
	public String getTitleRawTextD10() {
		return Util.truncateIfTooLong(getTitleRawText(), 10);
	}
	@Transient
	public String getTitleRawTextD13() {
		return Util.truncateIfTooLong(getTitleRawText(), 13);
	}
	@Transient
	public String getTitleRawTextD16() {
		return Util.truncateIfTooLong(getTitleRawText(), 16);
	}
	@Transient
	public String getTitleRawTextD20() {
		return Util.truncateIfTooLong(getTitleRawText(), 20);
	}
	@Transient
	public String getTitleRawTextD24() {
		return Util.truncateIfTooLong(getTitleRawText(), 24);
	}
	@Transient
	public String getTitleRawTextD28() {
		return Util.truncateIfTooLong(getTitleRawText(), 28);
	}
	@Transient
	public String getTitleRawTextD30() {
		return Util.truncateIfTooLong(getTitleRawText(), 30);
	}
}
