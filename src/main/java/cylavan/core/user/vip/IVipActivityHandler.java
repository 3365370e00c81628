/*
 * Declares no members of its own; it only extends IActivityHandler.
 */
package cylavan.core.user.vip;

import cylavan.core.activity.IActivityHandler;

public interface IVipActivityHandler extends IActivityHandler{
}
