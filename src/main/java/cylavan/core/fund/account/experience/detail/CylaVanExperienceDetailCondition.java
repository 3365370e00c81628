/*
 * Builds query conditions for experience-fund records on top of the user condition. Each method
 * turns an enum or Date argument into the int or long value stored in the entity's columns.
 */
package cylavan.core.fund.account.experience.detail;

import java.util.Date;
import java.util.List;

import luna.core.bizz.basicdata.user.ConditionUser;
import luna.util.ArrayUtil;
import luna.util.DateUtil;

public class CylaVanExperienceDetailCondition extends ConditionUser<CylaVanExperienceDetail>{


	public void eqState(ExperienceDetailState state) {
		addWhereCondition(eq("experienceDetailStateInt", state.getValue()));
	}
	
	public void eqType(ExperienceDetailType type){
		addWhereCondition(eq("experienceDetailTypeInt",type.getValue()));
	}
	
	public void ltEqRecycleDate(Date time){
		// Inclusive bound: matches rows whose recycle time is at or before the given time.
		addWhereCondition(ltEq("recycleDateLong",DateUtil.getDateLong(time)));
	}
	
	public void ltEqDisabledDate(Date time){
		addWhereCondition(ltEq("disabledDateLong",DateUtil.getDateLong(time)));
	}
	
	/**
	 * Converts the states to their stored ints by reading each constant's _value field, so the
	 * comparison uses the same ints the entity stores.
	 */
	public void notInState(ExperienceDetailState ... states){
		List<ExperienceDetailState> statesList = ArrayUtil.toList(states);
		List<Integer> stateInts = ArrayUtil.toList("_value", statesList);
		addWhereCondition(notIn("experienceDetailStateInt", stateInts));
	}
	
	public void inState(ExperienceDetailState ... states){
		List<ExperienceDetailState> statesList = ArrayUtil.toList(states);
		List<Integer> stateInts = ArrayUtil.toList("_value", statesList);
		addWhereCondition(in("experienceDetailStateInt", stateInts));
	}

	/**
	 * Puts the latest disabled date first.
	 */
	public void orderByDescDisabledDate() {
		orderByDesc("disabledDateLong");
	}

}
