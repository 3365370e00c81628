/*
 * Service contract for a LunaUserBase subtype. It adds user lookups, an email change and user
 * filling to the relation logic in which the user is entity A. The fillUsers overloads that take
 * no field name leave that choice to the implementation.
 */
package luna.core.bizz.basicdata.user;

import java.util.List;

import luna.core.bizz.basicdata.user.relation.ILogicRelationForEntityA;
import luna.data.IEntity;
import luna.util.oplog.LunaOpReturn;

public interface ILunaUserLogicBase<T extends LunaUserBase> extends ILogicRelationForEntityA<T>{
	
	public void resetUserCache(Long userId);
	
	public T getUserByName(String name);
	
	public T getUserByPhone(String phone);
	
	public LunaOpReturn modifyEmailTX(Long lunaUserId, String email, Long modifyEmailCodeId);
	
	public <E extends IEntity> List<T> fillUsers(
			List<E> entities, String userIdField);
	
	public <E extends IEntity> List<T> fillUsers(
			List<E> entities);
	
	public <E extends IEntity> List<T> fillUsersRaw(
			List<E> entities, String userIdField);
	
	public <E extends IEntity> List<T> fillUsersRaw(
			List<E> entities);
}
