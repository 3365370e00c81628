/*
 * Query builder for transform rows: each method adds one equality test or ordering to the
 * inherited condition and returns it cast back to this type so calls can be chained. The property
 * names passed to eq match the getter-derived properties of LunaStateTransform, so renaming a
 * getter requires renaming the string here.
 */
package luna.core.designpatterns.state;

import luna.data.condition.ConditionHibernateAbstract;

public class LunaStateTransformCondition extends ConditionHibernateAbstract<LunaStateTransform> {

	
	/**
	 * LunaStateTransformLogic never calls these with null; it skips null keys first.
	 */
	public LunaStateTransformCondition eqReferenceValue1(final Long referenceValue1){
		return (LunaStateTransformCondition) addWhereCondition(eq("referenceValue1", referenceValue1));
	}
	
	public LunaStateTransformCondition eqReferenceValue2(final Long referenceValue2){
		return (LunaStateTransformCondition) addWhereCondition(eq("referenceValue2", referenceValue2));
	}	
	
	public LunaStateTransformCondition eqReferenceValue3(final Long referenceValue3){
		return (LunaStateTransformCondition) addWhereCondition(eq("referenceValue3", referenceValue3));
	}
	
	public LunaStateTransformCondition eqReferenceValue4(final Long referenceValue4){
		return (LunaStateTransformCondition) addWhereCondition(eq("referenceValue4", referenceValue4));
	}
		
	public LunaStateTransformCondition eqReferenceValue5(final Long referenceValue5){
		return (LunaStateTransformCondition) addWhereCondition(eq("referenceValue5", referenceValue5));
	}

	public LunaStateTransformCondition eqReferenceString1(final String referenceString) {
		return (LunaStateTransformCondition) this.addWhereCondition(eq("referenceString1", referenceString));
	}
	public LunaStateTransformCondition eqReferenceString2(final String referenceString) {
		return (LunaStateTransformCondition) this.addWhereCondition(eq("referenceString2", referenceString));
	}	
	public LunaStateTransformCondition eqReferenceString3(final String referenceString) {
		return (LunaStateTransformCondition) this.addWhereCondition(eq("referenceString3", referenceString));
	}	

	/**
	 * Sorts by id, highest first; LunaStateTransformLogic relies on this to treat the first match
	 * as the latest record.
	 */
	public LunaStateTransformCondition orderByDescLunaStateTransformId(){
		return (LunaStateTransformCondition) orderByDesc("lunaStateTransformId");
	}
}
