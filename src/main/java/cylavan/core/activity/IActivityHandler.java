/*
 * Contract for named activity processors that are found as Spring beans; handle runs one activity
 * against the users matched by the given filter ids at a time and returns an int result.
 */
package cylavan.core.activity;

import java.util.Date;
import java.util.List;

import luna.core.logic.ILogic;
import luna.data.EntityAbstract;

public interface IActivityHandler extends ILogic<EntityAbstract> {

    public String getName();

    public String getDescription();

    /**
     * 处理活动，主要是完成用户一级的处理，即处理所有匹配上的用户。
     *
     * @param activity
     * @param time
     * @return
     */
    int handle(CylaVanActivity activity, List<Long> userFilterIds, Date time);
}
