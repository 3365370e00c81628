/*
 * Cached label service that lists every label newest first, finds a thread's labels by getting
 * their ids from the association logic and loading them with one id-in query, and decides admin
 * rights by authority. A thread with no labels gives null rather than an empty list, and the
 * bean's isHasLabel depends on that.
 */
package pelvevio.label;

import java.util.List;

import luna.core.bizz.basicdata.user.LunaUserBase;

import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import pelvevio.label.associated.IPelveVioAssociatedLogic;

import org.springframework.stereotype.Service;

@Service("iPelveVioLabelLogic")
public class PelveVioLabelLogic extends LogicCacheUserBeseAbstract<PelveVioLabel> implements IPelveVioLabelLogic{

	@Override
	public List<PelveVioLabel> getPelveVioLabel() {
		PelveVioLabelCondition cond = new PelveVioLabelCondition();
		// Asks for every row even though no where clause is set, then sorts the result newest
		// first.
		cond.queryAllDataWhenNoCondtion();
		cond.orderByDescCreatedDate();
		return this.getItems(cond);
	}
	@Override
	public List<PelveVioLabel> getThreadLabel(Long tid) {
		//获取该帖子的所有标签
		IPelveVioAssociatedLogic associatedLogic = this.getLogicFacade().getService(IPelveVioAssociatedLogic.class);
		// An empty id list leads straight to null, so an in-clause is never built from an empty
		// list.
		List<Long> labelIds=	associatedLogic.getLabelIds(tid);
		if(labelIds.size()>0){
			PelveVioLabelCondition cond = new PelveVioLabelCondition();
			cond.inId(labelIds);
			return getItems(cond);
		}
		return null;
	}
	@Override
	public boolean isLabelAdmin(LunaUserBase loginUser) {
		// Admin status depends only on whether the user holds the R_LABEL_ADMIN authority.
		return loginUser.hasAuthority("R_LABEL_ADMIN");
	}

}
