/*
 * Persistent letter record, mapped to the PelveVioLetter table by JPA annotations on its getters.
 * It holds a title and message body sent from one user id to another, plus type, relation,
 * conversation and read-state fields. The letter logic builds and saves these records and reads
 * them back by receiver id, and the web bean changes the read state when a letter is opened.
 */
package pelvevio.letter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import luna.data.EntityAbstractHibernate;

import pelvevio.util.SnsConst;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name="PelveVioLetter")
public class PelveVioLetter extends EntityAbstractHibernate{
	
	private static final long serialVersionUID = 2221090397965560592L;
	
	private Long _pelveVioLetterId;
	private String _title;
	private Long _senderId;
	private Long _receiverId;
	private String _message;
	private int _userMessageType;
	private Long _relationKey;
	/**
	 * The notify, extra-type and conversation-index fields start at SnsConst.INTEGER_ZERO, so
	 * their non-null int columns get a value even when the creating code never sets them.
	 */
	private int _messagNotifyType=SnsConst.INTEGER_ZERO;
	private int _messageExtraType=SnsConst.INTEGER_ZERO;
	/**
	 * Null for letters outside a conversation; the logic fills it with the letter's own generated
	 * id when a person-to-person letter is saved without one.
	 */
	private Long _conversationId;
	private int _conversationIndex=SnsConst.INTEGER_ZERO;
	/**
	 * The bean and logic compare this read state with SnsConst.READ_TYPE and UN_READ_TYPE; a new
	 * letter starts at 0.
	 */
	private int _readType=0;

	public String toString() {
		return "PelveVioLetter [_pelveVioLetterId=" + _pelveVioLetterId
				+ ", _conversationId=" + _conversationId
				+ ", _conversationIndex=" + _conversationIndex
				+ ", _messagNotifyType=" + _messagNotifyType + ", _message="
				+ _message + ", _messageExtraType=" + _messageExtraType
				+ ", _readType=" + _readType + ", _receiverId=" + _receiverId
				+ ", _relationKey=" + _relationKey + ", _senderId=" + _senderId
				+ ", _title=" + _title + ", _userMessageType="
				+ _userMessageType + "]";
	}

	/**
	 * The persistence provider generates the id on first save, so it is null until then; the logic
	 * relies on this when it derives a conversation id.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@Column(name="pelveVioLetterId", unique=true, nullable=false)
	public Long getPelveVioLetterId() {
		return _pelveVioLetterId;
	}
	public void setPelveVioLetterId(Long pelveVioLetterId) {
		this._pelveVioLetterId = pelveVioLetterId;
	}
	/**
	 * The title column holds up to 200 characters and the message column up to 5000.
	 */
	@Column(name="title", nullable=false, length=200)
	public String getTitle() {
		return _title;
	}
	public void setTitle(String title) {
		this._title = title;
	}
	@Column(name="senderId", nullable=false)
	public Long getSenderId() {
		return _senderId;
	}
	public void setSenderId(Long senderId) {
		this._senderId = senderId;
	}
	@Column(name="receiverId", nullable=false)
	public Long getReceiverId() {
		return _receiverId;
	}
	public void setReceiverId(Long receiverId) {
		this._receiverId = receiverId;
	}
	@Column(name="message", nullable=false, length=5000)
	public String getMessage() {
		return _message;
	}
	public void setMessage(String message) {
		this._message = message;
	}
	@Column(name="userMessageType", nullable=false)
	public int getUserMessageType() {
		return _userMessageType;
	}
	public void setUserMessageType(int userMessageType) {
		this._userMessageType = userMessageType;
	}
	/**
	 * The column is not nullable, so every saved letter needs a relation key; system letters use
	 * SnsConst.SYSTEM_ACCOUNT_ID.
	 */
	@Column(name="relationKey", nullable=false)
	public Long getRelationKey() {
		return _relationKey;
	}
	public void setRelationKey(Long relationKey) {
		this._relationKey = relationKey;
	}
	@Column(name="messagNotifyType", nullable=false)
	public int getMessagNotifyType() {
		return _messagNotifyType;
	}
	public void setMessagNotifyType(int messagNotifyType) {
		this._messagNotifyType = messagNotifyType;
	}
	@Column(name="messageExtraType", nullable=false)
	public int getMessageExtraType() {
		return _messageExtraType;
	}
	public void setMessageExtraType(int messageExtraType) {
		this._messageExtraType = messageExtraType;
	}
	@Column(name="conversationId", nullable=true)
	public Long getConversationId() {
		return _conversationId;
	}
	public void setConversationId(Long conversationId) {
		this._conversationId = conversationId;
	}
	@Column(name="conversationIndex", nullable=false)
	public int getConversationIndex() {
		return _conversationIndex;
	}
	public void setConversationIndex(int conversationIndex) {
		this._conversationIndex = conversationIndex;
	}
	@Column(name="readType", nullable=false)
	public int getReadType() {
		return _readType;
	}
	public void setReadType(int readType) {
		this._readType = readType;
	}

}
