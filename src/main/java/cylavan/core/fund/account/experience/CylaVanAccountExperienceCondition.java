/*
 * Query condition for experience accounts; its filters are inherited from the shared
 * amount-account condition.
 */
package cylavan.core.fund.account.experience;

import cylavan.core.fund.account.CylaVanAccountAmountCondition;

public class CylaVanAccountExperienceCondition extends CylaVanAccountAmountCondition<CylaVanAccountExperience> {

}
