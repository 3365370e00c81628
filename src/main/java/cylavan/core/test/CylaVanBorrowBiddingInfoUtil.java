/*
 * Test assertions on the bidding-info record kept for a borrow. Each method builds a condition on
 * the borrow id, fetches the single matching record through the logic service taken from the
 * bidding-info UI bean, asserts on it and returns it. One pair only checks presence or absence;
 * the other overloads compare the current amount and bid count, and one also compares the borrow
 * amount.
 */
package cylavan.core.test;

import java.math.BigDecimal;

import luna.core.test.TestCaseLunaCoreBase;

import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.bidding.ICylaVanBorrowBiddingInfoLogic;
import cylavan.core.borrowing.borrow.bidding.CylaVanBorrowBiddingInfo;
import cylavan.core.borrowing.borrow.bidding.CylaVanBorrowBiddingInfoBean;
import cylavan.core.borrowing.borrow.bidding.CylaVanBorrowBiddingInfoCondition;

import org.junit.Assert;

public final class CylaVanBorrowBiddingInfoUtil {

  public static CylaVanBorrowBiddingInfo assertExistBorrowBiddingInfo(CylaVanBorrow borrow,
      boolean exists) {
    return assertExistBorrowBiddingInfo(borrow.getId(), exists);
  }

  public static CylaVanBorrowBiddingInfo assertExistBorrowBiddingInfo(Long borrowId,
      boolean exists) {
    CylaVanBorrowBiddingInfoBean bean = TestCaseLunaCoreBase.getUiBeanStatic(
        CylaVanBorrowBiddingInfoBean.class);
    CylaVanBorrowBiddingInfoCondition cd = new CylaVanBorrowBiddingInfoCondition();
    cd.eqBorrowId(borrowId);
    ICylaVanBorrowBiddingInfoLogic biddingInfoLogic = bean.getLogicService(
        ICylaVanBorrowBiddingInfoLogic.class);
    CylaVanBorrowBiddingInfo biddingInfo = biddingInfoLogic.getEntity(cd);
    // When exists is false the returned value is null, so callers should not dereference it.
    if (exists) {
      Assert.assertNotNull(biddingInfo);
    } else {
      Assert.assertNull(biddingInfo);
    }
    return biddingInfo;
  }

  public static CylaVanBorrowBiddingInfo assertBorrowBiddingInfo(Long borrowId,
      String currentAmount, int bidCount) {
    // The string becomes a BigDecimal whose equals compares scale too: "100.00" does not match a
    // stored 100.0, so pass the scale the record holds.
    return assertBorrowBiddingInfo(borrowId, new BigDecimal(currentAmount), bidCount);
  }

  public static CylaVanBorrowBiddingInfo assertBorrowBiddingInfo(Long borrowId,
      BigDecimal currentAmount, int bidCount) {
    CylaVanBorrowBiddingInfoBean bean = TestCaseLunaCoreBase.getUiBeanStatic(
        CylaVanBorrowBiddingInfoBean.class);
    CylaVanBorrowBiddingInfoCondition cd = new CylaVanBorrowBiddingInfoCondition();
    cd.eqBorrowId(borrowId);
    ICylaVanBorrowBiddingInfoLogic biddingInfoLogic = bean.getLogicService(
        ICylaVanBorrowBiddingInfoLogic.class);
    CylaVanBorrowBiddingInfo biddingInfo = biddingInfoLogic.getEntity(cd);
    // If no record exists for the borrow, this line throws a NullPointerException instead of
    // failing an assertion.
    Assert.assertEquals(currentAmount, biddingInfo.getCurrentAmount());
    Assert.assertEquals(bidCount, biddingInfo.getBidCount());
    return biddingInfo;
  }

  public static CylaVanBorrowBiddingInfo assertBorrowBiddingInfo(Long borrowId,
      BigDecimal currentAmount, int bidCount, BigDecimal borrowAmount) {
    CylaVanBorrowBiddingInfoBean bean = TestCaseLunaCoreBase.getUiBeanStatic(
        CylaVanBorrowBiddingInfoBean.class);
    CylaVanBorrowBiddingInfoCondition cd = new CylaVanBorrowBiddingInfoCondition();
    cd.eqBorrowId(borrowId);
    ICylaVanBorrowBiddingInfoLogic biddingInfoLogic = bean.getLogicService(
        ICylaVanBorrowBiddingInfoLogic.class);
    CylaVanBorrowBiddingInfo biddingInfo = biddingInfoLogic.getEntity(cd);
    Assert.assertEquals(currentAmount, biddingInfo.getCurrentAmount());
    Assert.assertEquals(bidCount, biddingInfo.getBidCount());
    // The borrow amount is compared with the same scale-sensitive BigDecimal equality as the
    // current amount.
    Assert.assertEquals(borrowAmount, biddingInfo.getBorrowAmount());
    return biddingInfo;
  }

}
