/*
 * Builds condition queries over hong bao records and produces new, unsaved hong bao batches. The
 * read methods each create a fresh CylaVanHongBaoCondition, set a setting id, and add a user or a
 * state where needed. They then read through the base class, either from its cache or as a count,
 * id list or single entity. For creation, a setting's total, count and amount type are passed to
 * the handler registered for that type. The handler splits the total, and the matching entity is
 * flagged as lucky when the handler names one.
 */
package cylavan.core.hongbao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.util.DbUtil;

import cylavan.core.hongbao.amount.HongBaoAmountHandlerUtil;
import cylavan.core.hongbao.amount.ICylaVanHongBaoAmountHandler;
import cylavan.core.hongbao.setting.HongBaoAmountType;
import cylavan.core.hongbao.setting.CylaVanHongBaoSetting;
import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.springframework.stereotype.Service;

@Service("iCylaVanHongBaoLogic")
public class CylaVanHongBaoLogic
		extends LogicCacheUserBeseAbstract<CylaVanHongBao> implements ICylaVanHongBaoLogic
{

	@Override
	public Class<CylaVanHongBao> getEntityClass()
	{
		return CylaVanHongBao.class;
	}

	@Override
	public Map<Long, Integer> getAvailableHongBaoCounts(List<Long> hongBaoSettingIds)
	{
		CylaVanHongBaoCondition cd = new CylaVanHongBaoCondition();
		cd.queryAvailableHongBaoCountGroupBySettingId(hongBaoSettingIds);

		List<Map<String, Object>> data = getDataMap(cd);

		// Every requested id is first set to 0, so settings with no returned row still show up;
		// rows from the query then overwrite these zeros.
		Map<Long, Integer> target = new HashMap<>();

		for (Long settingId : hongBaoSettingIds)
		{
			target.put(settingId, 0);
		}

		for (Map<String, Object> map : data)
		{
			Long settingId = DbUtil.getColumnValue(map, "hongBaoSettingId", Long.class);
			Integer totalCount = DbUtil.getColumnValue(map, "totalCount", Integer.class);
			target.put(settingId, totalCount);
		}

		return target;
	}

	@Override
	public List<Long> getAvailableHongBaoIds(Long hongBaoSettingId)
	{
		CylaVanHongBaoCondition cd = new CylaVanHongBaoCondition();
		cd.eqHongBaoSettingId(hongBaoSettingId);
		// Only hong baos still in the UNDEFINED state are matched.
		cd.eqHongBaoState(HongBaoState.UNDEFINED);
		// The page size is raised to Integer.MAX_VALUE so the whole match comes back in one list
		// instead of the first page.
		cd.setCountInPage(Integer.MAX_VALUE);

		return queryEntifyIds(cd);
	}

	@Override
	public List<CylaVanHongBao> getSuccessHongBaosOfUser(Long hongBaoSettingId, Long userId)
	{
		CylaVanHongBaoCondition cd = new CylaVanHongBaoCondition();
		cd.eqHongBaoSettingId(hongBaoSettingId);
		// Unlike getSuccessHongBaos, no state is filtered, so every hong bao of this setting
		// carrying the user's id is returned.
		cd.eqUserId(userId);

		return getItemsFromCache(cd);
	}

	@Override
	public int getSuccessHongBaosCountOfUser(Long hongBaoSettingId, Long userId)
	{
		CylaVanHongBaoCondition cd = new CylaVanHongBaoCondition();
		cd.eqHongBaoSettingId(hongBaoSettingId);
		cd.eqUserId(userId);

		// Counts through a query instead of loading the cached list.
		return getDataCount(cd);
	}

	@Override
	public List<CylaVanHongBao> getSuccessHongBaos(Long hongBaoSettingId)
	{
		CylaVanHongBaoCondition cd = new CylaVanHongBaoCondition();
		cd.eqHongBaoSettingId(hongBaoSettingId);
		cd.eqHongBaoState(HongBaoState.SUCCESS);

		return getItemsFromCache(cd);
	}

	@Override
	public List<CylaVanHongBao> getHongBaos2Create(CylaVanHongBaoSetting hongBaoSetting, Date time)
	{
		return getHongBaos2Create(hongBaoSetting.getAmount(), hongBaoSetting.getHongBaoCount(), hongBaoSetting.getId(),
				hongBaoSetting.getAmountType(), time);
	}

	@Override
	public List<CylaVanHongBao> getHongBaos2Create(BigDecimal totalAmount, int hongBaoCount, Long hongBaoSettingId,
			HongBaoAmountType amountType, Date time)
	{
		// The handler fills amounts in place and returns the position of the lucky hong bao, or -1
		// when there is none.
		ICylaVanHongBaoAmountHandler handler = HongBaoAmountHandlerUtil.getHandler(amountType);

		List<BigDecimal> amounts = new ArrayList<>();

		int luckyIndex = handler.getAmountList(totalAmount, hongBaoCount, amounts);

		List<CylaVanHongBao> target = new ArrayList<>();

		// Amounts are read by position, so the handler must supply at least hongBaoCount entries.
		// State, user and success date stay unset on these new objects.
		for (int i = 0; i < hongBaoCount; i++)
		{
			CylaVanHongBao hongBao = new CylaVanHongBao();
			hongBao.setCreatedDate(time);
			hongBao.setAmount(amounts.get(i));
			hongBao.setHongBaoSettingId(hongBaoSettingId);

			if (luckyIndex == i)
			{
				hongBao.setBool(HongBaoAttriblute.IS_LUCK, true);
			}

			target.add(hongBao);
		}

		return target;
	}

	@Override
	public CylaVanHongBao getLastSuccessHongBao(Long hongBaoSettingId, Long userId)
	{
		CylaVanHongBaoCondition cd = new CylaVanHongBaoCondition();
		cd.eqHongBaoSettingId(hongBaoSettingId);
		cd.eqUserId(userId);
		// Newest success date first, so the single entity fetched is the user's latest for this
		// setting.
		cd.orderByDescSuccessDate();

		return getEntity(cd);
	}

}
