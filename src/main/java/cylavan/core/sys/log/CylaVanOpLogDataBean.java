/*
 * Backs an operation-log listing page. getLogData builds a paging condition from the real-name,
 * username and op-type URL parameters and orders it newest first. It then fetches one page through
 * the cached op-log logic service. Logic services are resolved by interface, and the page is
 * memoised in a field, so one prototype instance queries once.
 */
package cylavan.core.sys.log;

import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.sys.oplog.ILunaOpLogDataLogic;
import luna.core.bizz.sys.oplog.LunaOpLogData;
import luna.core.bizz.sys.oplog.LunaOpLogDataBeanBase;
import luna.core.bizz.sys.oplog.LunaOpLogDataCondition;
import luna.data.condition.page.LunaPage;
import luna.util.oplog.LunaOpType;

import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanOpLogDataBean")
public class CylaVanOpLogDataBean extends LunaOpLogDataBeanBase<CylaVanUser,ICylaVanUserLogic>{

	@Override
	public Class<LunaOpLogData> getEntityClass() {
		return LunaOpLogData.class;
	}

	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return null;
	}

	@Override
	public ICylaVanUserLogic getUserLogic() {
		return getLogicService(ICylaVanUserLogic.class);
	}

	@Override
	public ILunaOpLogDataLogic getLogicService() {
		return getLogicService(ICylaVanOpLogDataLogic.class);
	}
	
	
	/**
	 * Stays null until getLogData first runs; after that, every call returns this same page.
	 */
	private LunaPage<LunaOpLogData> _logData;
	public LunaPage<LunaOpLogData> getLogData() {
		if (_logData == null) {
			LunaOpLogDataCondition cd = (LunaOpLogDataCondition) super.getPagingCondition(new LunaOpLogDataCondition());
			cd.queryAllDataWhenNoCondtion();
			cd.likeRealName(getUrlParamRname());
			cd.likeUserame(getUrlParamUname());
			
			// When the optype number maps to UNDEFINED, the op-type filter is left off and all op
			// types are listed.
			int opTypeInt = getRequestEnv().getParamInt("optype");
			if (LunaOpType.UNDEFINED.getEnum(opTypeInt) != LunaOpType.UNDEFINED) {
				cd.eqOpType(LunaOpType.UNDEFINED.getEnum(opTypeInt));
			}
			
			// Newest entries come first on every page.
			cd.orderByDescCreatedDate();
			
			// getPageFromCache comes from IPageFromCache, which ICylaVanOpLogDataLogic adds, so
			// the lookup uses that type rather than getLogicService().
			ICylaVanOpLogDataLogic logic = getLogicService(ICylaVanOpLogDataLogic.class);
			_logData = logic.getPageFromCache(cd);
		}
		return _logData;
	}
}
