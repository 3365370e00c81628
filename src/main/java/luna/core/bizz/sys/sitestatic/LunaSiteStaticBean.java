/*
 * Prototype-scoped web controller that starts static page generation for entities named by class
 * and id in the request. makeStaticSiteEntity renders one entity at once and reports success or
 * failure. makeStaticSiteEntityBatch checks an id range and queues a
 * LunaAsyncSiteStaticEntityBatch job, so its notice only says the job was started. Both methods
 * report bad input through notice codes and always end in a redirect. The password checker and
 * user logic hooks return null here.
 */
package luna.core.bizz.sys.sitestatic;

import luna.core.bizz.basicdata.user.ILunaUserLogic;
import luna.core.bizz.basicdata.user.WebBeanUserSupportNoEntityLunaDefault;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.logic.async.ILunaAsyncLogic;
import luna.util.Const;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 静态化操作
 */
@Scope("prototype")
@Controller(value = "lunaSiteStaticBean")
public class LunaSiteStaticBean extends WebBeanUserSupportNoEntityLunaDefault {

	/**
	 * 密码安全检查
	 */
	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return null;
	}

	/**
	 * 用户服务
	 */
	@Override
	public ILunaUserLogic getUserLogic() {
		return null;
	}

	/**
	 * 批量生成静态化文件
	 */
	public String makeStaticSiteEntityBatch() {

		String entityClassStr = getParam(PARAM_ENTITY_CLASS);
		Class entityClass = this.getEntityClass(entityClassStr);
		if (entityClass == null) {
			setNotify(NOTIFY_NO_ENTITY_CLASS);
		} else {
			Long id = getParamLong(PARAM_ID);
			Long idEnd = getParamLong(PARAM_ID_END);

			// The range is rejected if either bound equals Const.LONG_NONE or the end is below the
			// start; id 10 with idEnd 10 is accepted and makes one page.
			if (id.equals(Const.LONG_NONE) || idEnd.equals(Const.LONG_NONE) || idEnd < id) {
				setNotify(NOTIFY_NO_ENTITY_ID);
			} else {

				LunaAsyncSiteStaticEntityBatch asyncSiteStaticEntityBatch = new LunaAsyncSiteStaticEntityBatch();
				asyncSiteStaticEntityBatch.setEntityClass(entityClass);
				asyncSiteStaticEntityBatch.setIdBegin(id);
				asyncSiteStaticEntityBatch.setIdEnd(idEnd);

				ILunaAsyncLogic asyncLogic = getLogicService(ILunaAsyncLogic.class);
				// The job runs apart from this request, so the result for each id is not seen here
				// and the notice means only that the job was queued.
				asyncLogic.run(asyncSiteStaticEntityBatch, getCurrentTime());

				setNotify(NOTIFY_MAKE_STATIC_BATCH_RAN);
			}
		}

		return redirect();
	}

	/**
	 * 生成静态化文件
	 */
	public String makeStaticSiteEntity() {

		String entityClassStr = getParam(PARAM_ENTITY_CLASS);
		Class entityClass = this.getEntityClass(entityClassStr);
		if (entityClass == null) {
			setNotify(NOTIFY_NO_ENTITY_CLASS);
		} else {
			Long id = getParamLong(PARAM_ID);

			if (id.equals(Const.LONG_NONE)) {
				setNotify(NOTIFY_NO_ENTITY_ID);
			} else {

				ILunaSiteStaticLogic siteStaticLogic = getLogicService(ILunaSiteStaticLogic.class);
				// Runs at once with a null request. false covers both an id with no entity of that
				// class and a render that returns false.
				if (siteStaticLogic.makeStaticSite(id, entityClass, null)) {
					setNotify(NOTIFY_MAKE_STATIC_OK);
				} else {
					setNotify(NOTIFY_MAKE_STATIC_FAILED);
				}

			}
		}

		return redirect();
	}

	/**
	 * 根据名称获取实体类
	 */
	private Class getEntityClass(String entityClassStr) {
		try {
			// A class name that cannot be loaded gives null, which the callers report as
			// noEntityClass.
			return Class.forName(entityClassStr);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	// ---------------------------------------

	private static final String PARAM_ID = "id";

	private static final String PARAM_ID_END = "idEnd";

	private static final String PARAM_ENTITY_CLASS = "entityClass";

	private static final String NOTIFY_NO_ENTITY_CLASS = "noEntityClass";

	private static final String NOTIFY_NO_ENTITY_ID = "noEntityId";

	private static final String NOTIFY_MAKE_STATIC_OK = "makeStaticOK";

	private static final String NOTIFY_MAKE_STATIC_FAILED = "makeStaticFailed";

	private static final String NOTIFY_MAKE_STATIC_BATCH_RAN = "makeStaticBatchRan";

}
