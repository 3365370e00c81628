/*
 * A Spring prototype-scoped controller bean that gives web views lists and counts of receipt
 * transfers. Each getter builds a condition, queries the transfer logic once and keeps the result
 * in a field, so later calls on the same instance reuse it. Every list it returns first passes
 * through fillExtraData. That step gives each item's wrapper the logic and the current time, then
 * attaches new owners looked up in one batch from the user cache. The has and tip methods build on
 * getTransferring and getTransferringCount.
 */
package cylavan.core.borrowing.plan.receipt.transfer;

import java.util.List;
import java.util.Map;

import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;

import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserCondition;
import cylavan.core.user.WebBeanUserSupportCylaVanDefaultNoEntity;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanReceiptTransferListBean")
public class CylaVanReceiptTransferListBean extends WebBeanUserSupportCylaVanDefaultNoEntity
{
	/**
	 * Each of these fields stays null until its getter first runs, and then holds that result for
	 * the life of this instance; no code here resets them.
	 */
	private LunaPage<CylaVanReceiptTransfer>	_allReceiptTransfers;

	private LunaPage<CylaVanReceiptTransfer>	_transferring;

	private LunaPage<CylaVanReceiptTransfer>	_transferred;

	private List<CylaVanReceiptTransfer>			_transfers4Home;

	private Integer															_transferringCount;

	private ICylaVanReceiptTransferLogic getLogic()
	{
		return getLogicService(ICylaVanReceiptTransferLogic.class);
	}

	public boolean isHasTransferring()
	{
		// Presence is judged from the total count of the paged NORMAL query, not from
		// getTransferringCount, so the tip methods trigger both queries.
		if (getTransferring().getTotalCount() > 0)
			return true;

		return false;
	}

	public int getTransferringCount()
	{
		// Counts NORMAL-state transfers with an unpaged condition, once per bean instance.
		if (_transferringCount == null)
		{
			CylaVanReceiptTransferCondition cd = new CylaVanReceiptTransferCondition();
			cd.inState(ReceiptTransferState.NORMAL);
			_transferringCount = getLogic().getDataCount(cd);
		}
		return _transferringCount;
	}

	public String getTransferringCountTip()
	{
		// With four NORMAL transfers this yields "(4)"; with none it yields the empty string, so a
		// view can append it without its own check.
		if (isHasTransferring())
			return "(" + getTransferringCount() + ")";

		return "";
	}

	public String getTransferringCountTipEx()
	{
		if (isHasTransferring())
			return getTransferringCount() + "个债权正在转让";

		return "";
	}

	public List<CylaVanReceiptTransfer> getTransfers4Home()
	{
		if (_transfers4Home == null)
		{
			// Fills up to three slots: first the NORMAL transfers with the highest profit rate,
			// then the most recent SUCCESS transfers. For example, one NORMAL transfer leaves 3 -
			// 1 = 2 SUCCESS slots.
			int maxCount = 3;
			CylaVanReceiptTransferCondition cd = new CylaVanReceiptTransferCondition();
			cd.inState(ReceiptTransferState.NORMAL);
			cd.setCountInPage(maxCount);
			cd.orderByDescProfitRate();

			_transfers4Home = getLogic().getPageFromCache(cd).getItems();
			if (_transfers4Home.size() < maxCount)
			{
				cd = new CylaVanReceiptTransferCondition();
				cd.inState(ReceiptTransferState.SUCCESS);
				cd.setCountInPage(maxCount - _transfers4Home.size());
				cd.orderByDescSuccessDate();
				// addAll changes the list returned by the first page's getItems, so that list must
				// accept additions.
				_transfers4Home.addAll(getLogic().getPageFromCache(cd).getItems());
			}

			fillExtraData(_transfers4Home);
		}
		return _transfers4Home;
	}

