/*
 * Spring service registered as iLunaOpLogNoteLogic; all behaviour comes from LogicAbstract.
 */
package luna.core.bizz.sys.oplog.note;

import luna.core.logic.LogicAbstract;

import org.springframework.stereotype.Service;

@Service("iLunaOpLogNoteLogic")
public class LunaOpLogNoteLogic extends LogicAbstract<LunaOpLogNote> implements ILunaOpLogNoteLogic {

}
