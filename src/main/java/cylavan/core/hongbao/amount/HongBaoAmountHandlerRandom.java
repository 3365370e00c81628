/*
 * Splits a total randomly while keeping each hong bao at or above the configured minimum. When the
 * total allows, one average share is held back. Random rounds then hand out the remainder until no
 * more than count × minimum is left. The rounds are added up per position, and what is still left
 * is spread at random in chunks of at most one average share. Finally, any held-back share goes to
 * the largest amount, whose position is returned as the lucky index.
 */
package cylavan.core.hongbao.amount;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import luna.util.WebEnv;

import cylavan.core.hongbao.setting.HongBaoAmountType;

import org.springframework.stereotype.Service;

@Service
public class HongBaoAmountHandlerRandom
		implements ICylaVanHongBaoAmountHandler
{

	@Override
	public HongBaoAmountType getHongBaoAmountType()
	{
		return HongBaoAmountType.RANDOM;
	}

	@Override
	public int getAmountList(BigDecimal total, int hongBaoCount, List<BigDecimal> amounts)
	{
		BigDecimal avarageAmount = HongBaoAmountHandlerUtil.getMinAmountPerOneHongBao(total, hongBaoCount);
		BigDecimal sysMinAmount = WebEnv.SINGLETON.getConfig("data_hong_bao_min_amount_per_one", BigDecimal.class)
				.setScale(2, RoundingMode.HALF_UP);

		// With one hong bao, or an average that equals the minimum, there is no room for
		// variation, so the fixed split is used and -1 comes back.
		if (hongBaoCount == 1 || avarageAmount.compareTo(sysMinAmount) == 0)
		{
			ICylaVanHongBaoAmountHandler handler = HongBaoAmountHandlerUtil.getHandler(HongBaoAmountType.FIXED);
			return handler.getAmountList(total, hongBaoCount, amounts);
		}

		// The rounds stop once the amount left is at or below count × minimum. For example, a
		// minimum of 0.01 and 4 hong baos give a threshold of 0.04.
		BigDecimal maxHongBaoAmountLeft = sysMinAmount.multiply(BigDecimal.valueOf(hongBaoCount)).setScale(2,
				RoundingMode.HALF_UP);

		// reserve one average amount for the lucky hong bao when enough is left
		boolean hasLuckyHongBao = true;

		List<List<BigDecimal>> amountLists = new ArrayList<>();
		BigDecimal amountLeft = total.subtract(avarageAmount);

		// If holding back one average share would leave no more than the threshold, the whole
		// total goes into the rounds and no lucky hong bao is made.
		if (amountLeft.compareTo(maxHongBaoAmountLeft) <= 0)
		{
			amountLeft = total;
			hasLuckyHongBao = false;
		}

		// Every element in a round lies between the minimum and the round's average, so each round
		// uses at least count × minimum and never goes past the amount left. Because of this the
		// leftover never turns negative.
		do
		{
			List<BigDecimal> amountsThisRound = new ArrayList<>(hongBaoCount);
			amountLeft = getAmountListInner(amountLeft, hongBaoCount, sysMinAmount, amountsThisRound);

			amountLists.add(amountsThisRound);
		}
		while (amountLeft.compareTo(maxHongBaoAmountLeft) > 0);

		// sum all list
		makeSum(amounts, amountLists, hongBaoCount);

		// spread the remaining amount over randomly chosen hong baos
		handleAmountLeft(amountLeft, amounts, avarageAmount);

		if (hasLuckyHongBao)
		{
			// On a tie, the first largest position wins, since the comparison is strict.
			int maxIndex = getMaxAmountIndex(amounts);
			addListElement(amounts, maxIndex, avarageAmount);

			return maxIndex;
		}

		return -1;
	}

	private int getMaxAmountIndex(List<BigDecimal> amounts)
	{
		// Starting at zero and index 0 means that a list of all zeros, or all negative values,
		// returns index 0.
		BigDecimal max = BigDecimal.ZERO;
		int index = 0;

		for (int i = 0; i < amounts.size(); i++)
		{
			BigDecimal am = amounts.get(i);

			if (am.compareTo(max) > 0)
			{
				max = am;
				index = i;
			}
		}

		return index;
	}

	private void handleAmountLeft(BigDecimal amountLeft, List<BigDecimal> amounts, BigDecimal avarageAmount)
	{
		if (amountLeft.compareTo(BigDecimal.ZERO) > 0)
		{
			do
			{
				// Chunks are capped at the overall average, and the last chunk is whatever
				// remains. For example, 5.00 left with an average of 2.50 gives two chunks of
				// 2.50, each added to a randomly chosen position.
				BigDecimal ele = avarageAmount;
				if (amountLeft.compareTo(avarageAmount) <= 0)
				{
					ele = amountLeft;
				}

				amountLeft = amountLeft.subtract(ele);

				// randomly choose one amount to add ele to
				Random random = new Random();
				int index = random.nextInt(amounts.size());

				addListElement(amounts, index, ele);
			}
			while (amountLeft.compareTo(BigDecimal.ZERO) > 0);
		}
	}

	private void addListElement(List<BigDecimal> amounts, int index, BigDecimal offset)
	{
		BigDecimal am = amounts.get(index).add(offset);
		amounts.set(index, am);
	}

	private void makeSum(List<BigDecimal> amounts, List<List<BigDecimal>> amountLists, int hongBaoCount)
	{
		amounts.clear();

		for (int i = 0; i < hongBaoCount; i++)
		{
			amounts.add(BigDecimal.ZERO);
		}

		for (List<BigDecimal> amountList : amountLists)
		{
			for (int i = 0; i < hongBaoCount; i++)
			{
				BigDecimal am = amounts.get(i).add(amountList.get(i));
				amounts.set(i, am);
			}
		}
	}

	/**
	 * @param amounts
	 *            this list will be filled in this method
	 * @return the amount left after this round
	 */
	private BigDecimal getAmountListInner(BigDecimal amountLeft, int hongBaoCount, BigDecimal sysMinAmount,
			List<BigDecimal> amounts)
	{
		BigDecimal avarageAmount = HongBaoAmountHandlerUtil.getMinAmountPerOneHongBao(amountLeft, hongBaoCount);
		// The random part ranges from zero up to the gap between this round's average and the
		// minimum, so no element exceeds the round's average.
		BigDecimal randomMax = avarageAmount.subtract(sysMinAmount);
		BigDecimal total = BigDecimal.ZERO;

		for (int i = 0; i < hongBaoCount; i++)
		{
			Random random = new Random();
			// nextDouble is in [0, 1). The product is cut down to cents, so every amount has two
			// decimals.
			BigDecimal ele = new BigDecimal(random.nextDouble());

			BigDecimal am = randomMax.multiply(ele).setScale(2, RoundingMode.DOWN);
			am = am.add(sysMinAmount);

			amounts.add(am);
			total = total.add(am);
		}

		// The result is the amount left after this round, used as the next round's input.
		return amountLeft.subtract(total);
	}

}