	public LunaPage<CylaVanReceiptTransfer> getTransferring()
	{
		if (_transferring == null)
		{
			CylaVanReceiptTransferCondition cd = getPagingCondition(new CylaVanReceiptTransferCondition());
			// The page size is fixed at 10 after the paging condition is built, with the earliest
			// receipt date first.
			cd.setCountInPage(10);
			cd.inState(ReceiptTransferState.NORMAL);
			cd.orderByAscReceiptDate();

			_transferring = getLogic().getPageFromCache(cd);
			fillExtraData(_transferring.getItems());
		}
		return _transferring;
	}

	/**
	 * Called on every list before it is returned, so view code can rely on each wrapper having the
	 * logic, the current time and, where found, the new owner.
	 */
	private void fillExtraData(List<CylaVanReceiptTransfer> items)
	{
		for (CylaVanReceiptTransfer transfer : items)
		{
			// Every item's wrapper must be a CylaVanReceiptTransferWrapper, or the cast throws.
			CylaVanReceiptTransferWrapper wrapper = (CylaVanReceiptTransferWrapper) transfer.getEntityWrapper();
			wrapper.setTransferLogic(getLogic());
			wrapper.setCurrentTime(getCurrentTime());
		}
		fillNewOwner(items);
	}

	private void fillNewOwner(List<CylaVanReceiptTransfer> items)
	{
		// An empty list returns before any user query is built.
		if (items.isEmpty())
			return;

		// 填充新持有人
		Map<Long, List<CylaVanReceiptTransfer>> itemsMap = ArrayUtil.toMap1ToMany("_newUserId", items);
		CylaVanUserCondition userCondition = new CylaVanUserCondition();
		userCondition.inUserId(ArrayUtil.toList(itemsMap.keySet()));
		ICylaVanUserCacheLogic userCacheLogic = getLogicService(ICylaVanUserCacheLogic.class);
		List<CylaVanUser> users = userCacheLogic.getItemsFromCache(userCondition);
		for (CylaVanUser u : users)
		{
			List<CylaVanReceiptTransfer> transfers = itemsMap.get(u.getId());
			// Returned users that match no grouped transfer are skipped.
			if (transfers == null)
				continue;
			for (CylaVanReceiptTransfer tf : transfers)
			{
				CylaVanReceiptTransferWrapper tfWrapper = (CylaVanReceiptTransferWrapper) tf.getEntityWrapper();
				tfWrapper.setNewOwner(u);
			}
		}
	}

	public boolean isHasTransferred()
	{
		if (getTransferred().getTotalCount() > 0)
			return true;

		return false;
	}

	public LunaPage<CylaVanReceiptTransfer> getTransferred()
	{
		if (_transferred == null)
		{
			// No page size is set here, so whatever the paging condition carries applies, with the
			// newest success first.
			CylaVanReceiptTransferCondition cd = getPagingCondition(new CylaVanReceiptTransferCondition());
			cd.inState(ReceiptTransferState.SUCCESS);
			cd.orderByDescSuccessDate();

			_transferred = getLogic().getPageFromCache(cd);
			fillExtraData(_transferred.getItems());
		}
		return _transferred;
	}

	public LunaPage<CylaVanReceiptTransfer> getAllReceiptTransfers()
	{
		if (_allReceiptTransfers == null)
		{
			CylaVanReceiptTransferCondition cd = getPagingCondition(new CylaVanReceiptTransferCondition());
			// Asks the query for sums of transferAmount and successAmount alongside the page.
			cd.addSumField("transferAmount", 2);
			cd.addSumField("successAmount", 5);

			// Filters come from the request: the state column for the URL type parameter, the
			// username URL parameter and the "buyer" parameter.
			cd.setUrlParamTypeColumn("stateInt");
			cd.likeUserame(getUrlParamUname());
			cd.likeBuyerUsername(getRequestEnv().getParam("buyer"));
			cd.queryAllDataWhenNoCondtion();
			cd.orderByDescCreatedDate();

			_allReceiptTransfers = getLogic().getPageFromCache(cd);
			fillExtraData(_allReceiptTransfers.getItems());
		}
		return _allReceiptTransfers;
	}
}
