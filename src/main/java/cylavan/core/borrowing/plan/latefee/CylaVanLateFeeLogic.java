package cylavan.core.borrowing.plan.latefee;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

import luna.core.logic.LogicAbstract;
import luna.data.EntityAbstract;
import luna.util.DateUtil;
import luna.util.WebEnv;

import cylavan.core.borrowing.plan.receipt.ICylaVanReceiptPlanLogic;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlanCondition;
import cylavan.core.borrowing.plan.repayment.ICylaVanRepaymentPlanLogic;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlanCondition;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlanWrapper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

/**
 * Each call handles one batch of at most 20 overdue instalments, oldest due date first.
 */
@Service( "iCylaVanLateFeeLogic" )
public class CylaVanLateFeeLogic extends LogicAbstract<EntityAbstract> implements
		ICylaVanLateFeeLogic
{
	private static Log _logger = LogFactory.getLog( CylaVanLateFeeLogic.class );

	/**
	 * 计算指定条件的plan的逾期罚息(Late Fee)
	 * 
	 * @param time
	 * 
	 * @return
	 */
	@Override
	public int calculateLateFee( Date time )
	{
		return calculateLateFee( time, null );
	}

	/**
	 * 计算指定条件的plan的逾期罚息(Late Fee)
	 * 
	 * @param time
	 * @param borrowId
	 * 
	 * @return
	 */
	@Override
	public int calculateLateFee( Date time, Long borrowId )
	{
		// Counts only instalments that completed. A failure is logged with its plan id and does
		// not stop the rest of the batch.
		int count = 0;

		// 获取当天未执行过逾期罚息计算的分期数据
		List<CylaVanRepaymentPlan> plans = getRepaymentPlansNotCalculateYetThisDay(
				time, 20, borrowId );
		for ( CylaVanRepaymentPlan p : plans )
		{
			try
			{
				calculateLateFeeTX( p, time );

				count += 1;
			}
			catch ( Exception e )
			{
				_logger.error( "计算罚息时发生错误，planId="
						+ p.getCylaVanRepaymentPlanId(), e );
			}
		}
		return count;
	}

	/**
	 * 获取当天未执行过Late Fee计算的分期数据
	 * 
	 * @param time
	 * @param maxBatchCount
	 * @param borrowId
	 * 
	 * @return
	 */
	private List<CylaVanRepaymentPlan> getRepaymentPlansNotCalculateYetThisDay(
			Date time, int maxBatchCount, Long borrowId )
	{
		Date dayBegin = DateUtil.getDayBegin( time );

		// 还款计划查询对象
		CylaVanRepaymentPlanCondition cd = new CylaVanRepaymentPlanCondition();
		cd.eqBorrowId( borrowId );
		// Only plans whose last calculation is before the start of today are fetched. Page 1 of
		// size maxBatchCount caps the work done per call.
		cd.lastCalculateDateLt( dayBegin );
		// 过期但还未全部还完的计划
		cd.queryExpireNotDonePlans();

		// 优先处理过期时间早的记录
		cd.orderByAscExpireDate();

		// 获取还款计划数据
		ICylaVanRepaymentPlanLogic logic = getService( ICylaVanRepaymentPlanLogic.class );
		return logic.getPagingItems( cd, CylaVanRepaymentPlan.class, 1, maxBatchCount );
	}

	/**
	 * 计算一个分期的逾期罚息(Late Fee)<br>
	 * <br>
	 * 重新计算当期各Receipt Plan的Late Fee<br>
	 * <br>
	 * 累加到Repayment Plan的“总罚”里。<br>
	 * <br>
	 * 
	 * @param repaymentPlan
	 * @param time
	 */
	@Override
	public void calculateLateFeeTX( CylaVanRepaymentPlan repaymentPlan, Date time )
	{
		// Fees are recomputed from the full overdue day count and replace the stored values rather
		// than adding to them. lateDays includes the due day itself, so a difference of 2 gives 3.
		CylaVanRepaymentPlanWrapper wrapper = ( CylaVanRepaymentPlanWrapper )repaymentPlan.getEntityWrapper();

		// 确认repaymentPlan已经逾期
		if ( wrapper.isExpire() )
		{
			/******************************** 1.根据分期数据获取所有明细 ********************************/
			// 置相关的ReceiptPlan的LateFee
			CylaVanReceiptPlanCondition cd = new CylaVanReceiptPlanCondition();
			cd.eqRepaymentPlanId( repaymentPlan.getCylaVanRepaymentPlanId() );

			ICylaVanReceiptPlanLogic receiptPlanLogic = getService( ICylaVanReceiptPlanLogic.class );
			List<CylaVanReceiptPlan> receiptPlans = receiptPlanLogic.getItems( cd );

			/******************************** 2.设置逾期罚息 ********************************/
			// 获取Late Fee算法实现
			ILateFeeHandler handler = LateFeeConfigUtil.getHandler( repaymentPlan.getBorrowType() );

			// 获取逾期时间
			int lateDays = DateUtil.getDayDifference(
					repaymentPlan.getExpireDateActual(), time );
			// 算上逾期当天
			lateDays = lateDays + 1;

			// 逾期罚息累加和
			BigDecimal lateFeeSum = BigDecimal.ZERO;

			// 最大Late Fee系数配置：
			BigDecimal maxLateFeeRate = WebEnv.SINGLETON.getConfig( "data_late_fee_max_rate",
					new BigDecimal( "0.2000" ), BigDecimal.class );

			// 罚息不超过罚息基数乘以最大系数
			for ( CylaVanReceiptPlan p : receiptPlans )
			{
				// 罚息基数，按本金或本息
				BigDecimal amountBase = handler.getAmountBase( p );

				// 逾期罚息最大值（打到最大值后不再计算）：
				BigDecimal max = amountBase.multiply( maxLateFeeRate ).setScale(
						2, RoundingMode.HALF_UP );

				// The cap is base × data_late_fee_max_rate, for example 1000 × 0.2000 = 200.00. A
				// fee exactly at the cap is kept as it is. A fee above or below it is recalculated.
				if ( p.getLateFee().compareTo( max ) != 0 )
				{
					// 计算罚息
					handler.calculateFee( p, lateDays );
				}
				else
				{
					// A plan already at the cap keeps its fee, which still counts towards the
					// repayment plan total. Later receipt plans are still calculated.
					lateFeeSum = lateFeeSum.add( p.getLateFee() );
					continue;
				}

				// Clamping to exactly max means the next run meets the equality test above for
				// this plan.
				if ( p.getLateFee().compareTo( max ) > 0 )
				{
					// 罚息不能超过最大罚息值
					p.setLateFee( max );
				}

				// 标注本次罚息计算日期
				p.setLateFeeCalculateDate( time );

				// 累加到总罚息里
				lateFeeSum = lateFeeSum.add( p.getLateFee() );

				/******************************** 3.保存每次罚息计算结果 ********************************/

				receiptPlanLogic.saveEntity( p );
				// The cache is reset after each save so that later reads see the new fee.
				receiptPlanLogic.resetCache( p.getId() );
			}

			/******************************** 4.保存并累加一笔分期的所有返款记录罚息结果 ********************************/
			repaymentPlan.setLateFee( lateFeeSum );
			repaymentPlan.setLateFeeCalculateDate( time );

			ICylaVanRepaymentPlanLogic repaymentPlanLogic = getService( ICylaVanRepaymentPlanLogic.class );
			repaymentPlanLogic.saveEntity( repaymentPlan );
			repaymentPlanLogic.resetCache( repaymentPlan.getCylaVanRepaymentPlanId() );
		}

	}

}
