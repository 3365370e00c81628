/*
 * Cached announcement logic service. The generic cached base handles storage and caching for the
 * entity class returned here, and admin rights come from the user's R_ADMIN_ANNOUNCEMENT
 * authority.
 */
package pelvevio.announcement;

import luna.core.bizz.basicdata.user.LunaUserBase;

import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.springframework.stereotype.Service;

@Service("iPelveVioAnnouncementLogic")
public class PelveVioAnnouncementLogic extends LogicCacheUserBeseAbstract<PelveVioAnnouncement>
implements IPelveVioAnnouncementLogic{

	
	@Override
	public Class<PelveVioAnnouncement> getEntityClass() {
		return PelveVioAnnouncement.class;
	}

	@Override
	public boolean isAnnouncementAdmin(LunaUserBase user) {
		return user.hasAuthority("R_ADMIN_ANNOUNCEMENT");
	}


}
