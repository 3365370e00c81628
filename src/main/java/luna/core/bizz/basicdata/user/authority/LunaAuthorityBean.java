package luna.core.bizz.basicdata.user.authority;

import java.util.List;

import luna.core.bizz.basicdata.user.relation.IEntityWithRelationMany2Many;
import luna.core.ui.WebBeanAbstract;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 权限逻辑bean<br>
 * 不关联具体实体对象。用于管理及其关联其它逻辑操作权限表 <br>
 */
@Scope("prototype")
@Controller("lunaAuthorityBean")
public class LunaAuthorityBean extends
		WebBeanAbstract<LunaAuthority, ILunaAuthorityLogic, LunaAuthorityCondition> {

	private List<LunaAuthority> _allAuthorities;

	/**
	 * 获取系统中所有的权限列表
	 */
	public List<LunaAuthority> getAllAuthorities() {
		// The list is loaded once per bean instance and reused. Authorities added later are not
		// seen by the same instance. A null result is fetched again on the next call.
		if (_allAuthorities == null) {
			_allAuthorities = getLogicService().getAllAuthorities();
		}
		return _allAuthorities;
	}

	/**
	 * 赋予权限给一个实体对象<br>
	 *
	 * @tparam T 实现抽象实体类
	 * @param entityWithRelationMany2ManyClass 实体类，继承继承抽象实体类
	 * @param entityAKey 赋给权限实体对象的业务keyColumn值
	 * @param authKeys 赋给实体对象的权限keyColumn值
	 */
	@SuppressWarnings("unchecked")
	public <T extends IEntityWithRelationMany2Many> void grantAuthority(
			Class<T> entityWithRelationMany2ManyClass,
			String entityAKey, String... authKeys) {
		// This is a direct delegation. Per the interface doc, grant accumulates and throws on a
		// duplicate mapping, so check existing grants or use resetAuthority instead.
		getLogicService().grantAuthorityTX(
				entityWithRelationMany2ManyClass, entityAKey, authKeys);
	}

	/**
	 * 赋予权限给一个实体对象<br>
	 *
	 * @tparam T 实现抽象实体类
	 * @param entityWithRelationMany2ManyClass 实体类，继承继承抽象实体类
	 * @param entityAKey 赋给权限实体对象的业务keyColumn值
	 * @param authKeys 赋给实体对象的权限keyColumn值
	 */
	@SuppressWarnings("unchecked")
	public <T extends IEntityWithRelationMany2Many> void grantAuthority(
			Class<T> entityWithRelationMany2ManyClass,
			String entityAKey, List<String> authKeys) {
		getLogicService().grantAuthorityTX(
				entityWithRelationMany2ManyClass, entityAKey, authKeys);
	}

	/**
	 * 赋予权限给一个实体对象<br>
	 *
	 * @tparam T 实现抽象实体类
	 * @param entityWithRelationMany2ManyClass 实体类，继承继承抽象实体类
	 * @param entityAId 赋给权限实体对象的业务ID值
	 * @param authId 赋给实体对象的权限ID值
	 */
	@SuppressWarnings("unchecked")
	public <T extends IEntityWithRelationMany2Many> void grantAuthority(
			Class<T> entityWithRelationMany2ManyClass,
			Long entityAId,
			Long... authId) {
		// Calling this with only an entity id passes an empty authId array, not null.
		getLogicService().grantAuthorityTX(
				entityWithRelationMany2ManyClass, entityAId, authId);
	}

	/**
	 * 赋予权限给一个实体对象<br>
	 *
	 * @tparam T 实现抽象实体类
	 * @param entityWithRelationMany2ManyClass 实体类，继承继承抽象实体类
	 * @param entityAId 赋给权限实体对象的业务ID值
	 * @param authId 赋给实体对象的权限ID值
	 */
	@SuppressWarnings("unchecked")
	public <T extends IEntityWithRelationMany2Many> void grantAuthority(
			Class<T> entityWithRelationMany2ManyClass,
			Long entityAId,
			List<Long> authId) {
		getLogicService().grantAuthorityTX(
				entityWithRelationMany2ManyClass, entityAId, authId);
	}

	/**
	 * 撤销实体对象的权限<br>
	 *
	 * @tparam T 实现抽象实体类
	 * @param entityWithRelationMany2ManyClass 实体类，继承继承抽象实体类
	 * @param entityAKey 赋给权限实体对象的业务keyColumn值
	 * @param authKeys 实体对象要撤销的权限keyColumn值
	 */
	@SuppressWarnings("unchecked")
	public <T extends IEntityWithRelationMany2Many> void revokeAuthority(
			Class<T> entityWithRelationMany2ManyClass,
			String entityAKey, String... authKeys) {
		// Per the interface doc, null keys revoke every authority of the entity, while an empty
		// array means something else. Calling this with no keys passes an empty array, so revoking
		// all needs an explicit (String[]) null.
		getLogicService().revokeAuthorityTX(
				entityWithRelationMany2ManyClass, entityAKey, authKeys);
	}

	/**
	 * 撤销实体对象的权限<br>
	 *
	 * @tparam T 实现抽象实体类
	 * @param entityWithRelationMany2ManyClass 实体类，继承继承抽象实体类
	 * @param entityAId 赋给权限实体对象的业务ID值
	 * @param authIds 实体对象要撤销的权限ID值
	 */
	@SuppressWarnings("unchecked")
	public <T extends IEntityWithRelationMany2Many> void revokeAuthority(
			Class<T> entityWithRelationMany2ManyClass,
			Long entityAId,
			Long... authIds) {
		// Same rule as the key form: to revoke all, pass (Long[]) null; omitting the ids sends an
		// empty array.
		getLogicService().revokeAuthorityTX(
				entityWithRelationMany2ManyClass, entityAId, authIds);
	}

	/**
	 * 撤销实体对象的权限<br>
	 *
	 * @tparam T 实现抽象实体类
	 * @param entityWithRelationMany2ManyClass 实体类，继承继承抽象实体类
	 * @param entityAKey 赋给权限实体对象的业务keyColumn值
	 * @param authKeys 实体对象要撤销的权限keyColumn值
	 */
	@SuppressWarnings("unchecked")
	public <T extends IEntityWithRelationMany2Many> void revokeAuthority(
			Class<T> entityWithRelationMany2ManyClass,
			String entityAKey, List<String> authKeys) {
		// A null list revokes all of the entity's authorities; an empty list does not.
		getLogicService().revokeAuthorityTX(
				entityWithRelationMany2ManyClass, entityAKey, authKeys);
	}

	/**
	 * 撤销实体对象的权限<br>
	 *
	 * @tparam T 实现抽象实体类
	 * @param entityWithRelationMany2ManyClass 实体类，继承继承抽象实体类
	 * @param entityAId 赋给权限实体对象的业务ID值
	 * @param authIds 实体对象要撤销的权限ID值
	 */
	@SuppressWarnings("unchecked")
	public <T extends IEntityWithRelationMany2Many> void revokeAuthority(
			Class<T> entityWithRelationMany2ManyClass,
			Long entityAId,
			List<Long> authIds) {
		// A null list revokes all of the entity's authorities; an empty list does not.
		getLogicService().revokeAuthorityTX(
				entityWithRelationMany2ManyClass, entityAId, authIds);
	}

	/**
	 * 重置权限（删除已经赋予的权限，改为传入值）<br>
	 * 与赋予权限的不同的是，MAPPING表保证不重复。而赋予则不一定，因此赋予将会追累并抛出重复异常
	 *
	 * @tparam T 实现抽象实体类
	 * @param entityWithRelationMany2ManyClass 实体类，继承继承抽象实体类
	 * @param entityAKey 关联实体维护的业务keyColumn值
	 * @param authKeys 赋给实体对象的权限keyColumn值
	 */
	@SuppressWarnings("unchecked")
	public <T extends IEntityWithRelationMany2Many> void resetAuthority(
			Class<T> entityWithRelationMany2ManyClass,
			String entityAKey, String... authKeys) {
		// This replaces the entity's whole authority set. Per the interface doc it does not throw
		// on duplicates the way grant does.
		getLogicService().resetAuthorityTX(
				entityWithRelationMany2ManyClass, entityAKey, authKeys);
	}

	/**
	 * 重置权限（删除已经赋予的权限，改为传入值）<br>
	 * 与赋予权限的不同的是，MAPPING表保证不重复。而赋予则不一定，因此赋予将会追累并抛出重复异常
	 *
	 * @tparam T 实现抽象实体类
	 * @param entityWithRelationMany2ManyClass 实体类，继承继承抽象实体类
	 * @param entityAKey 关联实体维护的业务keyColumn值
	 * @param authKeys 赋给实体对象的权限keyColumn值
	 */
	@SuppressWarnings("unchecked")
	public <T extends IEntityWithRelationMany2Many> void resetAuthority(
			Class<T> entityWithRelationMany2ManyClass,
			String entityAKey, List<String> authKeys) {
		getLogicService().resetAuthorityTX(
				entityWithRelationMany2ManyClass, entityAKey, authKeys);
	}

	/**
	 * 重置权限（删除已经赋予的权限，改为传入值）<br>
	 * 与赋予权限的不同的是，MAPPING表保证不重复。而赋予则不一定，因此赋予将会追累并抛出重复异常
	 *
	 * @tparam T 实现抽象实体类
	 * @param entityWithRelationMany2ManyClass 实体类，继承继承抽象实体类
	 * @param entityAId 关联实体维护的业务keyId值
	 * @param authIds 赋给实体对象的权限keyId值
	 */
	@SuppressWarnings("unchecked")
	public <T extends IEntityWithRelationMany2Many> void resetAuthority(
			Class<T> entityWithRelationMany2ManyClass,
			Long entityAId,
			Long... authIds) {
		// Omitting authIds passes an empty array, which resets to the set given by that array.
		getLogicService().resetAuthorityTX(
				entityWithRelationMany2ManyClass, entityAId, authIds);
	}

	/**
	 * 重置权限（删除已经赋予的权限，改为传入值）<br>
	 * 与赋予权限的不同的是，MAPPING表保证不重复。而赋予则不一定，因此赋予将会追累并抛出重复异常
	 *
	 * @tparam T 实现抽象实体类
	 * @param entityWithRelationMany2ManyClass 实体类，继承继承抽象实体类
	 * @param entityAId 关联实体维护的业务keyId值
	 * @param authIds 赋给实体对象的权限keyId值
	 */
	@SuppressWarnings("unchecked")
	public <T extends IEntityWithRelationMany2Many> void resetAuthority(
			Class<T> entityWithRelationMany2ManyClass,
			Long entityAId,
			List<Long> authIds) {
		getLogicService().resetAuthorityTX(
				entityWithRelationMany2ManyClass, entityAId, authIds);
	}
}
