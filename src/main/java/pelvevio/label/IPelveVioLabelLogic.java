/*
 * Label service contract combining generic entity logic, cache control through ILogicCache and
 * cached paging through IPageFromCache with label lookups by thread and a label-admin check.
 */
package pelvevio.label;

import java.util.List;

import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.user.cache.IPageFromCache;

public interface IPelveVioLabelLogic extends ILogic<PelveVioLabel>,ILogicCache,IPageFromCache<PelveVioLabel>{


	/**
	 * 获取标签
	 */
	public List<PelveVioLabel> getPelveVioLabel();
	/**
	 * 获取帖子的标签
	 * @param threadId
	 */
	public List<PelveVioLabel> getThreadLabel(Long threadId);
	/**
	 * The implementation calls a method on the given user, so a null user is not accepted.
	 */
	public boolean isLabelAdmin(LunaUserBase loginUser);
}
