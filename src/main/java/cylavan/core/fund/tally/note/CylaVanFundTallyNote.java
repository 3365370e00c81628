/*
 * Persists a single text note tied to a fund tally record, mapped by JPA to the
 * CylaVanFundTallyNote table through property getters. The annotation on the tally-id getter makes
 * the database allow at most one note row per tally id. The entity is created and saved by the
 * note logic service, and the condition class filters on its fundTallyId property.
 */
package cylavan.core.fund.tally.note;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import luna.data.EntityAbstractHibernate;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "CylaVanFundTallyNote")
public class CylaVanFundTallyNote extends EntityAbstractHibernate {

    private static final long serialVersionUID = -4782812507256704955L;

    private Long _cylaVanFundTallyNoteId;

    /**
     * The column is unique and non-null, so saving a second note for the same tally id is refused
     * by the database, and saving with this left null is refused too.
     */
    private Long _fundTallyId;

    /**
     * Starts as an empty string so that a new note never writes null into the non-null column,
     * which holds at most 200 characters.
     */
    private String _note = "";

    /**
     * Id
     * 
     * @return _cylaVanFundTallyNoteId
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "cylaVanFundTallyNoteId", unique = true, nullable = false)
    public Long getCylaVanFundTallyNoteId() {
        return _cylaVanFundTallyNoteId;
    }

    /**
     * Id
     * 
     * @param cylaVanFundTallyNoteId
     */
    public void setCylaVanFundTallyNoteId(Long cylaVanFundTallyNoteId) {
        this._cylaVanFundTallyNoteId = cylaVanFundTallyNoteId;
    }

    /**
     * fundTallyId
     * 
     * @return _fundTallyId
     */
    @Column(name = "fundTallyId", unique = true, nullable = false)
    public Long getFundTallyId() {
        return _fundTallyId;
    }

    /**
     * fundTallyId
     * 
     * @param fundTallyId
     */
    public void setFundTallyId(Long fundTallyId) {
        this._fundTallyId = fundTallyId;
    }

    /**
     * note
     * 
     * @return _note
     */
    @Column(name = "note", nullable = false, length = 200)
    public String getNote() {
        return _note;
    }

    /**
     * note
     * 
     * @param note
     */
    public void setNote(String note) {
        this._note = note;
    }
}
