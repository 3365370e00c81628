/*
 * Wrapper paired with each LunaOpLogNote: it can carry the linked LunaOpLogData object beside the
 * entity, and its copy moves the note and data id on top of whatever the base copy moves.
 */
package luna.core.bizz.sys.oplog.note;

import luna.core.bizz.sys.oplog.LunaOpLogData;
import luna.data.EntityWrapper;

public class LunaOpLogNoteWrapper extends EntityWrapper<LunaOpLogNote>{

    private static final long serialVersionUID = 3016868617799764583L;
    private LunaOpLogData _lunaOpLogData;

    public LunaOpLogNoteWrapper(LunaOpLogNote lunaOpLogNote) {
        super(lunaOpLogNote);
    }

    public LunaOpLogData getLunaOpLogData() {
        return _lunaOpLogData;
    }

    public void setLunaOpLogData(LunaOpLogData lunaOpLogData) {
        _lunaOpLogData = lunaOpLogData;
    }

    @Override
    public void copy(LunaOpLogNote src, LunaOpLogNote dist) {
        super.copy(src, dist);
        dist.setNote(src.getNote());
        dist.setLunaOpLogDataId(src.getLunaOpLogDataId());
    }

}
