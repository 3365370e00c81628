/*
 * Holds the audit-step transition logic shared by the per-state approve and reject handlers, each
 * of which sets only the current state and the action. getNextState asks BorrowAuditStepUtil for
 * the next state from the borrow type, current state and action. It turns BIDDING into BID_PENDING
 * when a bid time is known, either from the borrow's wrapper or from an args entry. modifyNewState
 * copies borrowCount and bidTime from args onto the borrow before the base class runs. After the
 * transition, extraHandleAfter runs the base step, then may split the borrow into borrowCount
 * portions, then starts auto bidding.
 */
package cylavan.core.borrowing.borrow.state;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.util.StrUtil;

import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowWrapper;
import cylavan.core.borrowing.borrow.bidding.ICylaVanBorrowBiddingInfoLogic;
import cylavan.core.borrowing.borrow.bidding.CylaVanBorrowBiddingInfo;
import cylavan.core.borrowing.borrow.bidding.CylaVanBorrowBiddingInfoCondition;
import cylavan.core.borrowing.borrow.state.audit.BorrowAuditStepUtil;

/**
 * @see {@link CylaVanBorrowStateHandlerBaseLogic}
 */
public abstract class CylaVanBorrowStateHandlerBaseAuditLogic extends CylaVanBorrowStateHandlerBaseLogic 
{

	/**
	 * 根据申请资料判断下一个状态是否为 {@link BorrowState#BID_PENDING}, 是就返回, 不是返回 <br/>
	 * {@link BorrowAuditStepUtil#getNextState4AuditStep(String, BorrowState, BorrowAction)}
	 */
	@Override
	protected BorrowState getNextState( CylaVanBorrow target, Map<String, Object> args, Date time )
	{
		// The step table gives the default result; the only thing changed afterwards is the
		// BIDDING case.
		BorrowState nextStateSuppose = BorrowAuditStepUtil.getNextState4AuditStep( target.getBorrowType(), getCurrentState(), getActionEnum() );
		// For example, if the lookup gives BIDDING and args holds a bidTime, the result is
		// BID_PENDING; any other looked-up state is returned as it is.
		if ( shouldBeBidPending(nextStateSuppose, target, args) ){
			return BorrowState.BID_PENDING;
		}
		
		return nextStateSuppose;
	}
	
	/**
	 * 判断是否应该为 BID_PENDING 状态
	 * @param stateSuppose {@link #getNextState(CylaVanBorrow, Map, Date)}<br/>
	 * 	{@link BorrowAuditStepUtil#getNextState4AuditStep(String, BorrowState, BorrowAction)}
	 * @param target
	 * @param args<br/>
	 * {@link #isHasBidTime(CylaVanBorrow, Map)}<br/>
	 * {@link CylaVanBorrowWrapper#isHasBidTime()}<br/>
	 * @return
	 */
	private boolean shouldBeBidPending( BorrowState stateSuppose, CylaVanBorrow target, Map<String, Object> args ) 
	{
		// This is true only when both hold, so a bid time has no effect on any target state other
		// than BIDDING; args may be null here.
		if ( stateSuppose == BorrowState.BIDDING && isHasBidTime(target, args) ){
			return true;
		}
		return false;
	}
	
	/**
	 * 判断传递过来的对象有没有 {@link CylaVanBorrow#getBidTime()}, 就算对象没有, 如果 args 添加有此参数也算有
	 * @param target
	 * @param args key 为 bidTime 时表示拥有 bidTime 时间
	 * @return
	 */
	private boolean isHasBidTime(CylaVanBorrow target, Map<String, Object> args )
	{
		// The entity wrapper must be a CylaVanBorrowWrapper, or this cast throws
		// ClassCastException.
		CylaVanBorrowWrapper wrapper = (CylaVanBorrowWrapper) target.getEntityWrapper();
		if ( wrapper.isHasBidTime() ){
			return true;
		}
		
		// Only the presence of the key is checked, so a bidTime entry that maps to null still
		// counts as having a bid time.
		if ( args != null && args.containsKey("bidTime" ) ){
			return true;
		}
		return false;
	}

	/**
	 * 根据 map 中的 borrowCount, <br/>
	 * <pre>
	 *  bidTime 来分别设置 {@link CylaVanBorrow#getBorrowCount()}, {@link CylaVanBorrow#getBidTime()}
	 * </pre>
	 */
	@Override
	protected void modifyNewState( CylaVanBorrow target, Map<String, Object> args, BorrowState newState, Date time )
	{
		if ( args != null ){
			if ( args.containsKey("borrowCount") ){
				// The value may be any object whose toString parses as an int; anything else
				// throws NumberFormatException.
				int borrowCount = Integer.valueOf( args.get("borrowCount").toString() );
				target.setBorrowCount(borrowCount);
			}
			
			if ( args.containsKey("bidTime") ){
				// The bidTime value must be a Date, or this cast throws ClassCastException.
				Date bidTime = (Date) args.get("bidTime");
				target.setBidTime( bidTime );
			}
		}
		// The args values are applied first, so the base step and the later split see the new
		// borrowCount and bidTime.
		super.modifyNewState(target, args, newState, time);
	}

	/**
	 * 先按条件进入分标流程 {@link #seperateBorrowIf(CylaVanBorrow, Map, BorrowState, BorrowState, Date)}, 然后自动投标
	 */
	@Override
	protected void extraHandleAfter( CylaVanBorrow target, Map<String, Object> args, Date time, BorrowState oldState, BorrowState newState)
	{
		// The base handling runs first; the split and auto bidding come after it.
		super.extraHandleAfter(target, args, time, oldState, newState);
		
		// The split runs before auto bidding, so auto bidding is only started once the reduced
		// amount has been saved.
		seperateBorrowIf(target, args, oldState, newState, time);
		
		// Auto bidding runs whether or not a split took place.
		doAutoBidding(target, args, oldState, newState, time);
	}
	
