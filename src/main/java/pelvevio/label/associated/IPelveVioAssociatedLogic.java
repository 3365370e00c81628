/*
 * Declares the operations on links between threads and labels: reading which labels a thread has,
 * replacing them all at once, listing ids in either direction, and bulk removal by either side.
 */
package pelvevio.label.associated;

import java.util.List;
import java.util.Map;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.user.cache.IPageFromCache;

public interface IPelveVioAssociatedLogic extends ILogic<PelveVioAssociated>,
		ILogicCache, IPageFromCache<PelveVioAssociated>
{
	public abstract Map<Long, Boolean> hasLabelMapById(Long tid);

	public abstract void resetLabels(Map<Long, Boolean> hasLabelMapById,
			Long tid);

	public abstract List<Long> getThreadIds(Long pelveVioLabel);

	public abstract void removeAssociatedByLabelId(Long id);

	public abstract void removeAssociatedByThreadId(Long tid);

	public abstract List<Long> getLabelIds(Long tid);
}
