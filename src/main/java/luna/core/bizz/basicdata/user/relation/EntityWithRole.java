/*
 * Gives owner entities whose related entities are LunaRole a role-named view of the inherited
 * relation state, with every method forwarding to an inherited relation member. setLunaRoles,
 * required by IEntityWithRole, has no body here, so each concrete subclass must supply it.
 */
package luna.core.bizz.basicdata.user.relation;

import java.util.Map;

import javax.persistence.MappedSuperclass;

import luna.core.bizz.basicdata.user.role.LunaRole;

@MappedSuperclass
public abstract class EntityWithRole extends EntityWithRelationMany2Many<LunaRole> implements IEntityWithRole{

	private static final long serialVersionUID = -9120101784387690511L;


	@Override
	public Map<String, LunaRole> getLunaRoles(){
		return getRelations();
	}


	@Override
	public boolean hasRole(String roleKey){
		return hasRelation(roleKey);
	}

	@Override
	public boolean hasRole(Long roleId){
		return hasRelation(roleId);
	}

	@Override
	public Map<Long, Boolean> getHasRoleById(){
		return getHasRelationById();
	}

	@Override
	public Map<String, Boolean> getHasRoleByKey(){
		return getHasRelationByKey();
	}




}
