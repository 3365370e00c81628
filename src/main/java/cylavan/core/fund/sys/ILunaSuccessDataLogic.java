/*
 * Supplies success figures as SuccessData, either as a year or month series from a begin date or
 * as a single year or month figure for a given time.
 */
package cylavan.core.fund.sys;

import java.util.Date;
import java.util.List;

import luna.core.logic.ILogic;
import luna.data.EntityAbstract;

public interface ILunaSuccessDataLogic extends ILogic<EntityAbstract> {

	List<SuccessData> getYearDatas(Date beginDate);

	SuccessData getYearData(Date datetime);

	List<SuccessData> getMonthDatas(Date beginDate);

	SuccessData getMonthData(Date datetime);

}
