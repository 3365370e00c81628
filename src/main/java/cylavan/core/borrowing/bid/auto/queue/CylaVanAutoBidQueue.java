/*
 * A persisted queue row that ties one user to one auto-bid by id, under a generated primary key,
 * with the user id held by the superclass. The constructor attaches a CylaVanAutoBidQueueWrapper
 * so that the hit results the queue logic computes for a borrow can travel with each row.
 */
package cylavan.core.borrowing.bid.auto.queue;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import luna.core.bizz.basicdata.user.EntityWithUserIdUnique;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "CylaVanAutoBidQueue")
public class CylaVanAutoBidQueue extends EntityWithUserIdUnique {

    private static final long serialVersionUID = -4561766277144591251L;

    public CylaVanAutoBidQueue() {
        setEntityWrapper(new CylaVanAutoBidQueueWrapper(this));
    }

    @Override
    public String toString() {
        return "CylaVanAutoBidQueue [_cylaVanAutoBidQueueId=" + _cylaVanAutoBidQueueId + ", userId=" + getUserId()
                + ", _autoBidId=" + _autoBidId + "]";
    }

    private Long _cylaVanAutoBidQueueId;

    /**
     * getUserPosition ranks a user by counting rows whose id is at or below this one, so the id
     * order is what that rank is based on.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "cylaVanAutoBidQueueId", unique = true, nullable = false)
    public Long getCylaVanAutoBidQueueId() {
        return _cylaVanAutoBidQueueId;
    }

    public void setCylaVanAutoBidQueueId(Long cylaVanAutoBidQueueId) {
        _cylaVanAutoBidQueueId = cylaVanAutoBidQueueId;
    }

    private Long _autoBidId;

    @Column(name = "autoBidId", nullable = false)
    public Long getAutoBidId() {
        return _autoBidId;
    }

    public void setAutoBidId(Long autoBidId) {
        _autoBidId = autoBidId;
    }

}
