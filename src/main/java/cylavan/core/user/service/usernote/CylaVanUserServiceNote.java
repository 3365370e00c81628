/*
 * JPA entity that holds a user's free-text service note, with the user id and created date coming
 * from its base class. The generated id is reached through accessors named ...InfoId, and the note
 * column is non-null and limited to 100 characters.
 */
package cylavan.core.user.service.usernote;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import luna.core.bizz.basicdata.user.EntityWithUserIdUnique;

import org.springframework.stereotype.Repository;

@SuppressWarnings("nls")
@Repository
@Entity
@Table(name = "CylaVanUserServiceNote")
public class CylaVanUserServiceNote extends EntityWithUserIdUnique {
	
	private static final long serialVersionUID = -5840845023917177199L;
	private Long _cylaVanUserServiceNoteId;
	/**
	 * Starts as an empty string so a new entity has a non-null note before any text is set.
	 */
	private String _note = "";

	@Override
	public String toString() {
		// Prints the label CylaVanUserServiceInfo with the id, the inherited user id and the note.
		return new StringBuilder("CylaVanUserServiceInfo [_cylaVanUserServiceNoteId=")
				.append(_cylaVanUserServiceNoteId).append(", _userId=")
				.append(getUserId())
				.append(", _note=").append(_note).append("]").toString();
	}

	/**
	 * The accessors are named ...InfoId but map to the cylaVanUserServiceNoteId column. Keep both
	 * sides in step when renaming.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "cylaVanUserServiceNoteId", unique = true, nullable = false)
	public Long getCylaVanUserServiceInfoId() {
		return _cylaVanUserServiceNoteId;
	}

	public void setCylaVanUserServiceInfoId(final Long cylaVanUserServiceInfoId) {
		this._cylaVanUserServiceNoteId = cylaVanUserServiceInfoId;
	}

	/**
	 * The 100-character length matches the limit checked in CylaVanUserServiceNoteBean.checkNote.
	 */
	@Column(name = "note", nullable = false, length = 100)
	public String getNote() {
		return this._note;
	}

	public void setNote(final String note) {
		this._note = note;
	}
}
