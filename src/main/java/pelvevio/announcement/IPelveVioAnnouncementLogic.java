/*
 * Contract for the announcement logic service. It combines generic entity logic, cache control and
 * cached paging with a check for whether a given user may administer announcements.
 */
package pelvevio.announcement;

import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.user.cache.IPageFromCache;

public interface IPelveVioAnnouncementLogic extends ILogic<PelveVioAnnouncement>,ILogicCache,IPageFromCache<PelveVioAnnouncement> {

	boolean isAnnouncementAdmin(LunaUserBase user);
}
