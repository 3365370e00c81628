/*
 * Query condition for service bonus records that adds filters on created date and customer ids and
 * builds raw aggregate SQL. Each aggregate method first adds its WHERE filters, then formats the
 * collected clause from getWhere into the SQL and stores it with setSqlAll, so the filters must be
 * in place before the format call. The VIP count query reads CylaVanVip instead and builds its own
 * filter fragments.
 */
package cylavan.core.user.service.bonus;

import java.util.Date;
import java.util.List;

import luna.core.bizz.basicdata.user.ConditionUser;
import luna.util.DateUtil;

import cylavan.core.user.vip.VipState;

public class CylaVanServiceBonusCondition extends
		ConditionUser<CylaVanServiceBonus> {

	public void ltCreatedDate(Date time) {
		// Dates are compared through their long form, which is how createdDateLong stores them.
		addWhereCondition(lt("createdDateLong", DateUtil.getDateLong(time)));
	}

	public void inCustomerIds(List<Long> userIds) {
		addWhereCondition(in("customerId", userIds));
	}

	public void queryBonusSumGroupByCustomerBonusType(Long serviceUserId, List<Long> customerIds, Date bdate, Date edate) {
		eqUserId(serviceUserId);
		betweenCreatedDate(bdate, edate);
		inCustomerIds(customerIds);

		// Sums the amount per customer and bonus type; for example, two type-1 rows for customer 5
		// of 10.00 and 2.50 yield one row: 5, 1, 12.50.
		String sql = String
				.format(
						"SELECT "
								+ "\tcylaVanServiceBonus.customerId,"
								+ "\tcylaVanServiceBonus.serviceBonusTypeInt, "
								+ "\tSUM(cylaVanServiceBonus.amount) AS amount "
								+ "\tFROM CylaVanServiceBonus cylaVanServiceBonus "
								+ "\t%1$s "
								+ "\tGROUP BY cylaVanServiceBonus.customerId, cylaVanServiceBonus.serviceBonusTypeInt ",
						getWhere());
		setSqlAll(sql);
	}

	public void queryBonusSumGroupByServices(List<Long> serviceUserIds, Date bdate, Date edate) {
		inUserId(serviceUserIds);
		betweenCreatedDate(bdate, edate);

		// Each row gives a service user, a bonus type, the number of bonus records and their
		// summed amount within the date range.
		String sql = String
				.format(
						"SELECT "
								+ "\tcylaVanServiceBonus.userId,"
								+ "\tcylaVanServiceBonus.serviceBonusTypeInt, "
								+ "\tCOUNT(cylaVanServiceBonus.cylaVanServiceBonusId) AS totalCount, "
								+ "\tSUM(cylaVanServiceBonus.amount) AS amount "
								+ "\tFROM CylaVanServiceBonus cylaVanServiceBonus "
								+ "\t%1$s "
								+ "\tGROUP BY cylaVanServiceBonus.userId, cylaVanServiceBonus.serviceBonusTypeInt ",
						getWhere());
		setSqlAll(sql);
	}
	
	public void queryFirstBonusDateGroupByCustomer(List<Long> customerIds) {
		inCustomerIds(customerIds);
		
		// MIN over createdDateLong gives each listed customer's earliest bonus time.
		String sql = String
				.format(
						"SELECT "
						+ "\tcylaVanServiceBonus.customerId,"
						+ "\tMIN(cylaVanServiceBonus.createdDateLong) AS createdDateLong "
						+ "\tFROM CylaVanServiceBonus cylaVanServiceBonus "
						+ "\t%1$s "
						+ "\tGROUP BY cylaVanServiceBonus.customerId",
						getWhere());
		setSqlAll(sql);
	}

	public void queryAllVipCount(List<Long> serviceIds) {
		// With an empty id list nothing is set, so the condition keeps whatever SQL it had.
		// Otherwise the in and eq fragments follow where 1=1 directly, and only VIP rows in the
		// AVAILABLE state are counted per serivceId.
		if (!serviceIds.isEmpty()) {
			String sql = String.format(
					"select "
							+ "\tcylaVanVip.serivceId, "
							+ "\tCOUNT(cylaVanVip.cylaVanVipId) as totalCount from CylaVanVip cylaVanVip where 1=1 "
							+ "%1$s %2$s group by cylaVanVip.serivceId ",
					in("serivceId", serviceIds),
					eq("stateInt", VipState.AVAILABLE.getValue()));
			setSqlAll(sql);
		}
	}

}
