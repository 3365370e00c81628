/*
 * Manages borrow records: saving them with their batch root and description, selecting borrows by
 * state for listings, splitting an amount into parts, and moving borrows between states on a
 * schedule. Lookups build a CylaVanBorrowCondition and read through the cache-backed base class,
 * while writes call saveEntity and then resetCache so later cached reads see the change. State
 * changes go through ICylaVanBorrowStateLogic.handle, after which the borrow's static page is
 * regenerated. Borrows sharing a rootBorrowId form one batch, and the pending-to-bidding check
 * releases at most one pending borrow per batch, only when no non-TI borrow of that batch is
 * already bidding.
 */
package cylavan.core.borrowing.borrow;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import luna.core.bizz.basicdata.user.userdetail.LunaUserDetailCondition;
import luna.core.bizz.sys.sitestatic.ILunaSiteStaticLogic;
import luna.core.logic.async.ILunaAsyncLogic;
import luna.core.logic.async.ILunaAsyncRunner;
import luna.core.logic.async.LunaAsyncRunnerBase;
import luna.data.EntityWrapper;
import luna.data.IEntity;
import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;
import luna.util.DateUtil;
import luna.util.DbUtil;
import luna.util.MiscUtil;
import luna.util.StrUtil;

import cylavan.core.borrowing.borrow.bidding.ICylaVanBorrowBiddingInfoLogic;
import cylavan.core.borrowing.borrow.desc.ICylaVanBorrowDescriptionLogic;
import cylavan.core.borrowing.borrow.desc.CylaVanBorrowDescription;
import cylavan.core.borrowing.borrow.desc.CylaVanBorrowDescriptionCondition;
import cylavan.core.borrowing.borrow.state.ICylaVanBorrowStateLogic;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;
import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

@Service("iCylaVanBorrowLogic")
public class CylaVanBorrowLogic extends LogicCacheUserBeseAbstract<CylaVanBorrow> implements ICylaVanBorrowLogic {

	private static Log _logger = LogFactory.getLog(CylaVanBorrowLogic.class);

	@Override
	public Class<CylaVanBorrow> getEntityClass() {
		return CylaVanBorrow.class;
	}

	@Override
	public void saveBorrow4ConfigTX(CylaVanBorrow borrow) {
		// A null id marks a new entity; it is read before saveEntity, because the code after the
		// save relies on the borrow having its id.
		boolean isSavingBorrowFirstTime = borrow.getId() == null;

		LunaUserDetailCondition cd = new LunaUserDetailCondition();
		cd.eqUserId(borrow.getUserId());
		saveEntity(borrow);
		
		// A new borrow becomes the root of its own batch: the generated id is copied to
		// rootBorrowId and saved a second time, so getBorrowBatch finds it through eqRootBorrowId.
		// An existing borrow keeps its root.
		if(isSavingBorrowFirstTime){
			borrow.setRootBorrowId(borrow.getId());
			saveEntity(borrow);
		}

		// Drops the cached copy so cached reads reload the saved row.
		resetCache(borrow.getId());
	}

	@Override
	public int checkBorrowExpire(Date time) {
		// Selects borrows still in BIDDING whose bid expiry date is earlier than time, reading
		// only their ids.
		CylaVanBorrowCondition cd = new CylaVanBorrowCondition();
		cd.eqBorrowState(BorrowState.BIDDING);
		cd.ltBidExpireDate(time);// 流标
		
		cd.addSqlSelectField("cylaVanBorrowId");
		List<Map<String, Object>> borrowIds = getDataMap(cd);
		
		ICylaVanBorrowStateLogic stateLogic = getService(ICylaVanBorrowStateLogic.class);
		
		int count = 0;
		// Each borrow is handled on its own: a failure is logged and the loop goes on. Only
		// borrows whose transition and page refresh both finish without throwing are counted in
		// the returned number.
		for (Map<String, Object> map : borrowIds) {			
			Long borrowId = DbUtil.getColumnValue(map, "cylaVanBorrowId", Long.class);
			try {
				stateLogic.handle(borrowId, BorrowAction.BIDDING_EXPIRE, null, time);
				refreshStaticSite(borrowId);
				count++;
			} catch (Exception e) {
				_logger.error("借款流标检查时发生错误，borrowId=" + borrowId, e);
			}
		}
		
		return count;
	}
	
