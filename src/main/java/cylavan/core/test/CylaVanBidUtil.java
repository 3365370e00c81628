/*
 * Test helpers that place bids on a borrow and inspect the results. Every bid overload ends in
 * bid(Long, BigDecimal), which drives the bid UI bean as the currently logged-in user, asserts
 * success and reads the stored bid back by borrow and user. Other overloads prepare state first:
 * logging a given bidder in, creating and funding a fresh bidder, or creating a new borrow to bid
 * on. getAccountAmountTypeData and getReward read the fund details and the computed reward of an
 * existing bid.
 */
package cylavan.core.test;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.core.test.LoginUtil4Test;
import luna.core.test.TestCaseLunaCoreBase;
import luna.data.hibernate.HibernateUtil;
import luna.util.TestUtil;

import cylavan.core.borrowing.bid.ICylaVanBidLogic;
import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.bid.CylaVanBidBean;
import cylavan.core.borrowing.bid.CylaVanBidCondition;
import cylavan.core.borrowing.bid.reward.ICylaVanBidRewardLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.fund.account.AccountAmountType;
import cylavan.core.fund.account.amount.ICylaVanAmountDetailLogic;
import cylavan.core.fund.account.amount.CylaVanAmountDetail;
import cylavan.core.fund.account.amount.CylaVanAmountDetailCondition;
import cylavan.core.fund.tally.FundTallyType;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserState;

import org.junit.Assert;

public final class CylaVanBidUtil {

