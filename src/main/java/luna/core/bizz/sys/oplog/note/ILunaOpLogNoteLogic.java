/*
 * Service contract for op-log notes; it adds nothing to ILogic.
 */
package luna.core.bizz.sys.oplog.note;

import luna.core.logic.ILogic;

public interface ILunaOpLogNoteLogic extends ILogic<LunaOpLogNote> {

}
