/*
 * Runs one batch over a run of thread ids. It looks up the thread logic service and logs the range
 * at debug level. It then loads each id from begin to end and passes each entity found to
 * logModifyActionIf.
 */
package pelvevio.thread;

import luna.core.bizz.sys.sitestatic.LunaAsyncSiteStaticEntityBatch;
import luna.util.web.SiteStaticBase;

public class LunaAsyncSiteStaticEntityBatch4Thread extends
		LunaAsyncSiteStaticEntityBatch {
	@Override
	public void run() {
		IPelveVioThreadLogic threadLogic = this
				.<IPelveVioThreadLogic>getService(IPelveVioThreadLogic.class);
		if (SiteStaticBase.getLogger().isDebugEnabled()) {
			SiteStaticBase.getLogger().debug(
				new StringBuilder("--------------> 开始批量静态化，class=")
						.append(getEntityClass())
						.append(", idBegin=")
						.append(getIdBegin())
						.append(", idEnd=")
						.append(getIdEnd())
						.toString()
			);
		}

		// Both bounds are inclusive, so idBegin=5 and idEnd=7 visits 5, 6 and 7; ids without an
		// entity are skipped and get no success log.
		for (Long id = getIdBegin(); id <= getIdEnd(); id++) {
			PelveVioThread entity = threadLogic.getEntity(id);
			if (entity == null) continue;

			threadLogic.logModifyActionIf(entity);

			if (SiteStaticBase.getLogger().isDebugEnabled()) {
				SiteStaticBase.getLogger().debug(
					new StringBuilder("--------------> 静态化成功，id=")
							.append(id)
							.toString()
				);
			}
		}
	}
}
