/*
 * Contract of the pay config service used by the config bean, whose add, modify and remove each
 * return an operation result.
 */
package cylavan.core.fund.recharge.online;

import java.util.Date;

import luna.core.logic.ILogic;
import luna.util.oplog.LunaOpReturn;

public interface ICylaVanPayConfigLogic
	extends ILogic<CylaVanPayConfig>
{

	/**
	 * user$id is the config owner and operator$id is the user performing the change; the pay
	 * system arrives as its int value.
	 */
	LunaOpReturn addPayConfig(
		Long user$id,
		Long operator$id,
		int paySystemInt,
		String merchantId,
		String signKey,
		String exInfo1,
		String exInfo2,
		Date currentTime);

	LunaOpReturn modifyConfig(
		Long payConfigId,
		String merchantId,
		String signKey,
		String exInfo1,
		String exInfo2,
		Long operatorId);

	LunaOpReturn removeConfig(Long payConfigId, Long operatorId);

}
