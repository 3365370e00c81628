/*
 * Adds name and phone filters to a user query condition. Each method appends one more clause
 * through the inherited addWhereCondition, so several calls on one condition stack their filters.
 */
package luna.core.bizz.basicdata.user;

public abstract class LunaUserConditionBase<T extends LunaUserBase>
		extends ConditionUser<T> {

	public void eqName(String name) {
		addWhereCondition(eq("name", name));
	}

	public void eqPhone(String phone) {
		addWhereCondition(eq("phone", phone));
	}

	public void likePhone(String phone) {
		addWhereCondition(like("phone", phone));
	}

	public void likePostPhone(String phone) {
		addWhereCondition(likePost("phone", phone));
	}

	public void likeName(String name) {
		addWhereCondition(like("name", name));
	}

	public void likePostName(String name) {
		addWhereCondition(likePost("name", name));
	}

	/**
	 * 加入精确匹配起始字符串的查询条件
	 * @param name 用户名
	 */
	public void likePreName(String name) {
		addWhereCondition(likePre("name", name));
	}
}
