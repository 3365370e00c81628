/*
 * Adds nothing of its own; CylaVanAccountCommon creates one in its constructor for its display
 * helpers.
 */
package cylavan.core.fund.account.common;

import cylavan.core.fund.account.CylaVanAccountAmountWrapper;

public class CylaVanAccountCommonWrapper extends CylaVanAccountAmountWrapper<CylaVanAccountCommon> {

    private static final long serialVersionUID = -5927397227205365477L;

    public CylaVanAccountCommonWrapper(CylaVanAccountCommon entity) {
        super(entity);
    }

}
