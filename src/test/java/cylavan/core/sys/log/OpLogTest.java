/*
 * Checks that a logged action can be found on the op-log page. loginUserWithRealNameLocked leads
 * to a LOCK_REAL_NAME entry, and filtering by user name, real name and that type finds exactly
 * one. Its wrapper shows the user and the real name as the note, and today's count is above 0.
 * With a MODIFY_AUTH type parameter added, the same search returns 0.
 */
package cylavan.core.sys.log;

import luna.core.bizz.sys.oplog.LunaOpLogData;
import luna.core.bizz.sys.oplog.LunaOpLogDataWrapper;
import luna.core.test.LoginUtil4Test;
import luna.util.oplog.LunaOpType;

import org.junit.Assert;
import org.junit.Test;

import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserWrapper;

public class OpLogTest extends TestCaseCylaVanBase {

	/** A @LunaOpLog action is written with its user and note, and found by user name, real name and type. */
	@Test
	public void anOpLoggedActionIsListedAndSearched() {
		CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		String realName = ((CylaVanUserWrapper) user.getEntityWrapper()).getRealName();

		LoginUtil4Test.getLunaRequestEnv().addParam("uname", user.getName());
		LoginUtil4Test.getLunaRequestEnv().addParam("rname", realName);
		LoginUtil4Test.getLunaRequestEnv().addParam("optype", String.valueOf(LunaOpType.LOCK_REAL_NAME.getValue()));
		CylaVanOpLogDataBean bean = getUiBean(CylaVanOpLogDataBean.class);
		Assert.assertEquals(1, bean.getLogData().getTotalCount());
		LunaOpLogData log = bean.getLogData().getItems().get(0);
		LunaOpLogDataWrapper wrapper = (LunaOpLogDataWrapper) log.getEntityWrapper();
		Assert.assertEquals(user.getName(), wrapper.getUser().getName());
		Assert.assertEquals(realName, wrapper.getOpLogNote());
		Assert.assertTrue(bean.getTodayNewLogCount() > 0);

		// A second optype parameter is added to the same request environment, and the total drops
		// to 0.
		LoginUtil4Test.getLunaRequestEnv().addParam("optype", String.valueOf(LunaOpType.MODIFY_AUTH.getValue()));
		Assert.assertEquals(0, getUiBean(CylaVanOpLogDataBean.class).getLogData().getTotalCount());
	}
}
