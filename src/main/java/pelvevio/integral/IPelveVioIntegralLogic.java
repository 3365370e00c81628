/*
 * Declares the service contract for integral records, adding nothing beyond the generic ILogic
 * operations.
 */
package pelvevio.integral;

import luna.core.logic.ILogic;

public interface IPelveVioIntegralLogic extends ILogic<PelveVioIntegral>{


}
