/*
 * Wrapper for an operation-log row that carries its note, which is stored in a separate entity and
 * attached by the logic. It also copies the row's own columns on top of the base wrapper's copy.
 */
package luna.core.bizz.sys.oplog;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.core.bizz.sys.oplog.note.LunaOpLogNote;

/**
 * Wrapper to LunaOpLogData.
 * 
 */
public class LunaOpLogDataWrapper extends EntityWrpperWithUser<LunaOpLogData>
{

	private static final long serialVersionUID = 3016868617799764583L;
	
	/**
	 * Set by the logic's makeWrapper; it stays null when the row has no note.
	 */
	private LunaOpLogNote _opLogNote;

	public LunaOpLogDataWrapper(LunaOpLogData opLogData)
	{
		super(opLogData);
	}
	
	/**
	 * Returns "" when no note is attached, so callers can use the text without a null check.
	 */
	public String getOpLogNote()
	{
		if (getLunaOpLogNote() != null)
		{
			return getLunaOpLogNote().getNote();
		} else
		{
			return "";
		}
	}

	public LunaOpLogNote getLunaOpLogNote() 
	{
		return _opLogNote;
	}

	public void setLunaOpLogNote(LunaOpLogNote opLogNote) 
	{
		this._opLogNote = opLogNote;
	}

	@Override
	public void copy(LunaOpLogData src, LunaOpLogData dist)
	{
		// The base fields are copied first, then the columns this entity adds.
		super.copy(src, dist);
		
		dist.setOpTypeInt(src.getOpTypeInt());
		// The result goes through the enum getter and setter, while the type is copied as a raw
		// int.
		dist.setOpResult(src.getOpResult());
		dist.setFkey(src.getFkey());
		dist.setUserId(src.getUserId());
	}
	
}
