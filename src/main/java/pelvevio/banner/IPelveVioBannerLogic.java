/*
 * Declares the banner service: deleting a banner, listing banners of one display type in slot
 * order, moving a banner one slot, and saving a new or edited banner.
 */
package pelvevio.banner;

import java.util.Date;
import java.util.List;

import luna.core.logic.ILogic;

public interface IPelveVioBannerLogic extends ILogic<PelveVioBanner> {

	public abstract void deleteBanner(Long id);

	public abstract List<PelveVioBanner> getSnsBanners(int type);

	public abstract void optionBanner(Long id, int offse);
	
	public abstract void editBanner(PelveVioBanner pelveVioBanner,Long id,Date currentTime);

}
