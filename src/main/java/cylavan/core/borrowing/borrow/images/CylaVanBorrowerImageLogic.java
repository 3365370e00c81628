/*
 * Service logic that saves, lists and removes borrower images and builds their cache entries.
 * Saving and removing pass through checkAuth, which requires the acting user to hold
 * R_PUBLISH_BORROW in the user cache. rebuildCache loads an image and attaches its file through
 * the wrapper, and removal resets that cache entry. The TX methods call the file logic's NoTran
 * variants, so they depend on the surrounding transaction.
 */
package cylavan.core.borrowing.borrow.images;

import java.util.Date;
import java.util.List;

import luna.core.bizz.basicdata.file.ILunaFileCreator;
import luna.core.bizz.basicdata.file.ILunaFileLogic;
import luna.core.bizz.basicdata.file.LunaFile;
import luna.core.bizz.basicdata.file.LunaFileType;

import cylavan.core.user.CylaVanUser;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;
import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

@Service("iCylaVanBorrowerImageLogic")
public class CylaVanBorrowerImageLogic 
	extends 
		LogicCacheUserBeseAbstract<CylaVanBorrowerImage>
	implements 
		ICylaVanBorrowerImageLogic {
	protected final Log _logger = LogFactory.getLog("lunafileupload");

	@Override
	@SuppressWarnings("unchecked")
	public <C, P> C rebuildCache(P params) {
		// params must be the image id as a Long; the returned entity carries its LunaFile on the
		// wrapper.
		CylaVanBorrowerImage borrowerImage=super.getEntity((Long)params);
		CylaVanBorrowerImageWrapper wrapper=(CylaVanBorrowerImageWrapper)borrowerImage.getEntityWrapper();
		//获取文件
		ILunaFileLogic fileLogic=getService(ILunaFileLogic.class);
		wrapper.setFile(fileLogic.getEntity(borrowerImage.getFileId()));
		return (C)borrowerImage;
	}
	
	//获取某个借款者的图片
	@Override
	public List<CylaVanBorrowerImage> getBorrowerImages(Long borrowerId,Long borrowId){
		CylaVanBorrowerImageCondition cd=new CylaVanBorrowerImageCondition();
		cd.eqUserId(borrowerId);
		cd.eqBorrowId(borrowId);
		// Unlike the bean's query, this sets no ordering.
		return getItemsFromCache(cd);
	}
	
	//删除借款者的图片，事务由TXAspect织入
	@Override
	public boolean removeBorrowImageTX(Long userId,List<Long> borrowImageIds){
		boolean removed=false;
		// An empty id list or an unauthorized user returns false without changing anything.
		if (!borrowImageIds.isEmpty()&&checkAuth(userId)){
			for(Long imageId:borrowImageIds){
				CylaVanBorrowerImage borrowerImage=getEntity(imageId);
				if (borrowerImage!=null){
					//删除文件
					ILunaFileLogic fileLogic=getService(ILunaFileLogic.class);
					boolean bln=fileLogic.removeNoLimitNoTran(borrowerImage.getFileId());
					// The image row is removed only after its file is removed; if file removal
					// fails, the row stays. Unknown ids are skipped, and the result is still true
					// once authorized.
					if (bln){
						//删除图片
						removeEntity(imageId);
						resetCache(imageId);
					}
				}
			}
			removed=true;
		}
		return removed;
	}

	//检查用户权限
	private boolean checkAuth(Long userId){
		boolean auth=false;
		ICylaVanUserCacheLogic userCacheLogic=this.getService(ICylaVanUserCacheLogic.class);
		CylaVanUser admin=(CylaVanUser)userCacheLogic.getValueFromCache(userId);
		if (admin!=null){
			auth=admin.hasAuthority("R_PUBLISH_BORROW");
		}
		return auth;
	}
	
	//保存借款者的图片，事务由TXAspect织入
	@Override
	public LunaFile saveBorrowerFileTX(Long userId,Long borrowerId,Long borrowId,ILunaFileCreator lunaFileCreator, String name, Date time) {
		LunaFile file=null;
		if (checkAuth(userId)){
			//先保存上传来的文件
			ILunaFileLogic fileLogic=getService(ILunaFileLogic.class);
			// The file is recorded under the uploading user, while the image row below is recorded
			// under borrowerId.
			LunaFile lunaFile=fileLogic.saveFileNoLimitNoTran(LunaFileType.IMAGE_COMMON, userId, lunaFileCreator, name, time);
			if (lunaFile!=null){
				// A missing borrow id is stored as 0, making the image a common image of the
				// borrower.
				if (borrowId==null)
					borrowId=0L;
				//获取当前借款者图片数量
				int imageCount=getBorrowerImageCount(borrowerId,borrowId);
				//把图片保存
				CylaVanBorrowerImage borrowerImage=new CylaVanBorrowerImage();
				borrowerImage.setCreatedDate(time);
				borrowerImage.setUserId(borrowerId);
				borrowerImage.setFileId(lunaFile.getLunaFileId());
				borrowerImage.setIndexOrder(imageCount);
				borrowerImage.setBorrowId(borrowId);
				saveEntity(borrowerImage);
				file=lunaFile;
			}			
		}else{
			_logger.debug("上传用户材料时没有权限，userId="+userId);
		}		
		return file;
	}
	
	
	//获取当前借款者图片数量
	private int getBorrowerImageCount(Long borrowerId,Long borrowId){
		CylaVanBorrowerImageCondition cd=new CylaVanBorrowerImageCondition();
		cd.eqUserId(borrowerId);
		cd.eqBorrowId(borrowId);
		return getDataCount(cd);
	}
}
