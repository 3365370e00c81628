package cylavan.core.user.service.usernote;

import luna.core.bizz.basicdata.user.ConditionUser;

/**
 * Query condition on CylaVanUserServiceNote. The user filters come from ConditionUser.
 */
@SuppressWarnings("nls")
public class CylaVanUserServiceNoteCondition extends ConditionUser<CylaVanUserServiceNote> {

}
