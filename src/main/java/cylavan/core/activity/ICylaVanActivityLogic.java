/*
 * Business logic for activities with cache and page-from-cache support. It covers lookup by
 * handler name, a transactional save that records the acting user id, the query for activities
 * valid at a given time, and the batch run that ActivityTask calls.
 */
package cylavan.core.activity;

import java.util.Date;
import java.util.List;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.user.cache.IPageFromCache;

public interface ICylaVanActivityLogic extends ILogic<CylaVanActivity>, ILogicCache, IPageFromCache<CylaVanActivity> {

    public CylaVanActivity getActivityByHandlerName(String handlerName);

    void saveActivityTX(CylaVanActivity activity, Long userId);

    /**
     * 获取指定时间有效的活动
     *
     * @param time
     * @return
     */
    List<CylaVanActivity> getActivities(Date time);

    /**
     * 运行活动，通常是后台任务调用此方法
     *
     * @param time
     * @return
     */
    int runActivities(Date time);

}
