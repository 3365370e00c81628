/*
 * Test assertions that load one operation-log record and check its type, user, result, foreign key
 * and, optionally, its note. One overload loads the record by id. The other queries for the newest
 * record matching the expected fields. Both get the logic service from the application's UI bean,
 * pass the record to one private checker and return it for further checks.
 */
package luna.core.bizz.test;

import luna.core.LunaApp;
import luna.core.bizz.sys.oplog.ILunaOpLogDataLogic;
import luna.core.bizz.sys.oplog.LunaOpLogData;
import luna.core.bizz.sys.oplog.LunaOpLogDataBean;
import luna.core.bizz.sys.oplog.LunaOpLogDataCondition;
import luna.core.bizz.sys.oplog.LunaOpLogDataWrapper;
import luna.util.StrUtil;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpType;

public final class LunaOpLogDataUtil {

	/**
	 * Fails at once on a null id. Expected userId and fkey are compared as given, so passing null
	 * here expects a null field in the record.
	 */
	public static LunaOpLogData assertLogExisted(Long lunaOpLogDataId,
			Long userId, LunaOpType opType, LunaOpResult opResult, Long fkey,
			String note) {
		org.junit.Assert.assertNotNull(lunaOpLogDataId);
		LunaOpLogDataBean bean = LunaApp.SINGLETON
				.getUiBean(LunaOpLogDataBean.class);
		ILunaOpLogDataLogic LunaOpLogDataLogic = bean.getLogicService();

		LunaOpLogData opLogData = LunaOpLogDataLogic
				.getEntity(lunaOpLogDataId);
		assertLogExistedInner(opLogData, opType, userId, opResult, fkey, note);
		return opLogData;
	}

	public static LunaOpLogData assertLogExisted(Long userId,
			LunaOpType opType, LunaOpResult opResult, Long fkey, String note) {
		// Null user and key become 0, so both the query filter and the later equality checks
		// expect 0 in the stored row. A blank note becomes empty and is then skipped by the
		// checker.
		userId = userId == null ? 0L : userId;
		fkey = fkey == null ? 0L : fkey;
		note = StrUtil.hasText(note) ? note : "";

		LunaOpLogDataBean bean = LunaApp.SINGLETON
				.getUiBean(LunaOpLogDataBean.class);
		ILunaOpLogDataLogic LunaOpLogDataLogic = bean.getLogicService();

		LunaOpLogDataCondition cd = new LunaOpLogDataCondition();
		cd.eqUserId(userId);
		cd.eqOpResult(opResult);
		cd.eqOpType(opType);
		cd.eqFkey(fkey);
		// Descending id order puts the newest matching log first when several records match.
		cd.orderByDescLunaOpLogDataId();

		LunaOpLogData opLogData = LunaOpLogDataLogic.getEntity(cd);
		assertLogExistedInner(opLogData, opType, userId, opResult, fkey, note);
		return opLogData;
	}

	private static void assertLogExistedInner(LunaOpLogData lunaOpLogData,
			LunaOpType opType, Long userId, LunaOpResult opResult, Long fkey,
			String note) {
		org.junit.Assert.assertNotNull(lunaOpLogData);
		org.junit.Assert.assertEquals(opType, lunaOpLogData.getOpType());
		org.junit.Assert.assertEquals(userId, lunaOpLogData.getUserId());
		org.junit.Assert.assertEquals(opResult, lunaOpLogData.getOpResult());
		org.junit.Assert.assertEquals(fkey, lunaOpLogData.getFkey());

		// Only a non-blank expected note is checked. It is trimmed before the comparison, but the
		// stored note is not.
		if (StrUtil.hasText(note)) {
			LunaOpLogDataWrapper wrapper = (LunaOpLogDataWrapper) lunaOpLogData
					.getEntityWrapper();
			org.junit.Assert.assertEquals(note.trim(), wrapper
					.getLunaOpLogNote().getNote());
		}
	}
}
