/*
 * Lists the amounts currently frozen for the logged-in user: bids on borrows still in the bidding
 * state, withdrawals being audited or transferred, and hongbao settings that are pending open or
 * opening. getFrozenAmounts fills one list by calling fillBid, fillWithdraw and fillHongbao in
 * turn. Each one queries a logic service's cache with a condition scoped to the login user's id
 * and maps each record to a FrozenAmount row. The combined list is then sorted by creation time,
 * oldest first. With prototype scope, Spring gives each lookup a new bean, so the cached list
 * lasts only as long as that instance.
 */
package cylavan.core.fund.account.sum.frozen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cylavan.core.borrowing.bid.ICylaVanBidLogic;
import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.bid.CylaVanBidCondition;
import cylavan.core.borrowing.bid.CylaVanBidWrapper;
import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.CylaVanBorrowWrapper;
import cylavan.core.fund.withdraw.ICylaVanWithdrawLogic;
import cylavan.core.fund.withdraw.CylaVanWithdraw;
import cylavan.core.fund.withdraw.CylaVanWithdrawCondition;
import cylavan.core.fund.withdraw.WithdrawState;
import cylavan.core.hongbao.setting.HongBaoSettingState;
import cylavan.core.hongbao.setting.ICylaVanHongBaoSettingLogic;
import cylavan.core.hongbao.setting.CylaVanHongBaoSetting;
import cylavan.core.hongbao.setting.CylaVanHongBaoSettingCondition;
import cylavan.core.hongbao.setting.CylaVanHongBaoSettingWrapper;
import cylavan.core.user.WebBeanUserSupportCylaVanDefaultNoEntity;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanFrozenAmountBean")
public class CylaVanFrozenAmountBean extends WebBeanUserSupportCylaVanDefaultNoEntity
{
  /**
   * Cached result; null means it has not been built yet for this bean instance.
   */
  private List<FrozenAmount> _frozenAmounts;

  public List<FrozenAmount> getFrozenAmounts()
  {
    // Built only on the first call; later calls return the same list even if the underlying
    // records change. An empty result is still a non-null list, so it is not rebuilt.
    if (_frozenAmounts == null)
    {
      _frozenAmounts = new ArrayList<FrozenAmount>();

      // Collections.sort is stable, so rows with equal times keep this fill order: bids, then
      // withdrawals, then hongbao.
      fillBid(_frozenAmounts);
      fillWithdraw(_frozenAmounts);
      fillHongbao(_frozenAmounts);

      sortByTimeAsc(_frozenAmounts);
    }

    return _frozenAmounts;
  }

  private void sortByTimeAsc(List<FrozenAmount> frozenAmounts)
  {
    if (!frozenAmounts.isEmpty())
    {
      Collections.sort(frozenAmounts, new Comparator<FrozenAmount>()
      {
        @Override
        public int compare(FrozenAmount fa1, FrozenAmount fa2)
        {
          // Orders by Date.before, so every row needs a non-null time. Example: fa1 at 10:00 and
          // fa2 at 11:00 gives -1, so fa1 comes first; identical times give 0.
          if (fa1.getTime().before(fa2.getTime()))
          {
            return -1;
          }
          else if (fa2.getTime().before(fa1.getTime()))
          {
            return 1;
          }
          else
          {
            return 0;
          }
        }
      });
    }
  }

  private void fillHongbao(List<FrozenAmount> frozenAmounts)
  {
    CylaVanHongBaoSettingCondition cd = new CylaVanHongBaoSettingCondition();
    cd.eqUserId(getLoginUser().getId());
    // Only these two hongbao states count as holding funds; settings in any other state are left
    // out.
    cd.inStates(HongBaoSettingState.OPEN_PENDING, HongBaoSettingState.OPENING);

    ICylaVanHongBaoSettingLogic hongBaoSettingLogic = getLogicService(ICylaVanHongBaoSettingLogic.class);
    List<CylaVanHongBaoSetting> hongBaoSettings = hongBaoSettingLogic.getItemsFromCache(cd);
    hongBaoSettingLogic.fillTilteDescription(hongBaoSettings);

    for (CylaVanHongBaoSetting hb : hongBaoSettings)
    {
      CylaVanHongBaoSettingWrapper w = (CylaVanHongBaoSettingWrapper) hb.getEntityWrapper();

      FrozenAmount fa = new FrozenAmount();
      fa.setTime(hb.getCreatedDate());
      fa.setAmount(hb.getAmount());
      // The type decides the link and note prefix that FrozenAmount later derives for display.
      fa.setType(FrozenAmountType.HONGBAO);
      fa.setState(hb.getHongBaoState().getCaption());
      fa.setNote(w.getUrl6());
      frozenAmounts.add(fa);
    }
  }

  private void fillWithdraw(List<FrozenAmount> frozenAmounts)
  {
    CylaVanWithdrawCondition cd = new CylaVanWithdrawCondition();
    cd.eqUserId(getLoginUser().getId());
    // Only withdrawals still being audited or transferred are frozen; finished or other states are
    // skipped.
    cd.inStates(WithdrawState.AUDITING, WithdrawState.TRANSFERING);

    ICylaVanWithdrawLogic withdrawLogic = getLogicService(ICylaVanWithdrawLogic.class);
    List<CylaVanWithdraw> withdraws = withdrawLogic.getItemsFromCache(cd);

    for (CylaVanWithdraw withdraw : withdraws)
    {
      FrozenAmount fa = new FrozenAmount();
      fa.setTime(withdraw.getCreatedDate());
      fa.setAmount(withdraw.getAmount());
      fa.setType(FrozenAmountType.WITHDRAW);
      fa.setState(withdraw.getState().getCaption());
      // Withdrawals have no note, and FrozenAmount.getNotePrefix also returns an empty prefix for
      // WITHDRAW.
      fa.setNote("");
      frozenAmounts.add(fa);
    }
  }

  private void fillBid(List<FrozenAmount> frozenAmounts)
  {
    CylaVanBidCondition cd = new CylaVanBidCondition();
    cd.eqUserId(getLoginUser().getId());
    // The filter is on the state of the bid's borrow, not on the bid itself.
    cd.eqBorrowState(BorrowState.BIDDING);

    ICylaVanBidLogic bidLogic = getLogicService(ICylaVanBidLogic.class);
    List<CylaVanBid> bids = bidLogic.getItemsFromCache(cd);
    // Runs before the loop because the loop reads each bid's borrow through its wrapper.
    bidLogic.fillBorrows(bids);

    for (CylaVanBid bid : bids)
    {
      CylaVanBidWrapper w = (CylaVanBidWrapper) bid.getEntityWrapper();
      CylaVanBorrowWrapper borrowWrapper = (CylaVanBorrowWrapper) w.getBorrow().getEntityWrapper();

      FrozenAmount fa = new FrozenAmount();
      fa.setTime(bid.getCreatedDate());
      fa.setAmount(bid.getAmount());
      fa.setType(FrozenAmountType.BID);
      // A fixed caption is used, since every selected bid shares the same borrow state.
      fa.setState("借款招标中");
      fa.setNote(borrowWrapper.getUrl6());
      frozenAmounts.add(fa);
    }
  }

}