	/**
	 * Rebuilds the static page of one borrow after its state changed, and returns the site logic's
	 * result.
	 */
	private boolean refreshStaticSite(Long borrowId){
		ILunaSiteStaticLogic siteStaticLogic = getService(ILunaSiteStaticLogic.class);
		return siteStaticLogic.makeStaticSite(borrowId, CylaVanBorrow.class, null);
	}

	@Override
	public void saveBorrowWithDescriptionTX(CylaVanBorrow borrow, String description, Date time) {
		// The borrow is saved first so that a new borrow has an id for the description to link to.
		saveEntity(borrow);
		resetCache(borrow.getId());

		// When description has no text, any stored description is left untouched.
		if (StrUtil.hasText(description)) {
			CylaVanBorrowDescriptionCondition cd = new CylaVanBorrowDescriptionCondition();
			// One description is kept per batch. It is looked up by root borrow id, and a new one,
			// linked to this borrow's id, is created only when none exists yet.
			cd.querybyRootId(borrow.getRootBorrowId());
			
			ICylaVanBorrowDescriptionLogic borrowDescriptionLogic = getService(ICylaVanBorrowDescriptionLogic.class);
			
			CylaVanBorrowDescription borrowDescription = borrowDescriptionLogic.getEntity(cd);
			if (borrowDescription == null) {
				borrowDescription = new CylaVanBorrowDescription();
				borrowDescription.setCreatedDate(time);
				borrowDescription.setBorrowId(borrow.getId());
			}

			borrowDescription.setDescription(description);
			borrowDescriptionLogic.saveEntity(borrowDescription);
			borrowDescriptionLogic.resetCache(borrowDescription.getId());
		}
	}

	@Override
	public <E extends IEntity> List<CylaVanBorrow> fillBorrows(List<E> data)
	{
		return fillBorrows(data, false);
	}
	
	@Override
	public <E extends IEntity> List<CylaVanBorrow> fillBorrows(List<E> data,boolean isFillBorrower)
	{
		return fillBorrows(data, "_borrowId", "_borrow", isFillBorrower);
	}

	@Override
	public <E extends IEntity> List<CylaVanBorrow> fillBorrows(List<E> data, String borrowIdField, String borrowField,boolean isFillBorrower) {
		// Groups the input by the id held in borrowIdField, so several records that point at the
		// same borrow share one lookup. Empty input returns a new empty list without a query.
		Map<Long, List<E>> dataMap = ArrayUtil.toMap1ToMany(borrowIdField, data);
		if (dataMap.size() > 0) {
			CylaVanBorrowCondition cd = new CylaVanBorrowCondition();
			cd.inBorrowIds(dataMap.keySet());
			// The page size is raised to Integer.MAX_VALUE so that all matching borrows come back
			// in one page.
			cd.setCountInPage(Integer.MAX_VALUE);

			LunaPage<CylaVanBorrow> page = getPageFromCache(cd);
			List<CylaVanBorrow> borrows = page.getItems();
			
			if(isFillBorrower){
				ICylaVanUserCacheLogic userCacheLogic = getService(ICylaVanUserCacheLogic.class);
				userCacheLogic.fillUsers(borrows);
			}

			// Each loaded borrow is written into borrowField of the wrapper of every record that
			// referenced it. Records whose id matched no borrow are left unset.
			for (CylaVanBorrow b : borrows) {
				List<E> list = dataMap.get(b.getId());
				for (E e : list) {
					EntityWrapper wrapper = (EntityWrapper) e.getEntityWrapper();
					MiscUtil.setField(borrowField, b , wrapper);
				}
			}

			return borrows;
		} else {
			return new ArrayList<CylaVanBorrow>();
		}
	}

