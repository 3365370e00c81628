/*
 * Contract a web action uses to run an audit, fetch the audited item, and ask whether a phone code
 * is required.
 */
package luna.core.bizz.auditing;

/**
 * 审核类接口
 */
public interface IAuditingHandler
{
	public boolean isAuditNeedSafePhoneVcode();
	public String auditing();
	public <T extends IAuditingEntity> T getAuditingItem();
}
