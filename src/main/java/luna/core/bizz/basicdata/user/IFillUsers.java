package luna.core.bizz.basicdata.user;

import java.util.List;

import luna.data.IEntity;

/**
 * Contract for attaching users to entities through a named user id field, returning the users that
 * were found.
 */
public interface IFillUsers<T extends LunaUserBase> {
	public <E extends IEntity> List<T> fillUsers(
			List<E> entities, String userIdField, LunaUserConditionBase<T> cd);
}
