/*
 * Adds display helpers to a hong bao entity: the amount in money format, the lucky flag, and two
 * renderings of the success date, one to the millisecond and one to the minute. It also carries a
 * CylaVanHongBaoSetting that callers attach, since nothing here loads it.
 */
package cylavan.core.hongbao;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.util.DateUtil;
import luna.util.MiscUtil;

import cylavan.core.hongbao.setting.CylaVanHongBaoSetting;

public class CylaVanHongBaoWrapper
		extends EntityWrpperWithUser<CylaVanHongBao>
{
	private static final long serialVersionUID = 8482152023806163054L;

	private CylaVanHongBaoSetting _hongBaoSetting;

	public CylaVanHongBaoWrapper(CylaVanHongBao entity)
	{
		super(entity);
	}

	public CylaVanHongBaoSetting getHongBaoSetting()
	{
		return _hongBaoSetting;
	}

	public void setHongBaoSetting(CylaVanHongBaoSetting hongBaoSetting)
	{
		_hongBaoSetting = hongBaoSetting;
	}

	public String getAmountD()
	{
		return MiscUtil.getMoneyFormat(getEntity().getAmount());
	}

	public boolean isLuck()
	{
		return getEntity().isBool(HongBaoAttriblute.IS_LUCK);
	}

	public String getSuccessDateD()
	{
		return DateUtil.getDateFullMillisecond(getEntity().getSuccessDate());
	}

	public String getSuccessDateM()
	{
		return DateUtil.getDateYearMonthDayHourMin(getEntity().getSuccessDate());
	}
}
