/*
 * Role-named accessors for an owner whose related entities are LunaRole, covering the role map and
 * presence by key or by id.
 */
package luna.core.bizz.basicdata.user.relation;

import java.util.Map;

import luna.core.bizz.basicdata.user.role.LunaRole;

public interface IEntityWithRole {


	public void setLunaRoles(Map<String, LunaRole> lunaRoles);
	public Map<String, LunaRole> getLunaRoles();
	public Map<String, Boolean> getHasRoleByKey();
	public boolean hasRole(String roleKey);
	public Map<Long, Boolean> getHasRoleById();
	public boolean hasRole(Long roleId);
}
