package cylavan.core.user.auth.url.task;

import java.util.Date;

import luna.core.logic.ILogic;
import luna.data.EntityAbstract;

/**
 * 待处理任务数量统计。
 */
public interface ICylaVanPendingTaskCountLogic extends ILogic<EntityAbstract> {
    /**
     * 待处理任务数量。
     * 
     * @param compareDate 任务数量统计参考日期
     */
    public int getTaskPendingCount(Date compareDate);
}
