/*
 * Contract for the repayment summary: CylaVanRepaymentDataLogic returns six state-based totals in
 * a fixed index order for a date range.
 */
package cylavan.core.fund.sys;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import luna.core.logic.ILogic;
import luna.data.EntityAbstract;

public interface ICylaVanRepaymentDataLogic extends ILogic<EntityAbstract> {
	List<BigDecimal> getRepaymentData(Date begin, Date end);

}
