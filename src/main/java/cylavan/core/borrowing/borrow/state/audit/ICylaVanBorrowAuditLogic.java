/*
 * Contract for borrow audit logic: the generic audit operations plus the authority-key lookups
 * used by the audit pages and the handler.
 */
package cylavan.core.borrowing.borrow.state.audit;

import java.util.List;

import luna.core.bizz.auditing.IAuditingLogic;
import luna.core.logic.ILogic;

import cylavan.core.borrowing.borrow.CylaVanBorrow;

public interface ICylaVanBorrowAuditLogic extends
		ILogic<CylaVanBorrow>, IAuditingLogic
{

	/**
	 * 返回未设置权限的微任务审核步骤配置键
	 */
	List<String> getMissingAuditAuthConfigKeys();

	/**
	 * 取任务的审核权限值
	 */
	String getAuditAuthorityKey(Long borrowId);
}
