/*
 * A JPA entity for one help entry, stored in table PelveVioHelp, holding a title, a message, an
 * int type code and a last-update value stored as a number. Its transient Date and
 * PelveVioHelpType accessors convert to and from the stored columns. The owner user id comes from
 * EntityWithUserId.
 */
package pelvevio.help;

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

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "PelveVioHelp")
public class PelveVioHelp extends EntityWithUserId {

	private static final long serialVersionUID = 6492261181439483082L;

	@Override
	public String toString() {
		// Prints the type as its caption and the last update as a full date. A type code with no
		// matching constant prints UNDEFINED's caption.
		return new StringBuilder()
			.append("PelveVioHelp [_pelveVioHelpId=")
			.append(_pelveVioHelpId)
			.append(", _helpType=")
			.append(PelveVioHelpType.UNDEFINED.getEnum(_helpType).getCaption()) 
			.append(", _lastUpdateLong=")
			.append(DateUtil.getDateFull(getLastUpdate()))
			.append(", _message=")
			.append(_message)
			.append(", _title=")
			.append(_title)
			.append("]").toString();
	}

	private Long _pelveVioHelpId; // 帮助编号
	private String _title; // 帮助标题
	private String _message; // 帮助内容
	/**
	 * Defaults to UNDEFINED's value, 0.
	 */
	private int _helpType = PelveVioHelpType.UNDEFINED.getValue(); // 帮助类型
	/**
	 * Holds the DateUtil numeric form of the last update; getLastUpdate and setLastUpdate convert
	 * it.
	 */
	private Long _lastUpdateLong; // 最后更新时间

	/**
	 * The id is generated with JPA's AUTO strategy.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "pelveVioHelpId", unique = true, nullable = false)
	public Long getPelveVioHelpId() {
		return _pelveVioHelpId;
	}
	public void setPelveVioHelpId(Long pelveVioHelpId) {
		_pelveVioHelpId = pelveVioHelpId;
	}

	/**
	 * The 100-character limit matches checkTitle in PelveVioHelpBean.
	 */
	@Column(name = "title", nullable = false, length = 100)
	public String getTitle() {
		return _title;
	}
	public void setTitle(String title) {
		_title = title;
	}

	/**
	 * The 5000-character limit matches checkMessage in PelveVioHelpBean.
	 */
	@Column(name = "message", nullable = false, length = 5000)
	public String getMessage() {
		return _message;
	}
	public void setMessage(String message) {
		_message = message;
	}

	/**
	 * A raw code that any int may fill; getPelveVioHelpType maps unknown codes to UNDEFINED.
	 */
	@Column(name = "helpType", nullable = false)
	public int getHelpType() {
		return _helpType;
	}
	public void setHelpType(int helpType) {
		_helpType = helpType;
	}

	@Column(name = "lastUpdateLong", nullable = false)
	public Long getLastUpdateLong() {
		return _lastUpdateLong;
	}
	public void setLastUpdateLong(Long lastUpdateLong) {
		_lastUpdateLong = lastUpdateLong;
	}

	/**
	 * Transient view derived from lastUpdateLong; the setter writes back through it.
	 */
	@Transient
	public Date getLastUpdate() {
		return DateUtil.getDate(getLastUpdateLong());
	}
	public void setLastUpdate(Date lastUpdate) {
		setLastUpdateLong(DateUtil.getDateLong(lastUpdate));
	}

	@Transient
	public PelveVioHelpType getPelveVioHelpType() {
		// For example, code 2 gives INVESTMENT_HELP and code 9 gives UNDEFINED.
		return PelveVioHelpType.UNDEFINED.getEnum(getHelpType());
	}
	public void setPelveVioHelpType(PelveVioHelpType helpType) {
		setHelpType(helpType.getValue());
	}
}
