/*
 * Contract for borrower image logic: basic entity logic, cache support and paging from cache, plus
 * saving, removing and looking up images.
 */
package cylavan.core.borrowing.borrow.images;

import java.util.Date;
import java.util.List;

import luna.core.bizz.basicdata.file.ILunaFileCreator;
import luna.core.bizz.basicdata.file.LunaFile;
import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.user.cache.IPageFromCache;

public interface ICylaVanBorrowerImageLogic extends ILogic<CylaVanBorrowerImage>,ILogicCache,IPageFromCache<CylaVanBorrowerImage>{
	/**
	 * 保存借款者的图片。
	 * 如果借款编号不为0，则是对某笔借款的图片，否则是对借款者公共的图片。
	 */
	LunaFile saveBorrowerFileTX(Long userId,Long borrowerId,Long borrowId,ILunaFileCreator lunaFileCreator, String name, Date time);
	//移除借款者的图片
	boolean removeBorrowImageTX(Long userId,List<Long> borrowImageIds);
	//获取某个借款者的图片
	List<CylaVanBorrowerImage> getBorrowerImages(Long borrowerId,Long borrowId);
}
