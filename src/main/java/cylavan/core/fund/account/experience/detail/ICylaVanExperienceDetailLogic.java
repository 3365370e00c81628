package cylavan.core.fund.account.experience.detail;

import java.util.Date;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.user.cache.IPageFromCache;

/**
 * 体验金明细流水表  Businness Logic
 * 
 */
public interface ICylaVanExperienceDetailLogic extends ILogic<CylaVanExperienceDetail>, ILogicCache, IPageFromCache<CylaVanExperienceDetail> {
    
    /**
     * 检查体验金状态
     * 1、 将有效状态 处理为 失效状态
     * 2、 将失效状态 处理为 回收状态
     * @return 处理条数
     */
    int checkState(Date time);

    /**
     * 标记冻结所有明细（体验金投标试用时使用）
     * @param userId
     */
    void signFreezeAllDetailsNoTran(Long userId);

    /**
     * 标记解冻所有明细（体验金投标试用时使用）
     * @param userId
     */
    void signUnfreezeAllDetailsNoTran(Long userId);


    /**
     * 获取用户失效时间最长的体验金明细
     * @param userId
     * @return
     */
    CylaVanExperienceDetail getMaxDisabledDateExperienceDetail(Long userId);
}
