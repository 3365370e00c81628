/*
 * Persistent operation-log row holding the acting user, the operation type, the result and a
 * related key. Type and result are stored as int columns, and the enum getters and setters convert
 * to and from them. Each instance is created with a LunaOpLogDataWrapper, which later carries the
 * separately stored note.
 */
package luna.core.bizz.sys.oplog;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.basicdata.user.EntityWithUserId;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpType;

import org.springframework.stereotype.Repository;

/**
 * LunaOpLog Data
 * 
 */
@Repository
@Entity
@Table(name = "LunaOpLogData")
public class LunaOpLogData extends EntityWithUserId
{

	private static final long serialVersionUID = -6820950302059880259L;

	private Long _lunaOpLogDataId;
	/**
	 * Start at the UNDEFINED values so the non-null columns always have a value even if no setter
	 * is called.
	 */
	private int _opTypeInt = LunaOpType.UNDEFINED.getValue();
	private int _opResultInt = LunaOpResult.UNDEFINED.getValue();
	/**
	 * Defaults to 0 because the fkey column is non-null and callers may have no related key.
	 */
	private Long _fkey = 0L;

	public LunaOpLogData()
	{
		// The wrapper is attached at construction so that makeWrapper in the logic can always cast
		// getEntityWrapper() to LunaOpLogDataWrapper.
		setEntityWrapper(new LunaOpLogDataWrapper(this));
	}

	@Override
	public String toString()
	{
		return new StringBuilder().append("LunaOpLogData [_lunaOpLogDataId=").append(_lunaOpLogDataId).append(", _fkey=")
				.append(_fkey).append(", _opResult=").append(_opResultInt).append(", _opType=")
				.append(_opTypeInt).append(", _userId=").append(this.getUserId()).append("]").toString();
	}

	/**
	 * The id is left to the persistence provider, so it is null until the entity is saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "lunaOpLogDataId", unique = true, nullable = false)
	public Long getLunaOpLogDataId()
	{
		return this._lunaOpLogDataId;
	}

	public void setLunaOpLogDataId(Long lunaOpLogDataId)
	{
		this._lunaOpLogDataId = lunaOpLogDataId;
	}
	
	@Column(name = "opTypeInt", nullable = false)
	public int getOpTypeInt() 
	{
		return this._opTypeInt;
	}

	public void setOpTypeInt(int opType) 
	{
		this._opTypeInt = opType;
	}
	
	/**
	 * Writes only the int column; the enum has no field of its own.
	 */
	public void setOpType(LunaOpType opType)
	{
		setOpTypeInt(opType.getValue());
	}

	/**
	 * Transient, so the enum view is not mapped as a second column. It maps the stored int back
	 * through UNDEFINED.getEnum.
	 */
	@Transient
	public LunaOpType getOpType() 
	{
		return LunaOpType.UNDEFINED.getEnum(getOpTypeInt());
	}

	@Column(name = "opResultInt", nullable = false)
	public int getOpResultInt() 
	{
		return this._opResultInt;
	}

	public void setOpResultInt(int opResult) 
	{
		this._opResultInt = opResult;
	}
	
	/**
	 * Transient for the same reason as getOpType.
	 */
	@Transient
	public LunaOpResult getOpResult() 
	{
		return LunaOpResult.UNDEFINED.getEnum(getOpResultInt());
	}
	
	public void setOpResult(LunaOpResult opResult)
	{
		setOpResultInt(opResult.getValue());
	}

	@Column(name = "fkey", nullable = false)
	public Long getFkey() 
	{
		return this._fkey;
	}

	public void setFkey(Long fkey) 
	{
		this._fkey = fkey;
	}

}
