package luna.core.bizz.basicdata.user;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import luna.data.EntityWrapper;
import luna.data.IEntity;
import luna.util.ArrayUtil;

/**
 * Loads the users referenced by a list of entities in one query and attaches each user to the
 * wrappers of its entities.
 */
public abstract class FillUsersBase<T extends LunaUserBase> implements IFillUsers<T>{

	protected abstract List<T> getUsers(LunaUserConditionBase<T> cd);
	
	/**
	 * Adds the id filter to the caller's own condition object before running it.
	 */
	protected List<T> getUsers(LunaUserConditionBase<T> cd, Set<Long> userIds) {
		cd.inUserId(ArrayUtil.toList(userIds));
		return getUsers(cd);
	}
	
	@Override
	public <E extends IEntity> List<T> fillUsers(
			List<E> entities, String userIdField, LunaUserConditionBase<T> cd) {
		
		// Only the first entity's wrapper type is checked, so the list is expected to hold one
		// entity class. Every other case returns a new empty list.
		if(entities != null && entities.size() > 0){
			EntityWrapper wrapper = entities.get(0).getEntityWrapper();
			if(wrapper instanceof EntityWrpperWithUser){
				// Groups the entities by userIdField; for example, three entities with user 5
				// share one list under key 5.
				Map<Long, List<E>> data = ArrayUtil.toMap1ToMany(userIdField, entities);
				if(data.size() > 0){
					List<T> users = getUsers(cd, data.keySet());
					// Entities whose user is not returned keep whatever user they already had.
					for(T t : users){
						if(data.containsKey(t.getId())){
							List<E> ens = data.get(t.getId());
							for(E e : ens){
								EntityWrpperWithUser w =
										(EntityWrpperWithUser)e.getEntityWrapper();
								w.setUser(t);
							}
						}
					}
					return users;
				}
			}
		}
		return new ArrayList<>();
	}

}
