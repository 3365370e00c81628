/*
 * Query condition for posts that adds where-clauses by thread id, author id, a list of post ids,
 * or a single floor index to match or exclude.
 */
package pelvevio.post;

import java.util.List;

import luna.data.condition.ConditionHibernateAbstract;

/**
 * 查询
 */
public class PelveVioPostCondition extends
		ConditionHibernateAbstract<PelveVioPost> {
	/**
	 * 与帖子id相等
	 * 
	 * @param tid
	 */
	public void eqThreadId(Long tid) {
		addWhereCondition(eq("pelveVioThreadId", tid));
	}
	
	/**
	 * 与发帖用户id相等
	 * 
	 * @param uid
	 */
	public void eqPostUser(Long uid) {
		addWhereCondition(eq("userId", uid));
	}

	public void inId(List<Long> postIds) {
		addWhereCondition(in("pelveVioPostId", postIds));
	}

	/**
	 * 与floor列表中的值相等
	 * 
	 * @param index
	 */
	public void eqFloorIndex(Integer index) {
		// A one-element IN list, so it matches exactly that floor.
		addWhereCondition(in("floorIndex", new Integer[] { index }));
	}
	
	public void notFloorIndex(int value) {
		// Excludes one floor; callers pass 0 to drop a thread's first post.
		addWhereCondition(notIn("floorIndex", new Integer[] { value }));
	}
}
