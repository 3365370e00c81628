/*
 * Prototype-scoped web bean that lists borrower images for pages and removes them; each instance
 * builds its lists once and reuses them. A borrow's image list joins that borrow's own images,
 * keyed by its root borrow id, with the borrower's common images (borrow id 0). Both come from the
 * image logic's cache, ordered by indexOrder. Removal parses ids from a request parameter and
 * delegates to removeBorrowImageTX.
 */
package cylavan.core.borrowing.borrow.images;

import java.util.ArrayList;
import java.util.List;

import luna.util.StrUtil;

import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanBorrowerImageBean")

public class CylaVanBorrowerImageBean 
	extends WebBeanUserSupportCylaVanDefault<CylaVanBorrowerImage,ICylaVanBorrowerImageLogic,CylaVanBorrowerImageCondition>{

	public static final String PARAM_BORROW_IMAGE_ID="borrowImageId";
	public static final String NOTIFY_REMOVE_BORROWER_IMAGE_OK="removeBorrowerImageOK";
	
	private List<CylaVanBorrowerImage> _borrowerImagesCommon;
	private List<CylaVanBorrowerImage> _borrowerImagesAll;

	//获取当前借款所有图片
	public List<CylaVanBorrowerImage> getBorrowerImagesAll(){
		// Built once per bean; if the "brid" borrow is not in the cache, the list stays empty
		// rather than null.
		if (_borrowerImagesAll==null){
			_borrowerImagesAll=new ArrayList<CylaVanBorrowerImage>();
			Long borrowId=getRequestEnv().getParamLong("brid");
			ICylaVanBorrowLogic borrowLogic=this.<ICylaVanBorrowLogic>getLogicService(ICylaVanBorrowLogic.class);
			CylaVanBorrow borrow=borrowLogic.getValueFromCache(borrowId);
			//先获取这笔借款的图片
			if (borrow!=null){
				// Borrow-specific images come first, then common ones, each block sorted by
				// indexOrder.
				_borrowerImagesAll=getBorrowerImages(borrow.getUserId(),borrow.getRootBorrowId());
				//再把借款者公共的图片添加到其中
				_borrowerImagesAll.addAll(getBorrowerImages(borrow.getUserId(), 0L));
			}
		}
		return _borrowerImagesAll;
	}

	//判断当前借款是否有图片
	public boolean isBorrowHasImage(){
		return !getBorrowerImagesAll().isEmpty();
	}

	//判断当前用户是否有图片
	public boolean isBorrowerHasImageCommon(){
		return !getBorrowerImagesCommon().isEmpty();
	}
	
	//获取借款者的图片
	public List<CylaVanBorrowerImage> getBorrowerImagesCommon(){
		if (_borrowerImagesCommon==null){
			// Borrow id 0 selects only the common images of the user returned by getUserByName.
			_borrowerImagesCommon=getBorrowerImages(getUserByName().getId(), 0L);			
		}
		return _borrowerImagesCommon;
	}
	
	//获取某个借款者的图片
	private List<CylaVanBorrowerImage> getBorrowerImages(long borrowerId,Long borrowId){
		CylaVanBorrowerImageCondition cd=new CylaVanBorrowerImageCondition();
		cd.eqUserId(borrowerId);
		cd.eqBorrowId(borrowId);
		cd.orderByAsc("indexOrder");
		return this.<ICylaVanBorrowerImageLogic>getLogicService().getItemsFromCache(cd);
	}
	
	//移除借款者图片
	public String removeBorrowerImage(){
		String borrowImageIdStr=getParam(PARAM_BORROW_IMAGE_ID);
		List<Long> borrowImageIds=StrUtil.getTokens(borrowImageIdStr, Long.class);
		// The permission check runs inside removeBorrowImageTX against the login user; the notify
		// is set only on true, and the redirect happens either way.
		boolean result=this.<ICylaVanBorrowerImageLogic>getLogicService().removeBorrowImageTX(getLoginUser().getId(), borrowImageIds);
		if (result)
			setNotify(NOTIFY_REMOVE_BORROWER_IMAGE_OK);
		return redirect();
	}
}
