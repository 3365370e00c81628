/*
 * Query condition for letters: adds equality filters on receiver id and on read state.
 */
package pelvevio.letter;

import luna.data.condition.ConditionHibernateAbstract;

public class PelveVioLetterCondition extends ConditionHibernateAbstract<PelveVioLetter>{

	public void eqUserId(Long uid) {
		this.addWhereCondition(eq("receiverId", uid));
	}
	public void eqReadType(int readType) {
		this.addWhereCondition(eq("readType", readType));
	}
	
}
