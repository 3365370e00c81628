/*
 * Persistent record marking one user as blacklisted, mapped to table CylaVanBlackUser with a
 * generated primary key, while the user id itself is held by the inherited superclass. Every
 * instance gets a wrapper that carries the user's derived repayment figures.
 */
package cylavan.core.user.black;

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
@Table(name = "CylaVanBlackUser")
public class CylaVanBlackUser extends EntityWithUserIdUnique {

    private static final long serialVersionUID = 3211208192672951947L;
    private Long _cylaVanBlackUserId;

    public CylaVanBlackUser() {
        super();
        // The bean and the wrapper cast this to CylaVanBlackUserWrapper, so it must stay attached.
        setEntityWrapper(new CylaVanBlackUserWrapper(this));
    }

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "cylaVanBlackUserId", unique = true, nullable = false)
    public Long getCylaVanBlackUserId() {
        return _cylaVanBlackUserId;
    }

    public void setCylaVanBlackUserId(Long cylaVanBlackUserId) {
        this._cylaVanBlackUserId = cylaVanBlackUserId;
    }

}
