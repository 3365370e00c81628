/*
 * Gives owner entities an authority-named view of the inherited many-to-many relation state:
 * related LunaAuthority objects by key, plus presence maps by key and by id. Every accessor
 * forwards to an inherited relation member, and the granted-list methods derive their results from
 * the presence maps.
 */
package luna.core.bizz.basicdata.user.relation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import luna.core.bizz.basicdata.user.authority.LunaAuthority;

@MappedSuperclass
public abstract class EntityWithAuthority extends EntityWithRelationMany2Many<LunaAuthority> implements IEntityWithAuthority{
	
	private static final long serialVersionUID = -433913062640395102L;


	@Override
	@Transient
	public Map<String, LunaAuthority> getLunaAuthorities(){
		return getRelations();
	}
	
	/**
	 * Replacing the map also rebuilds the id and key presence maps through the inherited
	 * setRelations.
	 */
	public void setAuthorities(Map<String, LunaAuthority> authorities){
		setRelations(authorities);
	}
	
	@Override
	@Transient
	public boolean hasAuthority(String authorityKey){
		return hasRelation(authorityKey);
	}
	
	@Override
	@Transient
	public Map<String, Boolean> getHasAuthorityByKey(){
		return getHasRelationByKey();
	}
	
	@Override
	@Transient
	public boolean hasAuthority(Long authId){
		return hasRelation(authId);
	}
	
	@Override
	@Transient
	public Map<Long, Boolean> getHasAuthorityById(){
		return getHasRelationById();
	}
	
	@Override
	@Transient
	public List<Long> getGrantedAuthorityIds(){
		// Keeps only the ids mapped to true. The fills store only true values, so this normally
		// lists every linked id, in the map's iteration order.
		List<Long> grantedIds = new ArrayList<Long>();
		for (Long id : getHasAuthorityById().keySet()) {
			if(getHasAuthorityById().get(id)){
				grantedIds.add(id);
			}
		}
		return grantedIds;
	}
	
	@Override
	@Transient
	public List<String> getGrantedAuthorityKeys(){
		// Applies the same true-only filter to the key presence map.
		List<String> grantedKeys = new ArrayList<String>();
		for (String authKey : getHasAuthorityByKey().keySet()) {
			if(getHasAuthorityByKey().get(authKey)){
				grantedKeys.add(authKey);
			}
		}
		return grantedKeys;
	}
}