	/**
	 * 如果是 newState == {@link BorrowState#BID_PENDING} 或者是 oldState != {@link BorrowState#BID_PENDING}<br/>
	 * 并且 newState == {@link BorrowState#BIDDING} 并且 target.getBorrowCount() > 1, 进入分标流程
	 * {@link ICylaVanBorrowLogic#getSeperateAmounts(BigDecimal, int)}<br/>
	 * @param target
	 * @param args
	 * @param oldState
	 * @param newState
	 * @param time
	 */
	private void seperateBorrowIf( CylaVanBorrow target, Map<String, Object> args, BorrowState oldState, BorrowState newState, Date time)
	{
		// Because && binds tighter than ||, this reads as BID_PENDING, or BIDDING entered from any
		// state other than BID_PENDING.
		if( newState == BorrowState.BID_PENDING || newState == BorrowState.BIDDING && oldState != BorrowState.BID_PENDING){
			int borrowCount = target.getBorrowCount();
			// A count of 0 or 1 leaves the borrow whole.
			if ( borrowCount > 1 ){
				ICylaVanBorrowLogic borrowLogic = getService( ICylaVanBorrowLogic.class );
				// The amounts are computed from the unsplit amount; the list must hold at least
				// borrowCount entries, or get(i) throws.
				List<BigDecimal> amounts = borrowLogic.getSeperateAmounts(target.getAmount(), borrowCount);
				// The title and id are read before the target is changed below, so child titles do
				// not receive a doubled prefix.
				String titleBase = target.getTitle();
				Long rootBorrowId = target.getId();
				Integer repayGuaranteeTypeInt = target.getRepayGuaranteeTypeInt();
				CylaVanBorrowWrapper wrapper = (CylaVanBorrowWrapper) target.getEntityWrapper();
				/**
				 * 比如分标为 5, 下标从 1 开始, 最后一个标序号为 4, 序号 0 为原标
				 */
				for( int i = 1; i < borrowCount; i ++ )
				{
					// Each new portion starts as a wrapper copy of the target and then has its own
					// fields set.
					CylaVanBorrow borrow = new CylaVanBorrow();
					wrapper.copy(target, borrow);
					borrow.setCreatedDate(time);
					borrow.setTitle( getBorrowTitle(titleBase, i) );
					borrow.setRootBorrowId( rootBorrowId );
					// A count of 1 means a portion is never split again.
					borrow.setBorrowCount( 1 );
					// This overrides any bid time that the copy carried over.
					borrow.setBidTimeLong(0L);
					borrow.setRepayGuaranteeTypeInt(repayGuaranteeTypeInt);
					borrow.setAmount( amounts.get(i) );
					// New portions always start in BID_PENDING, even when the target itself goes
					// to BIDDING.
					borrow.setBorrowState( BorrowState.BID_PENDING );
					// For example, with amount 300 and a minimum bid of 500, the minimum becomes
					// 300.
					adjustMinMaxAmountCauseSeperateBorrow( borrow );
					saveEntity(borrow);
				}
				// The root id is the target's own id, so the target and all its portions share one
				// root.
				target.setRootBorrowId(rootBorrowId);
				// With a borrowCount of 3, the target keeps amounts[0] and becomes 标一, while its
				// portions take amounts[1] and amounts[2].
				target.setAmount( amounts.get(0));
				target.setTitle(getBorrowTitle(titleBase, 0));
				adjustMinMaxAmountCauseSeperateBorrow( target );
				saveEntity( target );
				
				// If the borrow is already in BIDDING, its bidding record is updated so that its
				// amount matches the reduced amount.
				if ( target.getBorrowState() == BorrowState.BIDDING ){
					CylaVanBorrowBiddingInfoCondition cd = new CylaVanBorrowBiddingInfoCondition();
					cd.eqBorrowId(target.getId());
					ICylaVanBorrowBiddingInfoLogic biddingInfoLogic = getService(ICylaVanBorrowBiddingInfoLogic.class);
					CylaVanBorrowBiddingInfo biddingInfo = biddingInfoLogic.getEntity(cd);
					biddingInfo.setBorrowAmount( target.getAmount() );
					biddingInfoLogic.saveEntity(biddingInfo);
				}
				// The cache is reset after both saves, so later reads pick up the new amount and
				// title.
				borrowLogic.resetCache(target.getId());
			}
		}
	}
	
	/**
	 * 获取分标后标题<br/>
	 * 标<序号>: 标题
	 * <br/>标一: 喵呜
	 * @param titleBase
	 * @param index
	 * @return
	 */
	private String getBorrowTitle( String titleBase, int index){
		// The displayed number is index+1, so index 0 becomes 标一, as the example above shows.
		return new StringBuilder("标")
				.append( StrUtil.getChineseNumeric(index+1) )
				.append(": ")
				.append(titleBase)
				.toString();
	}
	
	/**
	 * 分标时需要调整标等金额<br/>
	 * @param borrow
	 */
	private void adjustMinMaxAmountCauseSeperateBorrow( CylaVanBorrow borrow ){
		// The minimum and maximum bid are capped only when they exceed the portion amount; smaller
		// values are left unchanged.
		if ( borrow.getMinBidAmount().compareTo( borrow.getAmount() ) > 0 ){
			borrow.setMinBidAmount( borrow.getAmount() );
		}
		
		// The maximum bid is capped separately from the minimum, so either cap can apply without
		// the other.
		if ( borrow.getMaxBidAmount().compareTo( borrow.getAmount() ) > 0 ){
			borrow.setMaxBidAmount( borrow.getAmount() );
		}
	}
}
