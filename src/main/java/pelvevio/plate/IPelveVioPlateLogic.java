/*
 * Declares the plate service the web bean calls: inherited entity, cache and cached-paging
 * operations, plus plate list queries, a user-file-id check, an admin check for a user and lookup
 * by id.
 */
package pelvevio.plate;

import java.util.List;

import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.user.cache.IPageFromCache;

public interface IPelveVioPlateLogic
	extends
	ILogic<PelveVioPlate>,
	ILogicCache,
	IPageFromCache<PelveVioPlate>{

	List<PelveVioPlate> getSnsPlates();

	List<PelveVioPlate> getModeratorSnsPlates();

	boolean isExistUserFileId(Long userFileId);

	boolean isPlateAdmin(LunaUserBase user);

	PelveVioPlate getPlate(Long plateId);

}