  public static CylaVanBid getBid(Long bidId) {
    ICylaVanBidLogic bidLogic = TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanBidLogic.class);
    // Reads through the bid logic's cache rather than a fresh query; the cast expects the cached
    // value to be a CylaVanBid.
    return (CylaVanBid) bidLogic.getValueFromCache(bidId);
  }

  public static CylaVanBid bid(CylaVanUser bidder, String loginPassword, Long borrowId,
      String bidAmount) {
    return bid(bidder, loginPassword, borrowId, new BigDecimal(bidAmount));
  }

  public static CylaVanBid bid(CylaVanUser bidder, String loginPassword, Long borrowId,
      BigDecimal bidAmount) {
    LoginUtil4Test.login(bidder, loginPassword);
    // Login must come first, because the inner bid takes the bidder from the bean's login user.
    return bid(borrowId, bidAmount);
  }

  public static CylaVanBid bid(Long borrowId, String bidAmount) {
    return bid(borrowId, new BigDecimal(bidAmount));
  }

  public static CylaVanBid bid(Long borrowId, BigDecimal bidAmount) {
    CylaVanBorrow borrow = CylaVanBorrowUtil.get(borrowId);
    CylaVanBidBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanBidBean.class);
    bean.getParams()
        .put("brid", borrowId);
    bean.getParams()
        .put("bidAmount", bidAmount);
    // Pinning the bean's clock to the borrow's creation time makes the bid's time independent of
    // when the test actually runs.
    bean.setCurrentTime(borrow.getCreatedDate());
    bean.bid();
    Assert.assertEquals("bidOK", bean.getNotify());
    // Clearing the session before the lookup makes the bid be read from the database, not from a
    // session copy.
    HibernateUtil.clearSession();

    CylaVanBidCondition cd = new CylaVanBidCondition();
    cd.eqBorrowId(borrowId);
    // The new bid is found by borrow id and login user id, since bean.bid() returns nothing here
    // to identify it.
    cd.eqUserId(bean.getLoginUser()
        .getId());
    ICylaVanBidLogic bidLogic = bean.getLogicService(ICylaVanBidLogic.class);
    return bidLogic.getEntity(cd);
  }

  public static CylaVanBid bidWithBidderCreating(Long borrowId, String bidAmount) {
    return bidWithBidderCreating(borrowId, new BigDecimal(bidAmount));
  }

  public static CylaVanBid bidWithBidderCreating(Long borrowId, BigDecimal bidAmount) {
    // Defaults to a non-VIP bidder and the current time.
    return bidWithBidderCreating(borrowId, bidAmount, false, new Date());
  }

  public static CylaVanBid bidWithBidderCreating(Long borrowId, String bidAmount,
      boolean isBidderVip, Date theDate) {
    return bidWithBidderCreating(borrowId, new BigDecimal(bidAmount), isBidderVip, theDate);
  }

  public static CylaVanBid bidWithBidderCreating(Long borrowId, BigDecimal bidAmount,
      boolean isBidderVip, Date theDate) {
    // A new real-name-locked user is created and logged in, then funded with 2000.00 by online
    // recharge on a random date; theDate is used only for the VIP gift.
    CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
    CylaVanRechargeOnlineUtil.recharge(user, "2000.00", TestUtil.getRandomDate());
    if (isBidderVip) {
      CylaVanVipUtil.makeUserVipByGift(user, theDate);
    }
    return bid(borrowId, bidAmount);
  }

  public static Map<AccountAmountType, BigDecimal> getAccountAmountTypeData(CylaVanBid bid) {
    CylaVanAmountDetailCondition condition = new CylaVanAmountDetailCondition();
    condition.eqFkey(bid.getCylaVanBidId());
    condition.eqTallyType(FundTallyType.BID);
    ICylaVanAmountDetailLogic detailLogic = TestCaseLunaCoreBase.getLogicServiceStatic(
        ICylaVanAmountDetailLogic.class);
    List<CylaVanAmountDetail> details = detailLogic.getItems(condition);
    // One entry per account amount type: if two details share a type, the later one overwrites the
    // earlier. The assertion fails if any BID detail for this bid belongs to another user.
    Map<AccountAmountType, BigDecimal> map = new HashMap<>();
    for (CylaVanAmountDetail detail : details) {
      Assert.assertEquals(bid.getUserId(), detail.getUserId());
      map.put(detail.getAccountAmountType(), detail.getAmount());
    }
    return map;
  }

  public static CylaVanBid makeUserBiddingOnOtherBorrow(CylaVanUser bidder, String password,
      String bidAmount, Date theDate) {
    return makeUserBiddingOnOtherBorrow(bidder, password, new BigDecimal(bidAmount), theDate);
  }

  public static CylaVanBid makeUserBiddingOnOtherBorrow(CylaVanUser bidder, String password,
      BigDecimal bidAmount, Date theDate) {
    // Defaults the borrow's bidding period to 3 days.
    return makeUserBiddingOnOtherBorrow(bidder, password, bidAmount, theDate, 3);
  }

  public static CylaVanBid makeUserBiddingOnOtherBorrow(CylaVanUser bidder, String password,
      BigDecimal bidAmount, Date theDate, int bidDays) {
    // The borrow is 800.00 larger than the bid, e.g. a 200.00 bid opens a 1000.00 borrow, so this
    // bid alone cannot reach the borrow amount.
    BigDecimal borrowAmont = bidAmount.add(new BigDecimal("800.00"));
    CylaVanUser borrower = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
    CylaVanBorrowerDataUtil.makeUserBorrower(borrower.getId(), CylaVanUserState.isSystemBorrower);
    CylaVanBorrow borrow = CylaVanBorrowUtil.SINGLETON.setAmount(borrowAmont)
        .setBidDays(bidDays)
        .submitDraftBorrow2Bidding(borrower, theDate);
    return bid(bidder, password, borrow.getId(), bidAmount);
  }

  public static BigDecimal getReward(CylaVanBid bid) {
    CylaVanBorrow borrow = CylaVanBorrowUtil.get(bid.getBorrowId());
    ICylaVanBidLogic bidLogic = TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanBidLogic.class);
    CylaVanBidCondition cd = new CylaVanBidCondition();
    cd.eqBorrowId(borrow.getId());
    List<CylaVanBid> bids = bidLogic.getItemsFromCache(cd);
    Map<Long, BigDecimal> data = new HashMap<>();
    ICylaVanBidRewardLogic bidRewardLogic = TestCaseLunaCoreBase.getLogicServiceStatic(
        ICylaVanBidRewardLogic.class);
    // The reward logic writes into data, which is then read by this bid's id; the result is null
    // when no entry was put for it.
    bidRewardLogic.getBidRewards(borrow, bids, data);
    return data.get(bid.getId());
  }

}
