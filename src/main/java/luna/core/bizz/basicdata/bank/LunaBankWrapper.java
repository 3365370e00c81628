/*
 * Wraps a bank card entity to copy its stored fields and to expose view helpers: the three state
 * flags, the last four account digits and a province-and-city area text. The opening user name is
 * held only on the wrapper, not on the entity.
 */
package luna.core.bizz.basicdata.bank;

import luna.core.bizz.basicdata.user.userdetail.ChinesePlace;
import luna.data.EntityWrapper;
import luna.util.StrUtil;

public class LunaBankWrapper extends EntityWrapper<LunaBank>
{

	private static final long serialVersionUID = -1924871406932182129L;


	public LunaBankWrapper(LunaBank bank)
	{
		super(bank);
	}

	@Override
	public void copy(LunaBank src, LunaBank dist)
	{
		// Copies the five form fields and the bit state after the inherited copy; _openingUserName
		// is not copied.
		super.copy(src, dist);
		dist.setBankTypeInt(src.getBankTypeInt());
		dist.setAccountNumber(src.getAccountNumber());
		dist.setOpeningBank(src.getOpeningBank());
		dist.setProvinceInt(src.getProvinceInt());
		dist.setCityInt(src.getCityInt());
		dist.setBitState(src.getBitState());
	}
	
	public boolean isDefaultBank()
	{
		return getEntity().isBool(LunaBankState.IS_DEFAULT_BANK);
	}
	
	public boolean isCorporate()
	{
		return getEntity().isBool(LunaBankState.IS_CORPORATE);
	}
	
	public boolean isSuspended()
	{
		return getEntity().isBool(LunaBankState.IS_SUSPENDED);
	}
	
	
	private String _openingUserName = "";
	
	
	
	public String getOpeningUserName()
	{
		return _openingUserName;
	}

	public void setOpeningUserName(String openingUserName)
	{
		_openingUserName = openingUserName;
	}
	
	public String getAccountNumberLast4()
	{
		return StrUtil.getStrLastN(getEntity().getAccountNumber(), 4);
	}

	/**
	 * get bank area desc. ex.  北京 北京
	 */
	public String getBankArea()
	{
		// The province and city names are joined by one space, each looked up from its number in
		// ChinesePlace.
		return String.format("%1$s %2$s", 
				ChinesePlace.PLACE.getPlaceName(getEntity().getProvinceInt()),
				ChinesePlace.PLACE.getPlaceName(getEntity().getCityInt()));
	}
	
}
