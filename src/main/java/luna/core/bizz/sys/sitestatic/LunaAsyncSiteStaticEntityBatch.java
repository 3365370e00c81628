/*
 * Background job that makes static pages for a range of entity ids of one class. The caller sets
 * the class and both bounds before handing the job to the async runner. run then asks the
 * site-static logic for each id in the range, with no request, and logs each success at debug
 * level.
 */
package luna.core.bizz.sys.sitestatic;

import luna.core.logic.async.LunaAsyncRunnerBase;
import luna.util.web.SiteStaticBase;

/**
 * 线程运行
 */
public class LunaAsyncSiteStaticEntityBatch extends LunaAsyncRunnerBase {

	private Class _entityClass;

	/**
	 * 实体类
	 */
	public Class getEntityClass() {
		return this._entityClass;
	}

	/**
	 * 实体类
	 */
	public void setEntityClass(Class entityClass) {
		this._entityClass = entityClass;
	}

	private Long _idBegin;

	/**
	 * 开始id
	 */
	public Long getIdBegin() {
		return this._idBegin;
	}

	/**
	 * 开始id
	 */
	public void setIdBegin(Long idBegin) {
		this._idBegin = idBegin;
	}

	private Long _idEnd;

	/**
	 * 结束id
	 */
	public Long getIdEnd() {
		return this._idEnd;
	}

	/**
	 * 结束id
	 */
	public void setIdEnd(Long idEnd) {
		this._idEnd = idEnd;
	}

	@Override
	public void run() {
		ILunaSiteStaticLogic siteStaticLogic = getService(ILunaSiteStaticLogic.class);

		if (SiteStaticBase.getLogger().isDebugEnabled()) {
			SiteStaticBase.getLogger()
					.debug(new StringBuilder("--------------> 开始批量静态化，class=").append(getEntityClass())
							.append(", idBegin=").append(getIdBegin()).append(", idEnd=").append(getIdEnd())
							.toString());
		}

		// Both bounds are inclusive: idBegin 5 and idEnd 7 try ids 5, 6 and 7. An id that yields
		// false is skipped silently. Both bounds must be set, since comparing null Longs throws.
		for (Long i = getIdBegin(); i <= getIdEnd(); i += 1L) {
			if (siteStaticLogic.makeStaticSite(i, getEntityClass(), null)) {
				if (SiteStaticBase.getLogger().isDebugEnabled()) {
					SiteStaticBase.getLogger()
							.debug(new StringBuilder("--------------> 静态化成功，id=").append(i).toString());
				}
			}
		}
	}

}
