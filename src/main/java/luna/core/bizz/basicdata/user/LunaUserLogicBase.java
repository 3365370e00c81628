/*
 * Shared user business logic, generic over the user entity type. Subclasses supply the entity
 * class, typed array conversion and a fresh query condition through getNewUserCondition. Lookups
 * by name or phone build a new condition and fetch one entity. The relation-filled getters call
 * the base loader, then load each user's role relations, sort the roles by relation id and merge
 * role authorities into the user. fillUsers and fillUsersRaw delegate to FillUsersBase subclasses
 * that differ only in how users are fetched.
 */
package luna.core.bizz.basicdata.user;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.file.ILunaFileLogic;
import luna.core.bizz.basicdata.user.authority.LunaAuthority;
import luna.core.bizz.basicdata.user.relation.EntityRelationEngineFactory;
import luna.core.bizz.basicdata.user.relation.IEntityRelationEngine;
import luna.core.bizz.basicdata.user.relation.LogicRelationForEntityA;
import luna.core.bizz.basicdata.user.role.ILunaUserRoleRelationLogic;
import luna.core.bizz.basicdata.user.role.LunaRole;
import luna.core.bizz.basicdata.user.role.LunaUserRoleRelation;
import luna.core.bizz.basicdata.user.role.LunaUserRoleRelationCondition;
import luna.core.bizz.sys.action.ILunaTimeActionLogic;
import luna.data.IEntity;
import luna.data.condition.ICondition;
import luna.util.ArrayUtil;
import luna.util.DbUtil;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

