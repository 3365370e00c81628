package cylavan.core.hongbao;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.hongbao.setting.HongBaoAmountType;
import cylavan.core.hongbao.setting.CylaVanHongBaoSetting;
import cylavan.core.user.cache.IPageFromCache;

/**
 * 红包业务接口
 */
public interface ICylaVanHongBaoLogic extends ILogic<CylaVanHongBao>, 
ILogicCache, IPageFromCache<CylaVanHongBao> {

	/**
	 * 生成红包，可以通过该方法统一生成红包
	 * @param totalAmount 红包总金额
	 * @param count 红包个数
	 * @param settingId 红包活动配置id
	 * @param amountType 红包的分配方式，是平均分配，还是随机分配
	 * @param createDate 成功的时间
	 * @return
	 */
	List<CylaVanHongBao> getHongBaos2Create(
			BigDecimal totalAmount, int count, Long settingId, HongBaoAmountType amountType, Date createDate);

	/**
	 * 生成红包，可以通过该方法统一生成红包
	 * @param setting 派发红包配置
	 * @param createDate 红包生成日期
	 * @return
	 */
	List<CylaVanHongBao> getHongBaos2Create(
			CylaVanHongBaoSetting setting, Date createDate);
	
	/**
	 * 查询某个id下的可用的hongBaoId列表
	 * @param hongBaoSettingId
	 * @return
	 */
	List<Long> getAvailableHongBaoIds(Long hongBaoSettingId);

	/**
	 * 批量查询可用红包数量
	 * @param settingIds
	 * @return
	 */
	Map<Long, Integer> getAvailableHongBaoCounts(List<Long> settingIds);

	/**
	 * 查询用户在该活动中所有抢到的红包列表
	 * @param settingId
	 * @param userId
	 * @return
	 */
	List<CylaVanHongBao> getSuccessHongBaosOfUser(Long settingId, Long userId);

	/**
	 * 查询用户在该活动中所有抢到的红包个数
	 * @param settingId
	 * @param userId
	 * @return
	 */
	int getSuccessHongBaosCountOfUser(Long settingId, Long userId);
	
	/**
	 * 查询该活动中所有被抢到的红包列表
	 * @param settingId
	 * @return
	 */
	List<CylaVanHongBao> getSuccessHongBaos(Long settingId);
	
	/**
	 * 查询用户在该活动中抢到的最后一个红包
	 * @param settingId
	 * @param userId
	 * @return
	 */
	CylaVanHongBao getLastSuccessHongBao(Long settingId, Long userId);
	

}
