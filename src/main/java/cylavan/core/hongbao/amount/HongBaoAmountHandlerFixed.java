/*
 * Splits a total evenly. Each hong bao gets the total divided by the count, cut down to cents, and
 * the last one also takes the rounding remainder, so the amounts add back up to the total. A fixed
 * split never has a lucky hong bao.
 */
package cylavan.core.hongbao.amount;

import java.math.BigDecimal;
import java.util.List;

import cylavan.core.hongbao.setting.HongBaoAmountType;

import org.springframework.stereotype.Service;

@Service
public class HongBaoAmountHandlerFixed
		implements ICylaVanHongBaoAmountHandler
{

	@Override
	public HongBaoAmountType getHongBaoAmountType()
	{
		return HongBaoAmountType.FIXED;
	}

	@Override
	public int getAmountList(BigDecimal total, int hongBaoCount, List<BigDecimal> amounts)
	{
		BigDecimal fixedAmount = HongBaoAmountHandlerUtil.getMinAmountPerOneHongBao(total, hongBaoCount);

		BigDecimal totalCalculate = fixedAmount.multiply(BigDecimal.valueOf(hongBaoCount));
		// For example, 10.00 over 3 gives 3.33 each, totalling 9.99, an offset of 0.01, and a list
		// of 3.33, 3.33, 3.34.
		BigDecimal offset = total.subtract(totalCalculate);

		amounts.clear();

		for (int i = 0; i < hongBaoCount; i++)
		{
			if (i != hongBaoCount - 1)
			{
				amounts.add(fixedAmount);
			}
			else
			{
				amounts.add(fixedAmount.add(offset));
			}
		}

		// -1 tells the caller there is no lucky hong bao.
		return -1;
	}

}
