/*
 * Declares the service contract for thread entities. It joins the generic entity logic, cache
 * handling and paged reads from cache from its three parent interfaces with thread queries,
 * updates, type checks and read-state lookups.
 */
package pelvevio.thread;

import java.util.Date;
import java.util.List;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.user.cache.IPageFromCache;

public interface IPelveVioThreadLogic extends ILogic<PelveVioThread>, ILogicCache, IPageFromCache<PelveVioThread> {
	List<PelveVioThread> getSnsThreads(Long pelveVioPlateId);

	Long addPelveVioThread(Long userId, PelveVioThread pelveVioThread,
			String title, Long pelveVioPlateId, Date lastUpdate);

	void removeSnsThread(Long pelveVioThreadId);

	void updatePelveVioThread(Long pelveVioThreadId, String title, String lastUpdateReplay, Date replayDate);

	void updateThreadType(Long pelveVioTheadId, int threadTypeTmp,
			Date lastUpdate);

	boolean isEliteThreadType(PelveVioThread entity);

	boolean isTopThreadType(PelveVioThread entity);

	List<PelveVioThread> getUserThreads(Long userId);

	boolean isLoginUserRead(Long pelveVioThreadId, Long userId);

	List<PelveVioThread> getUserNoReadThreads(Long userId);

	void updateThread(Long pelveVioThreadId, Long userId);

	/**
	 * Takes the current time from the caller instead of reading a clock itself.
	 */
	boolean isThreadNeedVcode(Long userId, Date now);

	List<PelveVioThread> getSearchByName(String keywords);

	List<PelveVioThread> getSearchByTitle(String keywords);

	List<PelveVioThread> getThreadByUser(Long userId);

	List<PelveVioThread> getThreadEliteByUser(Long userId);

	/**
	 * Called by the batch job in this package once for each existing thread in its id range.
	 */
	void logModifyActionIf(PelveVioThread entity);
}
