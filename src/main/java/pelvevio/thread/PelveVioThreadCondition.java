/*
 * Builds Hibernate thread queries by adding where fragments. Typed helpers use the eq, in, notIn,
 * like and gt builders, while others append raw text that has its own "and" prefix and order by
 * clauses. getNoReadCount and queryAll replace the whole statement through setSqlAll.
 */
package pelvevio.thread;

import java.util.List;

import luna.data.condition.ConditionHibernateAbstract;

public class PelveVioThreadCondition extends ConditionHibernateAbstract<PelveVioThread> {

	public void eqPlateId(Long plateId){
		addWhereCondition(eq("pelveVioPlateId",plateId));
	}
	
	public void inId(List<Long> threadId){
		addWhereCondition(in("pelveVioThreadId",threadId));
	}
	
	public void eqUserId(Long uid){
		addWhereCondition(eq("userId",uid));
	}
	
	public void notInNoRead(int value){
		// Wraps the single value in an array; for example, 0 leaves out threads with no unread
		// count.
		addWhereCondition(notIn("noReadCount",new Integer[]{value}));
	}
	
	public void getNoReadCount(Long uid){
		// Sums the unread counts of one user, with the id formatted into the text.
		String sql = String.format("select sum(noReadCount) FROM PelveVioThread WHERE userId = %1$s ",uid);
		this.setSqlAll(sql);
	}
	
	public void likeTitle(String value){
		addWhereCondition(like("title",value));
	}
	
	public void inUserId(List<Long> userIds){
		addWhereCondition(in("userId",userIds));
	}
	
	public void eqThreadType(int value){
		addWhereCondition(eq("threadType",Integer.valueOf(value)));
	}
	
	public void notInThreadType(int value){
		addWhereCondition(notIn("threadType",new Integer[]{value}));
	}
	
	public void inThreadType(int value,int value2){
		addWhereCondition(in("threadType",new Integer[]{value,value2}));
	}
	
	public void gtPostCount(int value){
		addWhereCondition(gt("postCount",Integer.valueOf(value)));
	}
	
	public void gtEliteThreads(int value1,int value2){
		// Matches threads of either of the two given types.
		addWhereCondition(String.format("and (threadType = %1$s or threadType = %2$s)", value1,value2));
	}
	
	
	public void queryThreads(Long pid){		
		// Puts threads of type 1 or 3 first, because sorting the boolean in descending order
		// places true first; ties are ordered by latest update.
		addWhereCondition(String.format("and pelveVioPlateId=%1$s order by threadType=1 or threadType=3 desc,lastUpdateLong desc", pid));
	}
	
	public void queryMyThreads(Long uid){		
		// Threads with noReadCount equal to 1 come first, then the most recently updated.
		addWhereCondition(String.format("and userId=%1$s order by noReadCount=1 desc,lastUpdateLong desc", uid));
	}

	public void userMakeThreadRank(int count){
		// Gives one row per user, ranked by thread count, with count setting the page size.
		addWhereCondition("group by userId order by count(pelveVioThreadId) desc");
		setCountInPage(count);
	}
	
	public void queryAll(){
		// Replaces the statement with a select over the whole table, ordered like queryThreads.
		String sql =String.format("SELECT * "
				+"\tFROM PelveVioThread pelveVioThread "
				+"\torder by pelveVioThread.threadType = 1 or pelveVioThread.threadType=3 desc,pelveVioThread.lastUpdateLong desc ",getWhere());
		this.setSqlAll(sql);
	}
	
}
