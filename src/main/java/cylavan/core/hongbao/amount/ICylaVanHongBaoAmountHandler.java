/*
 * Strategy for splitting a total into per-hong-bao amounts, chosen by amount type; implementations
 * fill the caller's list.
 */
package cylavan.core.hongbao.amount;

import java.math.BigDecimal;
import java.util.List;

import cylavan.core.hongbao.setting.HongBaoAmountType;

public interface ICylaVanHongBaoAmountHandler
{
	/**
	 * 获取红包金额分配类型
	 */
	HongBaoAmountType getHongBaoAmountType();

	/**
	 * 获取总金额划分到指定数量的红包金额list
	 * 
	 * @return 幸运红包的index，-1则没有幸运红包
	 */
	int getAmountList(BigDecimal total, int hongBaoCount, List<BigDecimal> amounts);
}
