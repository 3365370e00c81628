/*
 * Web controller for op-log notes; prototype scope gives each lookup a fresh instance, and all
 * behaviour is inherited from WebBeanAbstract.
 */
package luna.core.bizz.sys.oplog.note;

import luna.core.ui.WebBeanAbstract;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("lunaOpLogNoteBean")
public class LunaOpLogNoteBean extends WebBeanAbstract<LunaOpLogNote, ILunaOpLogNoteLogic, LunaOpLogNoteCondition> {

}
