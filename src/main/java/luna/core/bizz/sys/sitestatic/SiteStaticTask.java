/*
 * Task action that renders every registered dynamic URL to static files with no request and
 * returns the success count. A static lock keeps runs from overlapping across instances.
 */
package luna.core.bizz.sys.sitestatic;

import java.util.Date;

import luna.core.bizz.sys.task.LunaTaskAbstract;

import org.springframework.stereotype.Service;

/**
 * 静态化记录
 */
@Service
public class SiteStaticTask extends LunaTaskAbstract {

	@Override
	protected int doAction(Date time) {
		synchronized (_LOCK) {
			ILunaSiteStaticLogic siteStaticLogic = getService(ILunaSiteStaticLogic.class);
			return siteStaticLogic.makeStaticSite(null);
		}
	}

	private static Object _LOCK = new Object();

}
