/*
 * User query condition whose id column is lunaUserId, LunaUser's own key; the ConditionUser
 * constructor picks this name up.
 */
package luna.core.bizz.basicdata.user;

public class LunaUserCondition extends LunaUserConditionBase<LunaUser>{
	@Override
	protected String getUserIdCollumnName() {
		return "lunaUserId";
	}
}
