/*
 * JPA entity for a user's common account, adding only its generated id to the amount fields
 * inherited from CylaVanAccountAmount. Its constructor attaches a CylaVanAccountCommonWrapper, so
 * wrapper display helpers are there on every instance, including those made by getNewEntity in
 * CylaVanAccountCommonLogic.
 */
package cylavan.core.fund.account.common;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import cylavan.core.fund.account.CylaVanAccountAmount;

import org.springframework.stereotype.Repository;

/**
 * Per-user account row; the available and frozen amounts live in CylaVanAccountAmount.
 */
@Repository
@Entity
@Table(name = "CylaVanAccountCommon")
public class CylaVanAccountCommon extends CylaVanAccountAmount {

    private static final long serialVersionUID = -8925014347960808519L;
    private Long _cylaVanAccountCommonId;

    /**
     * JPA builds entities through this no-arg constructor too, so loaded rows get a wrapper as
     * well as newly created ones.
     */
    public CylaVanAccountCommon() {
        setEntityWrapper(new CylaVanAccountCommonWrapper(this));
    }

    @Override
    public String toString() {
        // Reads the amounts through the inherited getters instead of through fields of this class.
        return new StringBuilder("CylaVanAccountCommon [_cylaVanAccountCommonId=").append(_cylaVanAccountCommonId)
                .append(", _availableAmount=").append(getAvailableAmount()).append(", _frozenAmount=")
                .append(getFrozenAmount()).append("]").toString();
    }

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "cylaVanAccountCommonId", unique = true, nullable = false)
    public Long getCylaVanAccountCommonId() {
        return _cylaVanAccountCommonId;
    }

    public void setCylaVanAccountCommonId(Long cylaVanAccountAmountId) {
        _cylaVanAccountCommonId = cylaVanAccountAmountId;
    }

}
