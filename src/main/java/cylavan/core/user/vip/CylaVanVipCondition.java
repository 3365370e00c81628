/*
 * Query builder for CylaVanVip rows. Each filter method adds one where fragment on a stored column
 * name, and the fragments combine in the order they are called. Two query methods replace the
 * whole SQL through setSqlAll with a grouped aggregate: the latest end date per user, or the
 * available VIP count per service.
 */
package cylavan.core.user.vip;

import java.util.Date;
import java.util.List;

import luna.core.bizz.basicdata.user.ConditionUser;
import luna.util.ArrayUtil;
import luna.util.DateUtil;

public class CylaVanVipCondition extends ConditionUser<CylaVanVip>{
	
	
	public void inIds(List<Long> ids) {
		this.addWhereCondition(this.in("cylaVanVipId", ids));
	}
	
	/**
	 * @param state
	 */
	public void eqState(VipState state) {
		this.addWhereCondition(this.eq("stateInt", state.getValue()));
	}


	/**
	 * @param states
	 */
	public void inState(VipState... states) {
		// The varargs states become a list, and then the "_value" field of each enum is pulled
		// into the int list that the stateInt column is compared with.
		List<VipState> stateList = ArrayUtil.toList(states);
		List<Integer> stateValues = ArrayUtil.toList("_value",stateList);
		this.addWhereCondition(this.in("stateInt", stateValues));
	}
	
	/**
	 * @param time
	 */
	public void ltEndDate(Date time) {
		this.addWhereCondition(this.lt("endDateLong", DateUtil.getDateLong(time)));
	}
	/**
	 * @param serviceId
	 */
	public void eqServiceId(Long serviceId) {
		this.addWhereCondition(this.eq("serviceId", serviceId));
	}
	
	public void orderByDescBeginDate () {
		this.orderByDesc("beginDateLong");
	}

	
	/**
	 * @param userIds
	 */
	public void queryUserVipEndDate(List<Long> userIds) {
		
		// With an empty id list, setSqlAll is never called and the condition is left unchanged.
		if (!userIds.isEmpty()) {
			List<Integer> states = ArrayUtil.toListValue(new VipState[] {VipState.AVAILABLE,VipState.RENEWAL});
			
			// For each user, this returns the largest endDateLong among AVAILABLE and RENEWAL
			// records. "where 1=1" lets both formatted fragments follow directly, with no special
			// handling for the first one.
			String sql = String.format(""
					+ "select "
					+ "\tcylaVanVip.userId, "
					+ "\tmax(cylaVanVip.endDateLong) as endDateLong "
					+ "from "
					+ "CylaVanVip cylaVanVip "
					+ "where 1=1 "
					+ "%1$s"
					+ " %2$s "
					+ "group by "
					+ "cylaVanVip.userId "
					+ "",
					this.in("userId", userIds),
					this.in("stateInt", states)
					);
			this.setSqlAll(sql);
			
			
			
		}
		
	}
	
	
	public void queryAllVipCount(List<Long> serviceIds) {
		if (! serviceIds.isEmpty()) {
			// This counts only AVAILABLE records, grouped per service, for the given service ids.
			String sql = String.format(""
					+ "select "
					+ "\tcylaVanVip.serviceId, "
					+ "\tCOUNT(cylaVanVip.cylaVanVipId) as totalCount "
					+ "from "
					+ "CylaVanVip cylaVanVip "
					+ "where 1=1 "
					+ "%1$s"
					+ " %2$s "
					+ "group by "
					+ "cylaVanVip.serviceId "
					+ "",
					this.in("serviceId", serviceIds),
					this.eq("stateInt", VipState.AVAILABLE.getValue())
					);
			this.setSqlAll(sql);
		}
		
	}

	/**
	 * @param time
	 */
	public void inYear(Date time) {
		// This filters on createdDateLong from the first to the last date of the year that
		// contains the given time.
		Date beginYear = DateUtil.getFirstDateOfYear(time);
		Date engYear = DateUtil.getLastDateOfYear(time);
		this.addWhereCondition(this.between("createdDateLong", DateUtil.getDateLong(beginYear), DateUtil.getDateLong(engYear)));
	}
	/**
	 * @param achieveType
	 */
	public void eqVipAchieveType(VipAchieveType achieveType) {
		this.addWhereCondition(this.eq("vipAchieveTypeInt", achieveType.getValue()));
	}
	

	
}
