package pelvevio.black;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.user.cache.IPageFromCache;

/** 
 * 网站黑名单 
 */
public interface IPelveVioBlackLogic extends ILogic<PelveVioBlack>, ILogicCache, IPageFromCache<PelveVioBlack> {
	/** 
	 * 验证用户是否被施加了指定类型的限制 
	 */
	public boolean checkBlackUser(Long userId, int type);

	/** 
	 * 验证用户是否被设置为只读 
	 */
	public boolean checkOnlyRead(Long userId);

	/** 
	 * 验证用户的某种限制是否已经存在 (the row being edited, editedId, does not count)
	 */
	public boolean checkTypeExist(int type, Long userId, Long editedId);
}
