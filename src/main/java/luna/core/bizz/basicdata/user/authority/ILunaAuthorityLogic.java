package luna.core.bizz.basicdata.user.authority;

import java.util.List;

import luna.core.bizz.basicdata.user.relation.IEntityWithRelationMany2Many;
import luna.core.bizz.basicdata.user.relation.ILogicRelationForEntityB;

/**
 * 权限逻辑接口
 */
public interface ILunaAuthorityLogic
		extends ILogicRelationForEntityB<LunaAuthority> {

	/**
	 * 根据权限编码获取权限实体
	 *
	 * @return 返回保存好的权限实体，若无则返回null
	 */
	public LunaAuthority getLunaAuthorityBy(String authKey);

	/**
	 * 查询这个权限编码是否存在
	 *
	 * @return 存在返回true
	 */
	public boolean existAuthority(String authKey);

	/**
	 * 根据权限ID查询这个权限是否存:注意：通过权限对象的id字段查询是否存在于数据库，而不是判断是否存在对象列表里面
	 *
	 * @return 存在返回true
	 */
	public boolean existAuthority(Long authId);

	/**
	 * 获取系统中所有的权限列表
	 */
	public List<LunaAuthority> getAllAuthorities();

	/**
	 * 根据权限编码[集]查询所有的权限对象
	 */
	public List<LunaAuthority> getLunaAuthoritiesByKey(String... authKeys);

	/**
	 * 根据权限编码[集]查询所有的权限对象
	 */
	public List<LunaAuthority> getLunaAuthoritiesByKey(
			List<String> authKeys);

	/**
	 * 根据权限ID查询所有的权限对象
	 */
	public List<LunaAuthority> getLunaAuthoritiesById(Long... authIds);

	/**
	 * 根据权限ID查询所有的权限对象
	 */
	public List<LunaAuthority> getLunaAuthoritiesById(
			List<Long> authIds);

	/**
	 * 赋予权限给一个实体对象<br>
	 *
	 * @tparam T 实现抽象实体类
	 * @param entityRelation 实体类，继承继承抽象实体类
	 * @param entityKey 赋给权限实体对象的业务keyColumn值
	 * @param authKeys 赋给实体对象的权限keyColumn值
	 */
	public <T extends IEntityWithRelationMany2Many> void grantAuthorityTX(
			Class<T> entityRelation,
			String entityKey,
			String... authKeys);

	/**
	 * 赋予权限给一个实体对象<br>
	 *
	 * @tparam T 实现抽象实体类
	 * @param entityRelation 实体类，继承继承抽象实体类
	 * @param entityKey 赋给权限实体对象的业务keyColumn值
	 * @param authKeys 赋给实体对象的权限keyColumn值
	 */
	public <T extends IEntityWithRelationMany2Many> void grantAuthorityTX(
			Class<T> entityRelation,
			String entityKey,
			List<String> authKeys);

	/**
	 * 赋予权限给一个实体对象<br>
	 *
	 * @tparam T 实现抽象实体类
	 * @param entityRelation 实体类，继承继承抽象实体类
	 * @param entityId 赋给权限实体对象的业务ID值
	 * @param authIds 赋给实体对象的权限ID值
	 */
	public <T extends IEntityWithRelationMany2Many> void grantAuthorityTX(
			Class<T> entityRelation,
			Long entityId,
			Long... authIds);

	/**
	 * 赋予权限给一个实体对象<br>
	 *
	 * @tparam T 实现抽象实体类
	 * @param entityRelation 实体类，继承继承抽象实体类
	 * @param entityDataIds 赋给权限实体对象的业务ID值
	 * @param authIds 赋给实体对象的权限ID值
	 */
	public <T extends IEntityWithRelationMany2Many> void grantAuthorityTX(
			Class<T> entityRelation,
			Long entityDataIds,
			List<Long> authIds);

	/**
	 * 撤销实体对象的权限<br>
	 * 撤销的权限实体视传入的authKeys而定：<br>
	 * ①如果authKeys为null<br>
	 * 那么表示撤销这个实体的所有权限<br>
	 * ② 反之authKeys不为null,如果没有长度（长度为0）<br>
	 * 那么表示撤销实体对象没有权限集的权限<br>
	 * 如果有长度<br>
	 * 那么只撤销传入的权限<br>
	 *
	 * @tparam T 实现抽象实体类
	 * @param entityRelation 实体类，继承继承抽象实体类
	 * @param entityKey 赋给权限实体对象的业务keyColumn值
	 * @param authKeys 实体对象要撤销的权限keyColumn值(可空)
	 */
	public <T extends IEntityWithRelationMany2Many> void revokeAuthorityTX(
			Class<T> entityRelation,
			String entityKey,
			String... authKeys);

	/**
	 * 撤销实体对象的权限<br>
	 * 撤销的权限实体视传入的authIds而定：<br>
	 * ①如果authIds为null<br>
	 * 那么表示撤销这个实体的所有权限<br>
	 * ② 反之authIds不为null,如果没有长度（长度为0）<br>
	 * 那么表示撤销实体对象没有权限集的权限<br>
	 * 如果有长度<br>
	 * 那么只撤销传入的权限<br>
	 *
	 * @tparam T 实现抽象实体类
	 * @param entityRelation 实体类，继承继承抽象实体类
	 * @param entityId 赋给权限实体对象的业务ID值
	 * @param authIds 实体对象要撤销的权限ID值（可空）
	 */
	public <T extends IEntityWithRelationMany2Many> void revokeAuthorityTX(
			Class<T> entityRelation,
			Long entityId,
			Long... authIds);

	/**
	 * 撤销实体对象的权限<br>
	 * 撤销的权限实体视传入的authKeys而定：<br>
	 * ①如果authKeys为null<br>
	 * 那么表示撤销这个实体的所有权限<br>
	 * ② 反之authKeys不为null,如果没有长度（长度为0）<br>
	 * 那么表示撤销实体对象没有权限集的权限<br>
	 * 如果有长度<br>
	 * 那么只撤销传入的权限<br>
	 *
	 * @tparam T 实现抽象实体类
	 * @param entityRelation 实体类，继承继承抽象实体类
	 * @param entityKey 赋给权限实体对象的业务keyColumn值
	 * @param authKeys 实体对象要撤销的权限keyColumn值(可空)
	 */
	public <T extends IEntityWithRelationMany2Many> void revokeAuthorityTX(
			Class<T> entityRelation,
			String entityKey,
			List<String> authKeys);

	/**
	 * 撤销实体对象的权限<br>
	 * 撤销的权限实体视传入的authIds而定：<br>
	 * ①如果authIds为null<br>
	 * 那么表示撤销这个实体的所有权限<br>
	 * ② 反之authIds不为null,如果没有长度（长度为0）<br>
	 * 那么表示撤销实体对象没有权限集的权限<br>
	 * 如果有长度<br>
	 * 那么只撤销传入的权限<br>
	 *
	 * @tparam T 实现抽象实体类
	 * @param entityRelation 实体类，继承继承抽象实体类
	 * @param entityDataIds 赋给权限实体对象的业务ID值
	 * @param authIds 实体对象要撤销的权限ID值(可空)
	 */
	public <T extends IEntityWithRelationMany2Many> void revokeAuthorityTX(
			Class<T> entityRelation,
			Long entityDataIds,
			List<Long> authIds);

	/**
	 * 重置权限（删除已经赋予的权限，改为传入值）<br>
	 * 与赋予权限的不同的是，MAPPING表保证不重复。而赋予则不一定，因此赋予将会追累并抛出重复异常
	 *
	 * @tparam T 实现抽象实体类
	 * @param entityRelation 实体类，继承继承抽象实体类
	 * @param entityDataIds 关联实体维护的业务keyColumn值
	 * @param authKeys 赋给实体对象的权限keyColumn值
	 */
	public <T extends IEntityWithRelationMany2Many> void resetAuthorityTX(
			Class<T> entityRelation,
			String entityDataIds,
			String... authKeys);

	/**
	 * 重置权限（删除已经赋予的权限，改为传入值）<br>
	 * 与赋予权限的不同的是，MAPPING表保证不重复。而赋予则不一定，因此赋予将会追累并抛出重复异常
	 *
	 * @tparam T 实现抽象实体类
	 * @param entityRelation 实体类，继承继承抽象实体类
	 * @param entityDataIds 关联实体维护的业务keyColumn值
	 * @param authKeys 赋给实体对象的权限keyColumn值
	 */
	public <T extends IEntityWithRelationMany2Many> void resetAuthorityTX(
			Class<T> entityRelation,
			String entityDataIds,
			List<String> authKeys);

	/**
	 * 重置权限（删除已经赋予的权限，改为传入值）<br>
	 * 与赋予权限的不同的是，MAPPING表保证不重复。而赋予则不一定，因此赋予将会追累并抛出重复异常
	 *
	 * @tparam T 实现抽象实体类
	 * @param entityRelation 实体类，继承继承抽象实体类
	 * @param entityDataIds 关联实体维护的业务keyId值
	 * @param authIds 赋给实体对象的权限keyId值
	 */
	public <T extends IEntityWithRelationMany2Many> void resetAuthorityTX(
			Class<T> entityRelation,
			Long entityDataIds,
			Long... authIds);

	/**
	 * 重置权限（删除已经赋予的权限，改为传入值）<br>
	 * 与赋予权限的不同的是，MAPPING表保证不重复。而赋予则不一定，因此赋予将会追累并抛出重复异常
	 *
	 * @tparam T 实现抽象实体类
	 * @param entityRelation 实体类，继承继承抽象实体类
	 * @param entityDataIds 关联实体维护的业务keyId值
	 * @param authIds 赋给实体对象的权限keyId值
	 */
	public <T extends IEntityWithRelationMany2Many> void resetAuthorityTX(
			Class<T> entityRelation,
			Long entityDataIds,
			List<Long> authIds);
}
