/*
 * Service logic for receipt transfers: it creates a transfer from a receipt plan, expires overdue
 * transfers in batches, links plans to their current or last successful transfer, and computes
 * amounts. postHandleEntity gives each handled transfer's wrapper this logic, and getPageFromCache
 * also fills each page item's receipt plan through the plan logic. makeReceiptTransferTX saves the
 * new NORMAL transfer, then flags the plan as transferring and resets its cache entry. checkExpire
 * passes each expired transfer to the state logic with the EXPIRE action.
 */
package cylavan.core.borrowing.plan.receipt.transfer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.core.exception.LunaLogicException;
import luna.data.IEntity;
import luna.data.condition.ConditionHibernateAbstract;
import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;
import luna.util.DateUtil;
import luna.util.WebEnv;

import cylavan.core.borrowing.plan.receipt.ICylaVanReceiptPlanLogic;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlanWrapper;
import cylavan.core.borrowing.plan.receipt.transfer.state.ICylaVanReceiptTransferStateLogic;
import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

@Service("iCylaVanReceiptTransferLogic")
public class CylaVanReceiptTransferLogic extends LogicCacheUserBeseAbstract<CylaVanReceiptTransfer> implements
																																																									ICylaVanReceiptTransferLogic
{
	private final Log	_logger	= LogFactory.getLog(CylaVanReceiptTransferLogic.class);

	@Override
	protected <E extends IEntity> void postHandleEntity(List<E> entities)
	{
		// Null or empty lists return early; otherwise every wrapper must be a
		// CylaVanReceiptTransferWrapper, or the cast throws.
		if (entities == null || entities.isEmpty())
			return;

		for (E e : entities)
		{
			CylaVanReceiptTransferWrapper wrapper = (CylaVanReceiptTransferWrapper) e.getEntityWrapper();
			wrapper.setTransferLogic(this);
		}
	}

	@Override
	public <CD extends ConditionHibernateAbstract<CylaVanReceiptTransfer>> LunaPage<CylaVanReceiptTransfer> getPageFromCache(CD cd)
	{
		LunaPage<CylaVanReceiptTransfer> page = super.getPageFromCache(cd);

		// 填充债权
		ICylaVanReceiptPlanLogic planLogic = getService(ICylaVanReceiptPlanLogic.class);
		// Every cached page from this logic, including those the list bean shows, gets its receipt
		// plans filled here before it is returned.
		planLogic.fillReciptPlan(page.getItems());

		return page;
	}

	@Override
	public BigDecimal getServiceFeeRate()
	{
		// Falls back to 0.0050 when the configuration has no value for this key.
		BigDecimal value = WebEnv.SINGLETON.getConfig("data_receipt_transfer_fee_rate", new BigDecimal("0.0050"),
			BigDecimal.class);
		return value;
	}

	@Override
	public void makeReceiptTransferTX(Long userId, Long planId, BigDecimal profitRate, int transferDays, Date time)
	{
		// 1. 计算过期时间，取得债权。
		Date expireDate = DateUtil.addDays(time, transferDays);
		ICylaVanReceiptPlanLogic planLogic = getService(ICylaVanReceiptPlanLogic.class);
		CylaVanReceiptPlan plan = planLogic.getEntity(planId);
		CylaVanReceiptPlanWrapper planWrapper = (CylaVanReceiptPlanWrapper) plan.getEntityWrapper();

		// 2. 创建一个转让债权。
		BigDecimal profitRate1 = profitRate.divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP);
		BigDecimal transferAmount = getTransferAmount(plan);
		CylaVanReceiptTransfer receiptTransfer = new CylaVanReceiptTransfer();
		receiptTransfer.setProfitRate(profitRate1);
		receiptTransfer.setUserId(userId);
		receiptTransfer.setCylaVanReceiptPlanId(planId);
		receiptTransfer.setState(ReceiptTransferState.NORMAL);
		receiptTransfer.setExpireDate(expireDate);
		receiptTransfer.setServiceFeeRate(getServiceFeeRate());
		receiptTransfer.setTransferAmount(transferAmount);
		// The receipt date is copied from the plan's expire date; the list bean sorts transferring
		// items by it.
		receiptTransfer.setReceiptDate(plan.getExpireDate());
		saveEntity(receiptTransfer);

		// 3. 标记债权正在转让中。
		planWrapper.setTransfering(true);
		planLogic.saveEntity(plan);

		// 4. 缓存更新。
		planLogic.resetCache(plan.getId());
	}

	@Override
	public int checkExpire(Date time)
	{
		// Uses a default batch of 20.
		return checkExpire(time, 20);
	}

	@Override
	public int checkExpire(Date time, int batchCount)
	{
		// Picks NORMAL transfers that expired at or before the given time, oldest first, and
		// handles at most batchCount of them.
		CylaVanReceiptTransferCondition cd = new CylaVanReceiptTransferCondition();
		cd.expireDateLtEq(time);
		cd.inState(ReceiptTransferState.NORMAL);
		cd.orderByAscExpireDate();
		List<CylaVanReceiptTransfer> receiptTransfers = getItems(cd);
		// All matches are loaded and then cut to the oldest batchCount; a batchCount of zero or
		// less means no limit.
		if (batchCount > 0 && receiptTransfers.size() > batchCount)
			receiptTransfers = receiptTransfers.subList(0, batchCount);

		int count = 0;
		ICylaVanReceiptTransferStateLogic stateLogic = getService(ICylaVanReceiptTransferStateLogic.class);
		for (CylaVanReceiptTransfer receiptTransfer : receiptTransfers)
		{
			try
			{
				// A failure is logged and skipped, so one bad transfer does not stop the rest of
				// the batch.
				stateLogic.handle(receiptTransfer, ReceiptTransferAction.EXPIRE, null, time);
				count++;
			}
			catch (Exception e)
			{
				_logger.error("检查债权转让过期时发生错误，id=" + receiptTransfer.getId(), e);
				continue;
			}
		}

		// Counts only successful handles: 20 selected with one throwing returns 19.
		return count;
	}

	@Override
	public void setReceiptPlanIsTransfering(CylaVanReceiptPlan... plans)
	{
		setReceiptPlanIsTransfering(ArrayUtil.toList(plans));
	}

	@Override
	public void setReceiptPlanIsTransfering(List<CylaVanReceiptPlan> plans)
	{
		// An empty list returns before any query is made.
		if (plans.isEmpty())
			return;

		// 1. 查转让记录。
		List<Long> receiptPlanIds = ArrayUtil.toList("_cylaVanReceiptPlanId", plans);
		CylaVanReceiptTransferCondition cd = new CylaVanReceiptTransferCondition();
		cd.inReceiptPlanIds(receiptPlanIds);
		// Only NORMAL and SUCCESS transfers are loaded, so a plan whose transfers are all in other
		// states keeps its wrapper unchanged.
		cd.inState(ReceiptTransferState.NORMAL, ReceiptTransferState.SUCCESS);
		List<CylaVanReceiptTransfer> transferList = getItems(cd);
		if (transferList.isEmpty())
			return;

		Map<Long, List<CylaVanReceiptTransfer>> transferMap = ArrayUtil.toMap1ToMany("_cylaVanReceiptPlanId", transferList);
		for (CylaVanReceiptPlan plan : plans)
		{
			CylaVanReceiptPlanWrapper wrapper = (CylaVanReceiptPlanWrapper) plan.getEntityWrapper();
			CylaVanReceiptTransfer transfer = getReceiptTransfer4Plan(plan, transferMap);
			if (transfer != null)
			{
				CylaVanReceiptTransferWrapper transferWrapper = (CylaVanReceiptTransferWrapper) transfer.getEntityWrapper();
				// 多对一，延迟加载到多的一方解决。
				transferWrapper.setReceiptPlan(plan);
				// The flag is true only when the chosen transfer is still NORMAL; a SUCCESS pick
				// sets it to false but is still attached.
				wrapper.setTransfering(transfer.getState() == ReceiptTransferState.NORMAL);// 标记是否正在转让
				wrapper.setTransferringEntity(transfer);// 设置正在转让对象或者已经成功过转让的对象
			}
		}
	}

	/**
	 * A NORMAL transfer wins at once; otherwise the newest by creation time wins. If SUCCESS
	 * transfers were created at 100 and 200, the one at 200 is chosen. A NORMAL transfer found
	 * later in the loop still replaces a newer SUCCESS one.
	 */
	private CylaVanReceiptTransfer getReceiptTransfer4Plan(CylaVanReceiptPlan plan, Map<Long, List<CylaVanReceiptTransfer>> transferMap)
	{
		CylaVanReceiptTransfer target = null;
		// The key must match the _cylaVanReceiptPlanId field used to build transferMap.
		List<CylaVanReceiptTransfer> transfers = transferMap.get(plan.getCylaVanReceiptPlanId());
		if (transfers == null)
			return target;

		for (CylaVanReceiptTransfer t : transfers)
		{
			if (t.getState() == ReceiptTransferState.NORMAL)// 转让中，直接返回。
			{
				target = t;
				break;
			}
			else if (target == null || t.getCreatedDateLong() > target.getCreatedDateLong())
				target = t;
		}

		return target;
	}

	@Override
	public BigDecimal getTransferAmount(CylaVanReceiptPlan plan)
	{
		ICylaVanReceiptPlanLogic receiptPlanLogic = getService(ICylaVanReceiptPlanLogic.class);
		BigDecimal interestFee = receiptPlanLogic.getInterestFee(plan);
		CylaVanReceiptPlanWrapper wrapper = (CylaVanReceiptPlanWrapper) plan.getEntityWrapper();
		// The transfer amount is the plan's capital-plus-interest minus the interest fee the plan
		// logic computes.
		return wrapper.getCapitalInterest().subtract(interestFee);
	}

	@Override
	public BigDecimal calculateSuccessAmount(BigDecimal transferAmount, BigDecimal profitRate, int days)
	{
		// Non-positive transferAmount or days are rejected with a LunaLogicException whose message
		// carries all three inputs.
		if (transferAmount.compareTo(BigDecimal.ZERO) <= 0
				|| days <= 0)
			throw new LunaLogicException("转让金额、年化收益、剩余天数都必须大于零：transferAmount=" + transferAmount + ", profitRate="
					+ profitRate + ", days=" + days);

		// Discounts the amount by simple interest on a 360-day year: 360 × amount / (rate × days +
		// 360), rounded HALF_UP to two decimals. For amount 1000, rate 0.0850 and 90 days: 360000
		// / 367.65 = 979.19. The rate is the fraction form stored by makeReceiptTransferTX.
		BigDecimal ele1 = BigDecimal.valueOf(360).multiply(transferAmount);
		BigDecimal ele2 = profitRate.multiply(BigDecimal.valueOf(days)).add(BigDecimal.valueOf(360));
		return ele1.divide(ele2, 2, RoundingMode.HALF_UP);
	}
}
