/*
 * JPA entity for table CylaVanUserFilterUsers, where each row links one user, through the userId
 * inherited from EntityWithUserId, to one filter id. CylaVanUserFilterUsersLogic creates one row
 * per user, finds rows by filterId through CylaVanUserFilterUsersCondition, and reaches each row's
 * user through the wrapper that the constructor installs.
 */
package cylavan.core.user.filter.users;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import luna.core.bizz.basicdata.user.EntityWithUserId;

import cylavan.core.user.filter.CylaVanUserFilterUsersWrapper;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "CylaVanUserFilterUsers")
public class CylaVanUserFilterUsers extends EntityWithUserId {

    private static final long serialVersionUID = 7484684067707806254L;
    /**
     * The mapping annotations sit on the getters, so JPA reads and writes these fields through the
     * property getters and setters rather than directly.
     */
    private Long _cylaVanUserFilterUsersId;
    private Long _filterId;

    /**
     * The wrapper is set at construction, and the logic class relies on it by casting
     * getEntityWrapper() to CylaVanUserFilterUsersWrapper.
     */
    public CylaVanUserFilterUsers() {
        this.setEntityWrapper(new CylaVanUserFilterUsersWrapper(this));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // userId is not a field of this class; it comes from getUserId on the parent.
        sb.append("CylaVanUserFilterUsers [_cylaVanUserFilterUsersId=").append(
                _cylaVanUserFilterUsersId).append(", _filterId=")
                .append(_filterId).append(", userId=").append(getUserId())
                .append("]");
        return sb.toString();
    }

    /**
     * The provider generates the id, which is why addUserListNoTran never sets it before saving.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "cylaVanUserFilterUsersId", unique = true, nullable = false)
    public Long getCylaVanUserFilterUsersId() {
        return this._cylaVanUserFilterUsersId;
    }

    public void setCylaVanUserFilterUsersId(Long cylaVanUserFilterUsersId) {
        this._cylaVanUserFilterUsersId = cylaVanUserFilterUsersId;
    }

    /**
     * filterId is required. CylaVanUserFilterUsersCondition queries it by the name "filterId", so
     * a rename must change both.
     */
    @Column(name = "filterId", nullable = false)
    public Long getFilterId() {
        return this._filterId;
    }

    public void setFilterId(Long filterId) {
        this._filterId = filterId;
    }
}
