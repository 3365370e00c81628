/*
 * Service that turns dynamic pages into static files. Page URLs are kept once each in a static map
 * shared by all instances, keyed by the lowercased, trimmed URL. makeStaticSite(request) renders
 * every registered URL and counts the successes. Entities are rendered through SiteStaticEntity,
 * either passed in directly or loaded by id and class. While JUnit is running, no URL is
 * registered and rendering returns false or 0.
 */
package luna.core.bizz.sys.sitestatic;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import luna.core.logic.ILogicFacade;
import luna.core.logic.LogicAbstract;
import luna.data.EntityAbstract;
import luna.data.IEntity;
import luna.util.StrUtil;
import luna.util.TestUtil;
import luna.util.web.SiteStaticSite;

import org.springframework.stereotype.Service;

/**
 * 静态网站记录
 */
@Service(value = "iLunaSiteStaticLogic")
public class LunaSiteStaticLogic extends LogicAbstract<EntityAbstract> implements ILunaSiteStaticLogic {

	/**
	 * 静态化网站
	 */
	private static Map<String, SiteStaticSite> _siteData = new HashMap<String, SiteStaticSite>();

	/**
	 * 添加动态网址
	 */
	@Override
	public void addSiteURL(String url) {
		if (!TestUtil.isJunitTesting()) {
			if (StrUtil.hasText(url)) {
				// Normalizing makes "/News " and "/news" one key, so adding a URL again keeps the
				// first SiteStaticSite.
				url = url.toLowerCase().trim();
				if (!_siteData.containsKey(url)) {
					SiteStaticSite siteStaticSite = new SiteStaticSite(url);
					_siteData.put(url, siteStaticSite);
				}
			}
		}
	}

	/**
	 * 静态化已添加的动态网址
	 */
	@Override
	public int makeStaticSite(HttpServletRequest request) {
		int count = 0;

		if (!TestUtil.isJunitTesting()) {
			// Counts only the pages whose render returns true; an empty map gives 0.
			for (Map.Entry<String, SiteStaticSite> entry : _siteData.entrySet()) {
				if (entry.getValue().makeStaticSite(request)) {
					count += 1;
				}
			}
		}

		return count;
	}

	/**
	 * 静态化实体类
	 */
	@Override
	public <T extends EntityAbstract> boolean makeStaticSite(T entity, HttpServletRequest request) {
		if (!TestUtil.isJunitTesting()) {
			SiteStaticEntity siteStaticEntity = new SiteStaticEntity(entity);
			return siteStaticEntity.makeStaticSite(request);
		}

		return false;
	}

	/**
	 * 静态化实体类
	 */
	@Override
	public boolean makeStaticSite(Long entityId, Class entityClass, HttpServletRequest request) {
		ILogicFacade logicFacade = this.getLogicFacade();
		IEntity entity = logicFacade.getDbFacade().getEntity(entityId, entityClass);
		// A missing entity (null) or one not extending EntityAbstract gives false without
		// rendering.
		if (entity instanceof EntityAbstract) {
			return this.makeStaticSite((EntityAbstract) entity, request);
		}

		return false;
	}

}
