/*
 * Authority-named view of an owner's many-to-many relation state: related LunaAuthority objects by
 * key, presence maps by key and by id, and lists of the granted ids and keys.
 */
package luna.core.bizz.basicdata.user.relation;

import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.user.authority.LunaAuthority;

public interface IEntityWithAuthority extends IEntityWithRelationMany2Many<LunaAuthority>{

	public Map<String, LunaAuthority> getLunaAuthorities();
	public Map<String, Boolean> getHasAuthorityByKey();
	public boolean hasAuthority(String authorityKey);
	public Map<Long, Boolean> getHasAuthorityById();
	public boolean hasAuthority(Long authId);
	public List<Long> getGrantedAuthorityIds();
	public List<String> getGrantedAuthorityKeys();
}