public abstract class LunaUserLogicBase<T extends LunaUserBase>
		extends LogicRelationForEntityA<T> implements ILunaUserLogicBase<T> {

	@Override
	protected IEntityRelationEngine getEntityRelationEngine() {
		return EntityRelationEngineFactory.SINGLETON.getEntityRelationEngine(
				getEntityClass(), getLogicFacade());
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getUserByName(String name) {
		// A new condition per call matters: each eq call appends a clause, so a reused condition
		// would keep earlier filters.
		LunaUserConditionBase<T> cd = getNewUserCondition();
		cd.eqName(name);
		return getEntity(cd);
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getUserByPhone(String phone) {
		LunaUserConditionBase<T> cd = getNewUserCondition();
		cd.eqPhone(phone);
		return getEntity(cd);
	}

	protected abstract LunaUserConditionBase<T> getNewUserCondition();

	/**
	 * 设置邮箱
	 * @param lunaTimeActionId 限时行为ID
	 */
	@Override
	@LunaOpLog(type = LunaOpType.BINDING_EMAIL)
	public LunaOpReturn modifyEmailTX(Long userId, String email,
			Long lunaTimeActionId) {
		LunaOpReturn result = modifyEmailInner(userId, email, lunaTimeActionId);
		return result;
	}

	protected LunaOpReturn modifyEmailInner(Long userId, String email,
			Long lunaTimeActionId) {
		// 更新email
		T user = getEntity(userId);
		// The old email is read before the overwrite so the log note can show both values.
		String emaiOld = user.getEmail();
		user.setEmail(email);
		saveEntity(user);

		// 限时行为过期，不能再使用
		if (lunaTimeActionId != null) {
			// A null action id skips expiry, so an email can be changed without any time-limited
			// action.
			ILunaTimeActionLogic lunaTimeActionLogic = getLogicFacade()
					.getService(ILunaTimeActionLogic.class);
			lunaTimeActionLogic.makeLunaTimeActionExpiredNoTran(
					lunaTimeActionId);
		}

		LunaOpReturn result = new LunaOpReturn(LunaOpResult.SUCCEED, null,
				LunaUserLogicBase.getModifyMailLogNote(emaiOld, email), userId);

		return result;
	}

	public static String getModifyMailLogNote(String emailOld, String emailNew) {
		return String.format("旧邮箱=%1$s, 新邮箱=%2$s", emailOld, emailNew);
	}

	@Override
	protected <E extends IEntity> void postHandleEntity(List<E> entities) {
		// 填充entities中关联的对象roles
		IEntityRelationEngine userRoleRelationEngine = EntityRelationEngineFactory.SINGLETON
				.getEntityRelationEngine(LunaUserRoleRelation.class,
						getLogicFacade());
		// Only ids and keys are filled here. passAuthoritiesFromRolesToEntity uses the fuller
		// fillRelations.
		userRoleRelationEngine.fillRelationsJustIdAndKey(entities);

		// 填充entities中关联的对象authorities
		IEntityRelationEngine userAuthorityRelationEngine = EntityRelationEngineFactory.SINGLETON
				.getEntityRelationEngine(getEntityClass(), getLogicFacade());
		userAuthorityRelationEngine.fillRelationsJustIdAndKey(entities);

		// 刷新授权
		@SuppressWarnings("rawtypes")
		List<LunaUserBase> users = ArrayUtil.toList(entities);
		for (LunaUserBase user : users) {
			user.refreshAuthorities();
		}

		// 获取头像
		ILunaFileLogic lunaFileLogic = getLogicFacade()
				.getService(ILunaFileLogic.class);
		// Images are matched through the user's primary key field name, which DbUtil reads from
		// the entity class.
		lunaFileLogic.fillUserImages(users,
				DbUtil.getPrimaryKeyFieldName(getEntityClass()));
	}

	@Override
	public T getEntityWithRelationObjectFilled(Long entityId) {
		// The authorities of the user's roles are merged in after super has loaded the entity and
		// its relations.
		T entity = super.getEntityWithRelationObjectFilled(entityId);
		passAuthoritiesFromRolesToEntity(new LunaUserBase[]{entity});
		return entity;
	}

	@Override
	public T getEntityWithRelationObjectFilled(ICondition condition) {
		T entity = super.getEntityWithRelationObjectFilled(condition);
		passAuthoritiesFromRolesToEntity(new LunaUserBase[]{entity});
		return entity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<T> getEntitiesWithRelationObjectFilled(ICondition condition) {
		List<T> entities = super.getEntitiesWithRelationObjectFilled(condition);
		// The subclass toArray yields a typed array such as LunaUser[], which array covariance
		// lets pass as LunaUserBase[].
		passAuthoritiesFromRolesToEntity((LunaUserBase[]) toArray(entities));
		return entities;
	}

	/**
	 * 从角色中取出授权，传递到实体
	 */
	private <E extends IEntity> void passAuthoritiesFromRolesToEntity(
			@SuppressWarnings("unchecked") E... entities) {
		// 填充userRoleRelations
		IEntityRelationEngine userRoleRelationEngine = EntityRelationEngineFactory.SINGLETON
				.getEntityRelationEngine(LunaUserRoleRelation.class,
						getLogicFacade());
		// Full relations are needed here because each user's roles and their authorities are read
		// next.
		userRoleRelationEngine.fillRelations(entities);

		// 从各userRoleRelation中取出authorities，传递到User
		for (E e : entities) {
			@SuppressWarnings({"unchecked", "rawtypes"})
			T user = (T) (LunaUserBase) e;
			passAuthoritiesFromRolesToUser(user);
		}
	}

	/**
	 * 从角色中取出授权，传递到用户
	 */
	private void passAuthoritiesFromRolesToUser(T user) {
		// Tracks whether any authority was added, so refreshAuthorityMap runs only when the map
		// actually changed.
		boolean hasModified = false;
		List<LunaRole> roles = getSortedByGrantedTimeAscRoles(user);

		for (LunaRole role : roles) {
			Map<String, LunaAuthority> authorities = role.getLunaAuthorities();

			for (String authKey : authorities.keySet()) {
				// The user's own keys and earlier roles win. Example: the user lacks "edit", role
				// A (relation id 5) and role B (relation id 9) both grant it. A is visited first,
				// so A's authority is stored and B's is skipped.
				if (!user.getLunaAuthorities().containsKey(authKey)) {
					hasModified = true;
					LunaAuthority authority = authorities.get(authKey);
					// Records which role granted the authority before it goes into the user's map.
					authority.setParentRole(role);
					user.getLunaAuthorities().put(authKey, authority);
				}
			}
		}

		if (hasModified) {
			user.refreshAuthorityMap();
		}
	}

	/**
	 * 获取该用户所有角色，角色按照授权时间（用户角色关系ID）升序排列
	 */
	private List<LunaRole> getSortedByGrantedTimeAscRoles(T user) {
		// A null user gives an empty list, so passAuthoritiesFromRolesToUser changes nothing.
		if (user == null) {
			return new ArrayList<>();
		}

		List<LunaRole> rolesList = ArrayUtil.toList(user.getLunaRoles());

		// A user without roles skips the relation query and is returned with an empty list.
		if (rolesList.size() > 0) {
			// 准备条件子条件
			List<Long> roleIds = ArrayUtil.getPropertiesOf("_lunaRoleId",
					rolesList);

			// 获取所有关系
			ILunaUserRoleRelationLogic lunaUserRoleRelationLogic = getLogicFacade()
					.getService(ILunaUserRoleRelationLogic.class);
			LunaUserRoleRelationCondition cd = new LunaUserRoleRelationCondition();
			cd.eqUserId(user.getId());
			// Restricts the query to this user's relations for exactly the roles it holds.
			cd.inRoleId(roleIds);
			List<LunaUserRoleRelation> relations = lunaUserRoleRelationLogic
					.getItems(cd);

			// Pairs each role with its relation by matching the role's _lunaRoleId to the
			// relation's _roleId, and stores the match in _userRoleRelation.
			ArrayUtil.fillProperties1to1Items(rolesList, relations,
					"_userRoleRelation", "_lunaRoleId", "_roleId");

			// 升序排列
			Collections.sort(rolesList, new Comparator<LunaRole>() {

				@Override
				public int compare(LunaRole role1, LunaRole role2) {
					Long relationId1 = role1.getUserRoleRelation()
							.getLunaUserRoleRelationId();
					Long relationId2 = role2.getUserRoleRelation()
							.getLunaUserRoleRelationId();
					// Every role must have a matched relation by now; a role without one makes
					// getUserRoleRelation() return null and the sort fail.
					return relationId1.compareTo(relationId2);
				}
			});
		}

		return rolesList;
	}

	/**
	 * 填充实体关联的用户（不含关联对象），用户Id属性名为_userId
	 */
	@Override
	public <E extends IEntity> List<T> fillUsersRaw(List<E> entities) {
		return fillUsersRaw(entities, "_userId");
	}

	/**
	 * 填充实体关联的用户（不含关联对象）
	 * @param userIdField 实体列表项中用户Id的属性名称
	 */
	@Override
	public <E extends IEntity> List<T> fillUsersRaw(List<E> entities,
			String userIdField) {
		// A new helper per call, built with a fresh condition from the subclass.
		return (new FillUserRaw()).fillUsers(entities, userIdField,
				getNewUserCondition());
	}

	/**
	 * 填充实体关联的用户，用户Id属性名为_userId
	 */
	@Override
	public <E extends IEntity> List<T> fillUsers(List<E> entities) {
		return fillUsers(entities, "_userId");
	}

	/**
	 * 填充实体关联的用户
	 * @param userIdField 实体列表项中用户Id的属性名称
	 */
	@Override
	public <E extends IEntity> List<T> fillUsers(List<E> entities,
			String userIdField) {
		return (new FillUserAll()).fillUsers(entities, userIdField,
				getNewUserCondition());
	}

	/**
	 * The two helpers differ only in the fetch: getItems here, and getItemsRaw with the entity
	 * class in FillUserRaw, which the fillUsersRaw Javadoc describes as loading users without
	 * related objects.
	 */
	private class FillUserAll extends FillUsersBase<T> {
		@Override
		protected List<T> getUsers(LunaUserConditionBase<T> cd) {
			return LunaUserLogicBase.this.getItems(cd);
		}
	}

	private class FillUserRaw extends FillUsersBase<T> {
		@Override
		protected List<T> getUsers(LunaUserConditionBase<T> cd) {
			return LunaUserLogicBase.this.getItemsRaw(cd,
					LunaUserLogicBase.this.getEntityClass());
		}
	}
}
