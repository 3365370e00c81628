/*
 * JPA entity recording one identity-authentication request for a user, holding the real name
 * before the change, the requested new one, and the audit state. The state is persisted as an int
 * column and exposed as AuditState through transient accessors, so only auditStateInt reaches the
 * database. isAuditing builds on that conversion. The constructor attaches a
 * CylaVanAuthIdentityWrapper to each instance.
 */
package cylavan.core.user.auth.identity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.auditing.AuditState;
import luna.core.bizz.auditing.IAuditingEntity;
import luna.core.bizz.basicdata.user.EntityWithUserId;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "CylaVanAuthIdentity")
public class CylaVanAuthIdentity extends EntityWithUserId implements IAuditingEntity { // 用户身份认证Entity
	private static final long serialVersionUID = -8696091189654757344L;
	private Long _cylaVanAuthIdentityId; // 用户身份认证编号 主键
	/**
	 * New records start in AUDITING, stored as that enum's int value.
	 */
	private int _auditStateInt = AuditState.AUDITING.getValue(); // 审核状态 整数值
	/**
	 * Defaults to an empty string because the column is non-null, and it is limited to 30
	 * characters, as is the new name.
	 */
	private String _originalRealName = ""; // 原有的真实姓名
	private String _newRealName = ""; // 新的真实姓名

	public CylaVanAuthIdentity() {
		this.setEntityWrapper(new CylaVanAuthIdentityWrapper(this));
	}

	@Override
	public String toString() {
		// The output leaves out originalRealName.
		return new StringBuilder("CylaVanAuthIdentity [_authState=").append(getAuditState().getCaption())
				.append(", _cylaVanAuthIdentityId=").append(_cylaVanAuthIdentityId).append(", _newRealName=")
				.append(_newRealName).append(", _userId=").append(getUserId()).append("]").toString();
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "cylaVanAuthIdentityId", unique = true, nullable = false)
	public Long getCylaVanAuthIdentityId() {
		return this._cylaVanAuthIdentityId;
	}

	public void setCylaVanAuthIdentityId(Long cylaVanAuthIdentityId) {
		this._cylaVanAuthIdentityId = cylaVanAuthIdentityId;
	}

	@Column(name = "auditStateInt", nullable = false)
	public int getAuditStateInt() {
		return this._auditStateInt;
	}

	public void setAuditStateInt(int auditStateInt) {
		this._auditStateInt = auditStateInt;
	}

	// 不映射数据库
	@Transient
	public AuditState getAuditState() {
		// Converts the stored int back through getEnum on AuditState.UNDEFINED. The int field is
		// the only stored state, so setAuditStateInt and setAuditState change the same value.
		return AuditState.UNDEFINED.getEnum(this.getAuditStateInt());
	}

	public void setAuditState(AuditState auditState) {
		this.setAuditStateInt(auditState.getValue());
	}

	@Transient
	public boolean isAuditing() {
		// True only when the converted state is AUDITING; every other state gives false.
		if (this.getAuditState() == AuditState.AUDITING) {
			return true;
		} else {
			return false;
		}
	}

	@Column(name = "originalRealName", nullable = false, length = 30)
	public String getOriginalRealName() {
		return this._originalRealName;
	}

	public void setOriginalRealName(String originalRealName) {
		this._originalRealName = originalRealName;
	}

	@Column(name = "newRealName", nullable = false, length = 30)
	public String getNewRealName() {
		return this._newRealName;
	}

	public void setNewRealName(String newRealName) {
		this._newRealName = newRealName;
	}
}
