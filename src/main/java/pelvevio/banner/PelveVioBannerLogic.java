/*
 * Keeps each display type's banners in a gap-free zero-based slot order and loads their image
 * files. New banners are appended at the end, a move swaps two neighbouring slots, and a delete
 * shifts every later slot down by one. Listing attaches image files through each banner's wrapper,
 * and so does postHandleEntity for general entity loads.
 */
package pelvevio.banner;

import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.file.ILunaFileLogic;
import luna.core.bizz.basicdata.file.LunaFile;
import luna.core.bizz.basicdata.file.LunaFileCondition;
import luna.core.logic.LogicAbstract;
import luna.data.IEntity;
import luna.util.ArrayUtil;

import cylavan.core.user.ICylaVanUserLogic;

import org.springframework.stereotype.Service;

@Service("iPelveVioBannerLogic")
public class PelveVioBannerLogic extends
		LogicAbstract<PelveVioBanner> implements IPelveVioBannerLogic {

	/**
	 * Later banners are shifted before the row is removed; for slots 0,1,2,3, deleting slot 1
	 * moves 2 and 3 to 1 and 2. Deleting the last slot needs no shift, and a missing id does
	 * nothing.
	 */
	@Override
	public void deleteBanner(Long id) {
		PelveVioBanner banner = getEntity(id);
		if (banner == null) {
			return;
		}
		int indexSuzie = getSnsBanners(banner.getType()).size() - 1;
		if(banner.getBindex()    < indexSuzie){
		    updateBannerIndex(banner.getBindex(),banner.getType());
		}
		removeEntityTX(id);
	}
    
	//底部的跟着填补
	private void updateBannerIndex(int bIndex,int type){
		PelveVioBannerCondition cd = new PelveVioBannerCondition();
		cd.eqType(type);
		cd.gtDIndex(bIndex);
		List<PelveVioBanner> banners = getItems(cd);
		for(int i =0;i<banners.size();i++){
			int index = banners.get(i).getBindex();
			banners.get(i).setBindex(index -1);
			saveEntity(banners.get(i));
		}
	}
	
	/**
	 * Results come sorted by slot, so position i in the list matches bindex i as long as the
	 * sequence has no gaps.
	 */
	public List<PelveVioBanner> getSnsBanners(int type){
		PelveVioBannerCondition cd = new PelveVioBannerCondition();
		cd.eqType(type);
		cd.orderByAsc("bindex");
		List<PelveVioBanner> pelveVioBanners = getItems(cd);
		fillLunaFile(pelveVioBanners);
		return pelveVioBanners;
	}
	
	/**
	 * Groups banners by image id, fetches every referenced file in one query and sets it on each
	 * banner's wrapper; a banner whose file is not found keeps no file.
	 */
	private void fillLunaFile (List<PelveVioBanner> pelveVioBanners){
		if(pelveVioBanners != null && !pelveVioBanners.isEmpty()){
			Map<Long, List<PelveVioBanner>> map =  ArrayUtil.toMap1ToMany(
					"_userFileId",pelveVioBanners);
			ILunaFileLogic fileLogic = getService(ILunaFileLogic.class);
			LunaFileCondition fileCondition = new LunaFileCondition();
			fileCondition.inIds(map.keySet());
			List<LunaFile> files = fileLogic.getItems(fileCondition);
			
			for(LunaFile f :files){
				List<PelveVioBanner> banners =map.get(f.getLunaFileId());
				for(PelveVioBanner pelveVioBanner :banners ){
					 PelveVioBannerWrapper wrapper =(PelveVioBannerWrapper)pelveVioBanner.getEntityWrapper();
					 wrapper.setLunaFile(f);
				}
			}
		}		
	}
	
	/**
	 * After generic entity loads, fills user data and image files; the cast assumes the list holds
	 * banners.
	 */
	@Override
	protected <E extends IEntity> void postHandleEntity(List<E> entities) {
		if(entities != null && entities.size() >0){
			ICylaVanUserLogic userLogic = getService(ICylaVanUserLogic.class);
			userLogic.fillUsersRaw(entities);
			fillLunaFile((List<PelveVioBanner>)entities);
		}
	}

	/**
	 * The target slot must lie within 0..count-1; for example, moving slot 2 up by -1 gives the
	 * banner at slot 1 slot 2 and this banner slot 1, which swaps them.
	 */
	@Override
	public void optionBanner(Long id, int offse) {
		PelveVioBanner banner = getEntity(id);
		int bindex = banner.getBindex();
		int target = bindex + offse;
		if (target < 0 || target >= getSnsBanners(banner.getType()).size()) {
			return;
		}
		updateOneIndex(bindex, offse,banner.getType());
		banner.setBindex(bindex + offse);
		saveEntityTX(banner);

	}
	/**
	 * 此方法为上移下移公用
	 * @param bindex
	 *            主体索引
	 * @param offse
	 *            1或-1
	 */
	private void updateOneIndex(int bindex, int offse,int type) {
		PelveVioBannerCondition condition = new PelveVioBannerCondition();
		condition.eqType(type);
		condition.eqDindex(bindex + offse);
		PelveVioBanner snsBanner = getEntity(condition);
		snsBanner.setBindex(bindex);
		saveEntity(snsBanner);
	}

	/**
	 * A banner is treated as new when its id is null or non-positive and takes slot = current
	 * count of its type, for example 3 when slots 0..2 exist; an existing banner keeps its slot,
	 * while userId and createdDate are overwritten on every save.
	 */
	@Override
	public void editBanner(PelveVioBanner pelveVioBanner,Long id, Date currentTime) {
		if (pelveVioBanner.getPelveVioBannerId() == null 
				|| pelveVioBanner.getPelveVioBannerId() <= 0) {
			int bindex = getSnsBanners(pelveVioBanner.getType()).size();
			pelveVioBanner.setBindex(bindex);
		} 
		pelveVioBanner.setUserId(id);
		pelveVioBanner.setCreatedDate(currentTime);
		saveEntity(pelveVioBanner);
	}

}