	@Override
	public List<CylaVanBorrow> getBorrowBatch(Long rootBorrowId) {
		CylaVanBorrowCondition cd = new CylaVanBorrowCondition();
		cd.eqRootBorrowId(rootBorrowId);
		cd.orderByAscCreatedDate();
		return getItems(cd);
	}

	@Override
	public List<CylaVanBorrow> getBiddingBorrows() {
		CylaVanBorrowCondition cd = new CylaVanBorrowCondition();
		cd.eqBorrowState(BorrowState.BIDDING);
		cd.excludeBorrowType(BorrowType.TI);
		cd.orderByAscCreatedDate();
		
		List<CylaVanBorrow> borrows = getItemsFromCache(cd);
		
		// 填充投标信息
		ICylaVanBorrowBiddingInfoLogic biddingInfoLogic = getService(ICylaVanBorrowBiddingInfoLogic.class);
		biddingInfoLogic.fillBiddingInfo(borrows);
		
		return borrows;
	}
	
	@Override
	public List<CylaVanBorrow> getSuccessBorrowByDate(Date date){
		// Limits the query to the calendar day of date, from its start to its end as DateUtil
		// computes them.
		Date beginOfDate = DateUtil.getDayBegin(date);
		Date endOfDate  = DateUtil.getDayEnd(date);
		
		CylaVanBorrowCondition cd = new CylaVanBorrowCondition();
		// A borrow counts as a success on that day when it is in REPAYMENT and its success date
		// falls within the day.
		cd.inBorrowStates(BorrowState.REPAYMENT);
		cd.excludeBorrowType(BorrowType.TI);
		cd.betweenSuccessDate(beginOfDate, endOfDate);
		
		List<CylaVanBorrow> borrows = getItemsFromCache(cd);
		
		ICylaVanBorrowBiddingInfoLogic biddingInfoLogic = getService(ICylaVanBorrowBiddingInfoLogic.class);
		biddingInfoLogic.fillBiddingInfo(borrows);
		
		return borrows;
	}

	@Override
	public List<CylaVanBorrow> getBiddingBorrowsWithTimed() {
		CylaVanBorrowCondition cd = new CylaVanBorrowCondition();
		cd.inBorrowStates(BorrowState.BIDDING, BorrowState.BID_PENDING);// 正常投标和定时等待投标都需要填充投标信息
		cd.excludeBorrowType(BorrowType.TI);
		cd.orderByAscCreatedDate();

		List<CylaVanBorrow> borrows = getItemsFromCache(cd);

		// 填充投标信息
		ICylaVanBorrowBiddingInfoLogic biddingInfoLogic = getService(ICylaVanBorrowBiddingInfoLogic.class);
		biddingInfoLogic.fillBiddingInfo(borrows);

		return borrows;
	}

	@Override
	public List<CylaVanBorrow> getBiddingBorrowsTimed() {
		CylaVanBorrowCondition cd = new CylaVanBorrowCondition();
		cd.eqBorrowState(BorrowState.BID_PENDING);
		cd.gtBidTime(0l);// 大于0秒表示是定时投标的借款
		cd.excludeBorrowType(BorrowType.TI);
		cd.orderByAscCreatedDate();

		List<CylaVanBorrow> borrows = getItemsFromCache(cd);

		// 填充投标信息
		ICylaVanBorrowBiddingInfoLogic biddingInfoLogic = getService(ICylaVanBorrowBiddingInfoLogic.class);
		biddingInfoLogic.fillBiddingInfo(borrows);

		return borrows;
	}

