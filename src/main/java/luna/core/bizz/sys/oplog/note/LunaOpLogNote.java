/*
 * Persists one note or to-do text attached to an operation-log data row, in table LunaOpLogNote.
 * Hibernate maps the columns through the annotated getters, while the underscore fields hold the
 * values. The constructor attaches a LunaOpLogNoteWrapper, so copying and the extra link to the
 * data row go through that wrapper.
 */
package luna.core.bizz.sys.oplog.note;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import luna.data.EntityAbstractHibernate;

import org.springframework.stereotype.Repository;

/**
 * 运营日志数据ToDo或备注
 */

@Repository
@Entity
@Table(name = "LunaOpLogNote")
public class LunaOpLogNote extends EntityAbstractHibernate {

    private static final long serialVersionUID = 6065587820700696383L;
    /**
     * 数据ToDo或备注id
     */
    private Long _lunaOpLogNoteId;
    /**
     * 关联的运营日志数据id
     */
    private Long _lunaOpLogDataId;
    /**
     * 数据ToDo或备注
     */
    private String _note;

    /**
     * Each instance gets its own wrapper bound to itself, and that wrapper's copy carries the note
     * and data id between entities.
     */
    public LunaOpLogNote() {
        setEntityWrapper(new LunaOpLogNoteWrapper(this));
    }

    @Override
    public String toString() {
        return new StringBuilder("LunaOpLogNote [_lunaOpLogDataId=").append(_lunaOpLogDataId)
                .append(", _lunaOpLogNoteId=").append(_lunaOpLogNoteId)
                .append(", _note=").append(_note)
                .append("]").toString();
    }
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "lunaOpLogNoteId", unique = true, nullable = false)
    public Long getLunaOpLogNoteId() {
        return _lunaOpLogNoteId;
    }

    public void setLunaOpLogNoteId(Long lunaOpLogNoteId) {
        this._lunaOpLogNoteId = lunaOpLogNoteId;
    }
    /**
     * Marked unique, so the schema allows at most one note per operation-log data row.
     */
    @Column(name = "lunaOpLogDataId", unique = true, nullable = false)
    public Long getLunaOpLogDataId() {
        return _lunaOpLogDataId;
    }

    public void setLunaOpLogDataId(Long lunaOpLogDataId) {
        this._lunaOpLogDataId = lunaOpLogDataId;
    }
    /**
     * A null note fails this not-null column when saved, and text longer than 200 characters does
     * not fit it.
     */
    @Column(name = "note", nullable = false, length = 200)
    public String getNote() {
        return _note;
    }

    public void setNote(String note) {
        this._note = note;
    }
}
