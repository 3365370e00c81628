/*
 * Query-condition base for entities that reference a user, adding where clauses on the user id
 * column. The column name comes from getUserIdCollumnName, which subclasses override, and the
 * constructor already uses it to set the URL parameter key column. Name searches filter that
 * column by a subquery against the user detail table or the runtime user table. Search text is
 * passed through getColumnHolder.
 */
package luna.core.bizz.basicdata.user;

import java.util.List;

import luna.core.bizz.basicdata.user.runtime.RuntimeUserService;
import luna.data.IEntity;
import luna.data.condition.ConditionHibernateAbstract;
import luna.util.DbUtil;
import luna.util.StrUtil;

public abstract class ConditionUser<T extends IEntity> extends ConditionHibernateAbstract<T>{
	/**
	 * Calls the overridable column-name method during construction, so an override must not depend
	 * on subclass fields.
	 */
	public ConditionUser() {
		setUrlParamKeyColumn(getUserIdCollumnName());
	}
	
	protected String getUserIdCollumnName(){
		return "userId";
	}

	@Override
	protected void doLikeUrlParamKey(String key) {
		// The trailing % makes this a prefix match: key "zh" becomes "zh%".
		key += "%";
		addWhereCondition(
				RuntimeUserService.getInUserIdWhereCondition(
				getColumnWithTableAlias(getUrlParamKeyColumn(),getTableAlias()), 
				getColumnHolder("userKey", key)));
	}
	
	public void eqUserId(Long userId){
		addWhereCondition(eq(getUserIdCollumnName(), userId));
	}
	
	public void inUserId(Long... userIds){
		addWhereCondition(in(getUserIdCollumnName(),userIds));
	}
	
	public void inUserId(List<Long> userIds){
		addWhereCondition(in(getUserIdCollumnName(),userIds));
	}
	
	public void likeRealName(String realName){
		likeRealName(realName,getUserIdCollumnName());
	}
	
	/**
	 * Blank text adds nothing. Otherwise it keeps only ids whose LunaUserDetail realName contains
	 * the text anywhere.
	 */
	public void likeRealName(String realName,String userIdField){
		if(StrUtil.hasText(realName)){
			addWhereCondition(String.format(" and %1$s in ("
					+"\t\tselect lunaUserDetail.userId "
					+"\t\tfrom LunaUserDetail lunaUserDetail "
					+"\t\twhere lunaUserDetail.realName like %2$s) ",
					getColumnWithTableAlias(userIdField),
					getColumnHolder("realName", "%"+realName+"%")));
		}
	}
	
	public void likeUserame(String username){
		likeUserame(username,getUserIdCollumnName());
	}
	
	/**
	 * The alias, table and primary key all come from the runtime user class, so the subquery
	 * follows whichever user entity is configured.
	 */
	public void likeUserame(String username,String userIdField){
		if(StrUtil.hasText(username)){
			Class userClazz = RuntimeUserService.getRuntimeUserClass();
			addWhereCondition(String.format(" and %1$s in ("
					+"\t\tselect %2$s.%5$s "
					+"\t\tfrom %3$s %2$s "
					+"\t\twhere %2$s.name like %4$s) ",
					getColumnWithTableAlias(userIdField),
					DbUtil.getTableAlias(userClazz),
					DbUtil.getTableName(userClazz),
					getColumnHolder("name", "%"+username+"%"),
					DbUtil.getPrimaryKey(userClazz)));
		}
	}
}
