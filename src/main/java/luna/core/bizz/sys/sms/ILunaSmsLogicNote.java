/*
 * Declares a logic service that sends a notification SMS about a user and an amount.
 */
package luna.core.bizz.sys.sms;

import java.math.BigDecimal;

import luna.core.logic.ILogic;
import luna.data.EntityAbstract;

import cylavan.core.user.CylaVanUser;

public interface ILunaSmsLogicNote extends ILogic<EntityAbstract> {
	
	public void postMsgNoteFy(CylaVanUser note, BigDecimal amount);

}
