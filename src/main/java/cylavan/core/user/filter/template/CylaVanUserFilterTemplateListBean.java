/*
 * Lists filter templates sorted by title, either as one page or as the full list. Both are read
 * through the template logic's cache and held for the life of this prototype bean.
 */
package cylavan.core.user.filter.template;

import java.util.List;

import luna.data.condition.page.LunaPage;

import cylavan.core.user.WebBeanUserSupportCylaVanDefaultNoEntity;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanUserFilterTemplateListBean")
public class CylaVanUserFilterTemplateListBean extends
	WebBeanUserSupportCylaVanDefaultNoEntity {
	
	/**
	 * These stay null until first read, and each getter fills its field once per bean instance.
	 */
	private LunaPage<CylaVanUserFilterTemplate> _templates;
	private List<CylaVanUserFilterTemplate> _allTemplates;
	
	public LunaPage<CylaVanUserFilterTemplate> getTemplates() {
		if(this._templates == null) {
			CylaVanUserFilterTemplateCondition cd = (CylaVanUserFilterTemplateCondition) this.getPagingCondition(
					new CylaVanUserFilterTemplateCondition());
			cd.queryAllDataWhenNoCondtion();
			cd.orderByAscTitle();
			ICylaVanUserFilterTemplateLogic logic = this.getLogicService(
					ICylaVanUserFilterTemplateLogic.class);
			// Uses the same condition as getAllTemplates but returns one page instead of every
			// item.
			this._templates = logic.getPageFromCache(cd);
		}
		return this._templates;
	}
	
	public List<CylaVanUserFilterTemplate> getAllTemplates() {
		if(this._allTemplates == null) {
			CylaVanUserFilterTemplateCondition cd = (CylaVanUserFilterTemplateCondition) this.getPagingCondition(
					new CylaVanUserFilterTemplateCondition());
			cd.queryAllDataWhenNoCondtion();
			cd.orderByAscTitle();
			ICylaVanUserFilterTemplateLogic logic = this.getLogicService(
					ICylaVanUserFilterTemplateLogic.class);
			// Although the condition is built through getPagingCondition, this asks for the item
			// list rather than a page.
			this._allTemplates = logic.getItemsFromCache(cd);
		}
		return this._allTemplates;
	}	
}
