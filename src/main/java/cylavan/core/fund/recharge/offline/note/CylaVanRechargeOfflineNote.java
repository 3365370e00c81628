/*
 * Maps the note stored for one offline recharge as a database entity, holding a free-text note and
 * an audit note. The JPA mapping annotations sit on the getters, so the getters and setters are
 * the persisted properties and the private fields only back them. The note logic in this package
 * reads the note text to decide how the recharge was submitted.
 */
package cylavan.core.fund.recharge.offline.note;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import luna.data.EntityAbstractHibernate;

import org.springframework.stereotype.Repository;

/**
 * Registered both as a JPA entity on its own table and as a Spring repository-stereotype bean.
 */
@Repository
@Entity
@Table(name = "CylaVanRechargeOfflineNote")
public class CylaVanRechargeOfflineNote
	extends EntityAbstractHibernate
{
	private static final long serialVersionUID = -3745556957710084107L;

	@Override
	public String toString()
	{
		// Renders the offline recharge id, the note id and both note texts in one bracketed line
		// for logging.
		return new StringBuilder("LunaRechargeOfflineNote [")
		.append("_cylaVanRechargeOfflineId=").append(_cylaVanRechargeOfflineId).append(", ")
		.append("_cylaVanRechargeOfflineNoteId=").append(_cylaVanRechargeOfflineNoteId).append(", ")
		.append("_note=").append(_note).append(", ")
		.append("_audiNote=").append(_audiNote).append("]")
		.toString();
	}

	public CylaVanRechargeOfflineNote()
	{

	}

	private Long _cylaVanRechargeOfflineNoteId;
	/**
	 * The primary key is generated by the persistence provider, so new notes leave it null until
	 * they are saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "cylaVanRechargeOfflineNoteId", unique = true, nullable = false)
	public Long getCylaVanRechargeOfflineNoteId()
	{
		return _cylaVanRechargeOfflineNoteId;
	}
	public void setCylaVanRechargeOfflineNoteId(Long cylaVanRechargeOfflineNoteId)
	{
		_cylaVanRechargeOfflineNoteId = cylaVanRechargeOfflineNoteId;
	}

	private Long _cylaVanRechargeOfflineId;
	/**
	 * Mapped as unique and non-null, so the table holds at most one note per offline recharge, and
	 * a lookup by this id returns a single entity.
	 */
	@Column(name = "cylaVanRechargeOfflineId", unique = true, nullable = false)
	public Long getCylaVanRechargeOfflineId()
	{
		return _cylaVanRechargeOfflineId;
	}
	public void setCylaVanRechargeOfflineId(Long cylaVanRechargeOfflineId)
	{
		_cylaVanRechargeOfflineId = cylaVanRechargeOfflineId;
	}

	/**
	 * Starts as an empty string to match the non-null column of at most 100 characters.
	 */
	private String _note = "";
	@Column(name = "note", nullable = false, length = 100)
	public String getNote()
	{
		return _note;
	}
	public void setNote(String note)
	{
		this._note = note;
	}

	/**
	 * Also defaults to an empty string because its column is non-null.
	 */
	private String _audiNote = "";
	@Column(name = "audiNote", nullable = false, length = 100)
	public String getAudiNote()
	{
		return _audiNote;
	}
	public void setAudiNote(String audiNote)
	{
		this._audiNote = audiNote;
	}
}