	@Override
	public List<CylaVanBorrow> getToBeBiddingBorrows(Date time) {
		CylaVanBorrowCondition cd = new CylaVanBorrowCondition();
		cd.inBorrowStates(BorrowState.BID_PENDING);
		cd.orderByAscCreatedDate();

		// Read with getItems rather than from the cache, oldest first, so the earliest pending
		// borrow of each batch is examined first.
		List<CylaVanBorrow> borrows = getItems(cd);
		List<CylaVanBorrow> target = new ArrayList<CylaVanBorrow>();
		if(!borrows.isEmpty()){
			List<CylaVanBorrow> biddingBorrowList = getBiddingBorrows();
			// Keyed by root id, this marks the batches that already have a non-TI borrow bidding.
			Map<Long, CylaVanBorrow> rootBorrowIdMap = ArrayUtil.toMap("_rootBorrowId", biddingBorrowList);
			Set<Long> rootIds = new HashSet<Long>();
			for (CylaVanBorrow borrow : borrows) {
				// Example: pending borrows A and B in root 7 were created in that order, and
				// nothing in root 7 is bidding. A is checked and returned if its bid time is not
				// after time. Root 7 is recorded either way, so B is skipped even when A is not
				// yet due.
				if (!rootBorrowIdMap.containsKey(borrow.getRootBorrowId()) && !rootIds.contains(borrow.getRootBorrowId())) {// 判断标的子标是否存在于进行中的标里面
					if (!borrow.getBidTime().after(time)) {// 当前时间在定时投标时间之后
						target.add(borrow);
					}
					rootIds.add(borrow.getRootBorrowId());
				}
			}
			
			return target;
			
		} else {
			return target;
		}
	}

	@Override
	public List<BigDecimal> getSeperateAmounts(BigDecimal borrowAmount, int amountCount) {
		if (amountCount <= 1) {
			return ArrayUtil.toList(borrowAmount);
		}
		List<BigDecimal> target = new ArrayList<BigDecimal>();
		BigDecimal amount = borrowAmount.divide(BigDecimal.valueOf(amountCount),0, RoundingMode.DOWN);
		for (int i = 0; i < amountCount - 1; i++) {
			target.add(amount.setScale(2, RoundingMode.HALF_UP));
		}
		BigDecimal lastAmount = amount;
		BigDecimal sum = amount.multiply(BigDecimal.valueOf(amountCount)).setScale(0, RoundingMode.DOWN);
		BigDecimal offset = borrowAmount.subtract(sum);
		if (offset.compareTo(BigDecimal.ZERO) > 0) {
			lastAmount = lastAmount.add(offset);
		}
		target.add(lastAmount.setScale(2, RoundingMode.HALF_UP));

		return target;
	}

	@Override
	public int checkBidPending2Bidding(Date time) {
		// Releases pending borrows whose scheduled time has come by applying MAKE_BIDDING, then
		// clears their cache and rebuilds their static pages. As in checkBorrowExpire, a failing
		// borrow is logged and skipped, and the count covers only successes.
		List<CylaVanBorrow> borrows = getToBeBiddingBorrows(time);
		int count = 0;
		ICylaVanBorrowStateLogic stateLogic = getService(ICylaVanBorrowStateLogic.class);
		ICylaVanBorrowLogic borrowLogic = getService(ICylaVanBorrowLogic.class);
		for (CylaVanBorrow borrow : borrows) {
			try {
				stateLogic.handle(borrow, BorrowAction.MAKE_BIDDING, null, time);
				borrowLogic.resetCache(borrow.getCylaVanBorrowId());
				refreshStaticSite(borrow.getCylaVanBorrowId());
				count++;
			} catch (Exception e) {
				_logger.error("借款进入招标中检查时发生错误，borrowId=" + borrow.getId(), e);
			}
		}
		
		return count;
	}
	
	@Override
	public void checkBidPending2BiddingAsync(Date time) {
		final Date runtime = time;
		ILunaAsyncRunner runner = new LunaAsyncRunnerBase(){
			@Override
			public void run() {
				ICylaVanBorrowLogic borrowLogic = getService(ICylaVanBorrowLogic.class);
				borrowLogic.checkBidPending2Bidding(runtime);
			}
		};
		
		ILunaAsyncLogic asyncLogic = getService(ILunaAsyncLogic.class);
		
		asyncLogic.run(runner, runtime);
	}
}
