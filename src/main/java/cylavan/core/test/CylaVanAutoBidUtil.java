/*
 * Test helpers for automatic bidding. alternateAutoBidState logs the user in, pins the bean's
 * clock to the given date, flips the auto-bid switch through the UI bean and asserts that the
 * notify key matches the new enabled flag. disabledAllAutoBids loads every auto-bid queue row in
 * creation order, evicts each queue entry and its auto-bid from their caches, then resets both
 * tables.
 */
package cylavan.core.test;

import java.util.Date;
import java.util.List;

import luna.core.test.LoginUtil4Test;
import luna.core.test.TestCaseLunaCoreBase;
import luna.data.hibernate.HibernateUtil;
import luna.data.hibernate.fortest.DbUtil4Test;

import cylavan.core.borrowing.bid.auto.ICylaVanAutoBidLogic;
import cylavan.core.borrowing.bid.auto.CylaVanAutoBid;
import cylavan.core.borrowing.bid.auto.CylaVanAutoBidBean;
import cylavan.core.borrowing.bid.auto.CylaVanAutoBidWrapper;
import cylavan.core.borrowing.bid.auto.queue.ICylaVanAutoBidQueueLogic;
import cylavan.core.borrowing.bid.auto.queue.CylaVanAutoBidQueue;
import cylavan.core.borrowing.bid.auto.queue.CylaVanAutoBidQueueCondition;
import cylavan.core.user.CylaVanUser;

import org.junit.Assert;

public final class CylaVanAutoBidUtil {

  public static void alternateAutoBidState(CylaVanUser user, String password, Date theData) {
    LoginUtil4Test.login(user, password);
    CylaVanAutoBidBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanAutoBidBean.class);
    bean.setCurrentTime(theData);

    bean.alternateAutoBidState();

    CylaVanAutoBidWrapper wrapper = (CylaVanAutoBidWrapper) bean.getAutoBid()
        .getEntityWrapper();
    // The expected notify is "autoBid_" plus the wrapper's state after the toggle, for example
    // "autoBid_true" after enabling, so the assertion checks the direction of the flip.
    Assert.assertEquals("autoBid_" + wrapper.isEnabled(), bean.getNotify());
    HibernateUtil.clearSession();
  }

  public static void disabledAllAutoBids() {
    CylaVanAutoBidQueueCondition cd = new CylaVanAutoBidQueueCondition();
    // With no filter set, the condition is asked to return all rows instead of nothing.
    cd.queryAllDataWhenNoCondtion();
    cd.orderByAscCreatedDate();
    ICylaVanAutoBidQueueLogic logic = TestCaseLunaCoreBase.getLogicServiceStatic(
        ICylaVanAutoBidQueueLogic.class);
    List<CylaVanAutoBidQueue> queues = logic.getItems(cd);

    ICylaVanAutoBidLogic autoBidLogic = TestCaseLunaCoreBase.getLogicServiceStatic(
        ICylaVanAutoBidLogic.class);
    // Caches are evicted before the tables are reset so no cached auto-bid or queue entry outlives
    // its deleted row.
    for (CylaVanAutoBidQueue q : queues) {
      autoBidLogic.resetCache(q.getAutoBidId());
      logic.resetCache(q.getId());
    }
    DbUtil4Test.resetTables(CylaVanAutoBid.class);
    DbUtil4Test.resetTables(CylaVanAutoBidQueue.class);
  }

}
