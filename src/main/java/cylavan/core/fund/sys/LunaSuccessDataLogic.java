/*
 * Builds statistics on successful borrowings by year or by month. Each period is turned into a
 * begin and end date, and one borrow condition query returns the count and total amount. The
 * results are wrapped in SuccessData with a label such as "3月". The list methods step forward from
 * a start date and stop once they pass the current year or month.
 */
package cylavan.core.fund.sys;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.core.logic.LogicAbstract;
import luna.data.EntityAbstract;
import luna.util.DateUtil;
import luna.util.DbUtil;

import cylavan.core.borrowing.borrow.CylaVanBorrowCondition;

import org.springframework.stereotype.Service;

/**   
 * 成功标的统计数据逻辑实现类<br>
 *    
 */
@Service("iLunaSuccessDataLogic")
public class LunaSuccessDataLogic extends LogicAbstract<EntityAbstract> implements ILunaSuccessDataLogic
{

	/**
	 * Steps a year at a time from beginYear through the current year inclusive; a start two years
	 * back gives three entries, and a start in a future year gives an empty list.
	 */
	@Override
	public List<SuccessData> getYearDatas(Date beginYear)
	{
		List<SuccessData> target = new ArrayList<SuccessData>();
		String currentYear = DateUtil.getDateString(new Date(), "yyyy");
		Date time = beginYear;
		while (true)
		{
			String year = DateUtil.getDateString(time, "yyyy");
			if (Integer.valueOf(year) > Integer.valueOf(currentYear))
				break;
			SuccessData borrowData = getYearData(time);
			borrowData.setDateNote(year + "年");
			target.add(borrowData);
			time = DateUtil.addYear(time, 1);
		}
		return target;
	}

	/**
	 * Compares the start-of-day timestamps of the first day of each month, so any day within the
	 * current month is still included; the label adds 1 to DateUtil.getMonth, treating it as
	 * zero-based.
	 */
	@Override
	public List<SuccessData> getMonthDatas(Date beginMonth)
	{
		List<SuccessData> target = new ArrayList<SuccessData>();
		Long currentMont =
				DateUtil.getDateLong(DateUtil.getDayBegin(DateUtil.getFirstDateOfMonth(new Date())));
		Date time = beginMonth;
		while (true)
		{
			Long month =
					DateUtil.getDateLong(DateUtil.getDayBegin(DateUtil.getFirstDateOfMonth(time)));
			int monthNote = DateUtil.getMonth(time) + 1;
			if (month > currentMont)
				break;
			SuccessData borrowData = getMonthData(time);
			borrowData.setDateNote(monthNote + "月");
			target.add(borrowData);
			time = DateUtil.addMonth(time, 1);
		}
		return target;
	}

	@Override
	public SuccessData getYearData(Date time)
	{
		Date begin = DateUtil.getFirstDateOfYear(time);
		Date end = DateUtil.getLastDateOfYear(time);
		return getSuccessBorrowData(begin, end);
	}

	@Override
	public SuccessData getMonthData(Date time)
	{
		Date begin = DateUtil.getFirstDateOfMonth(time);
		Date end = DateUtil.getLastDateOfMonth(time);
		return getSuccessBorrowData(begin, end);
	}

	/**
	 * Each result row overwrites the amount and count, so the last row wins; with no rows the
	 * defaults of zero amount and zero count remain, and a null amount becomes zero.
	 */
	private SuccessData getSuccessBorrowData(Date begin, Date end)
	{
		CylaVanBorrowCondition cd =
				new CylaVanBorrowCondition();
		cd.calculateSuccessData(begin, end);
		List<Map<String, Object>> data = getDataMap(cd);
		SuccessData successBorrowData = new SuccessData();
		for (Map<String, Object> map : data)
		{
			int borrowCount =
					DbUtil.getColumnValue(map, "borrowCount", Integer.class);
			BigDecimal amount = DbUtil.getColumnValue(map, "amount", BigDecimal.class);
			if (amount == null)
				amount = BigDecimal.ZERO;
			successBorrowData.setAmount(amount);
			successBorrowData.setCount(borrowCount);
		}
		return successBorrowData;
	}
}
