/*
 * Prototype-scoped web controller for tally notes: a new instance per lookup, with all behaviour
 * supplied by the generic user-support base class bound to the note entity, logic and condition
 * types.
 */
package cylavan.core.fund.tally.note;

import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanFundTallyNoteBean")
public class CylaVanFundTallyNoteBean extends WebBeanUserSupportCylaVanDefault<CylaVanFundTallyNote, ICylaVanFundTallyNoteLogic, CylaVanFundTallyNoteCondition> {

}
