/*
 * Persistent record of one auto-bid queue event for a user, holding its type, an optional borrow
 * id and a message, while the user and created date live in the base entity. The mapping
 * annotations sit on the getters, so the type is stored as an int column and
 * getAutoBidQueueNoteType converts it to the enum without being persisted. Each instance carries a
 * wrapper that can hold the related borrow for display.
 */
package cylavan.core.borrowing.bid.auto.queue.note;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.basicdata.user.EntityWithUserId;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name="CylaVanAutoBidQueueNote")
public class CylaVanAutoBidQueueNote extends EntityWithUserId {

	private static final long serialVersionUID = 2153077502621837385L;

	private Long _cylaVanAutoBidQueueNoteId;
	/**
	 * Zero marks a note tied to no borrow, and the logic skips such notes when it collects borrows
	 * for a page.
	 */
	private Long _borrowId = 0L;
	private int _autoBidQueueNoteTypeInt = AutoBidQueueNoteType.UNDEFINED.getValue();
	private String _note ;
	
	
	/**
	 * Attaching the wrapper here means every note has a place to hold its borrow, including notes
	 * the persistence layer creates through this no-argument constructor.
	 */
	public CylaVanAutoBidQueueNote() {
		setEntityWrapper(new CylaVanAutoBidQueueNoteWrapper(this));
	}
	
	
	@Override
	public String toString() {
		return "CylaVanAutoBidQueueNote [_cylaVanAutoBidQueueNoteId="
				+ _cylaVanAutoBidQueueNoteId + ", userId=" + getUserId() + ", dequeueNoteType="
				+ getAutoBidQueueNoteType().getCaption() + ", _borrowId=" + _borrowId
				+ ", _note=" + _note + "]";
	}


	@Column(name="borrowId", nullable = false)
	public Long getBorrowId() {
		return _borrowId;
	}

	public void setBorrowId(Long borrowId) {
		this._borrowId = borrowId;
	}

	
	@Column(name="autoBidQueueNoteTypeInt", nullable = false)
	public int getAutoBidQueueNoteTypeInt() {
		return _autoBidQueueNoteTypeInt;
	}

	public void setAutoBidQueueNoteTypeInt(int autoBidQueueNoteTypeInt) {
		this._autoBidQueueNoteTypeInt = autoBidQueueNoteTypeInt;
	}

	/**
	 * Marked transient so it is not mapped as a second column; an int with no matching constant,
	 * such as 7, yields UNDEFINED.
	 */
	@Transient
	public AutoBidQueueNoteType getAutoBidQueueNoteType() {
		return AutoBidQueueNoteType.UNDEFINED.getEnum(getAutoBidQueueNoteTypeInt());
	}


	/**
	 * Only the type's int value is stored, so passing a null type throws NullPointerException.
	 */
	public void setAutoBidQueueNoteType(AutoBidQueueNoteType dequeueNoteType) {
		setAutoBidQueueNoteTypeInt(dequeueNoteType.getValue());
	}


	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "cylaVanAutoBidQueueNoteId", unique = true, nullable = false)
	public Long getCylaVanAutoBidQueueNoteId() {
		return _cylaVanAutoBidQueueNoteId;
	}


	public void setCylaVanAutoBidQueueNoteId(Long cylaVanAutoBidQueueNoteId) {
		this._cylaVanAutoBidQueueNoteId = cylaVanAutoBidQueueNoteId;
	}


	@Column(name="note", nullable = false,length=256)
	public String getNote() {
		return _note;
	}


	public void setNote(String note) {
		this._note = note;
	}

	
	
}
