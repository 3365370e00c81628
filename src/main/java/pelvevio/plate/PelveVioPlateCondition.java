/*
 * Query-condition builder for plate lookups; each method adds one where clause on a mapped plate
 * property, either equality on the file or plate id or membership of the plate id in a list or
 * set.
 */
package pelvevio.plate;

import java.util.List;
import java.util.Set;

import luna.data.condition.ConditionHibernateAbstract;

public class PelveVioPlateCondition extends ConditionHibernateAbstract<PelveVioPlate> {

	public void inId(List<Long> plateId){
		this.addWhereCondition(in("pelveVioPlateId", plateId));
	}

	public void eqFiledId(Long filedId){
		addWhereCondition(eq("userFileId", filedId));
	}

	public void inIds(Set<Long> setplateId){
		addWhereCondition(in("pelveVioPlateId", setplateId));
	}

	public void eqPlateId(Long id){
		addWhereCondition(eq("pelveVioPlateId", id));
	}

}
