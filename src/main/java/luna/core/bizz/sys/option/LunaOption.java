/*
 * Persists one named system option in table LunaOption: a string value, a title, a sort index and
 * a long whose bits hold state flags. Flags are read and written through LunaOptionState, whose
 * caption names the bit, and the inherited bit logic reaches the bitState column through
 * getLongValueFor1_64 and setLongValueFor1_64. The constructor attaches a LunaOptionWrapper, which
 * the option logic later uses to read values and to apply the salt for encoded ones.
 */
package luna.core.bizz.sys.option;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.data.EntityAbstractHibernate;
import luna.util.Const;
import luna.util.bitbool.BitBoolUtil;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "LunaOption")
public class LunaOption extends EntityAbstractHibernate {

    private static final long serialVersionUID = 3470560792847447265L;

    private Long _lunaOptionId;
    /**
     * Value and name start empty rather than null, so comparisons such as getValue().equals(...)
     * in the batch update work on a fresh entity.
     */
    private String _value = "";
    private String _name = "";
    /**
     * Title has no default but its column is not null, so it must be set before saving; the option
     * logic sets it on every single update.
     */
    private String _title;
    /**
     * Sort is an index into the bean's list of category names, starting at zero for the first
     * name.
     */
    private int _sort = 0;
    /**
     * 状态标识
     */
    private Long _bitState = Const.LONG_ZERO;
    /**
     * Filled on first getBoolKeys call and never mapped to a column.
     */
    private String[] _bitStateKeys;

    public LunaOption() {
        setEntityWrapper(new LunaOptionWrapper(this));
    }

    @Override
    @Transient
    public String[] getBoolKeys() {
        if (_bitStateKeys == null) {
            _bitStateKeys = BitBoolUtil.getSortedEnumKeysByValueASC(LunaOptionState.class);
        }
        return _bitStateKeys;
    }

    public void setBool(LunaOptionState state, boolean flag) {
        setBool(state.getCaption(), flag);
    }

    @Transient
    public boolean isBool(LunaOptionState state) {
        return isBool(state.getCaption());
    }

    @Column(name = "bitState", nullable = false)
    public Long getBitState() {
        return _bitState;
    }

    public void setBitState(Long bitState) {
        this._bitState = bitState;
    }

    @Override
    @Transient
    protected Long getLongValueFor1_64() {
        return getBitState();
    }

    @Override
    protected void setLongValueFor1_64(Long longValue) {
        setBitState(longValue);
    }

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "lunaOptionId", unique = true, nullable = false)
    public Long getLunaOptionId() {
        return this._lunaOptionId;
    }

    public void setLunaOptionId(Long lunaOptionId) {
        this._lunaOptionId = lunaOptionId;
    }

    @Column(name = "value", nullable = false, length = 200)
    public String getValue() {
        return this._value;
    }

    public void setValue(String value) {
        this._value = value;
    }

    /**
     * Unique, so the name lookups in the option logic return at most one row.
     */
    @Column(name = "name", unique = true, nullable = false, length = 50)
    public String getName() {
        return this._name;
    }

    public void setName(String name) {
        this._name = name;
    }

    @Column(name = "title", nullable = false, length = 50)
    public String getTitle() {
        return this._title;
    }

    public void setTitle(String title) {
        this._title = title;
    }

    @Column(name = "sort", nullable = false)
    public int getSort() {
        return _sort;
    }

    public void setSort(int sort) {
        this._sort = sort;
    }


    @Override
    public String toString() {
        return new StringBuilder("LunaOption [_lunaOptionId=").append(_lunaOptionId)
                .append(", _name=").append(_name)
                .append(", _bitState=").append(_bitState)
                .append(", _value=").append(_value)
                .append(']').toString();
    }

}
