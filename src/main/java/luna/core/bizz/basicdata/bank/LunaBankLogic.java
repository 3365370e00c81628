/*
 * Service that loads a user's bank cards oldest first and moves the default-card flag onto one
 * chosen card.
 */
package luna.core.bizz.basicdata.bank;

import java.util.List;

import luna.core.logic.LogicAbstract;

import org.springframework.stereotype.Service;

@Service("iLunaBankLogic")
public class LunaBankLogic extends LogicAbstract<LunaBank> implements ILunaBankLogic
{

	@Override
	public List<LunaBank> getUserBanks(Long userId)
	{
		LunaBankCondition cd = new LunaBankCondition();
		cd.eqUserId(userId);
		cd.orderByAscCreatedDate();
		return getItems(cd);
	}

	@Override
	public void modifyDefaultBankNoTran(Long userId, Long defaultBankId)
	{
		List<LunaBank> banks = getUserBanks(userId);
		for(LunaBank bank : banks)
		{
			bank.setBool(LunaBankState.IS_DEFAULT_BANK, false);
			// Every card is cleared and saved, and only the matching id is flagged; an id that
			// matches no card leaves the user with no default.
			if(bank.getLunaBankId().equals(defaultBankId))
			{
				bank.setBool(LunaBankState.IS_DEFAULT_BANK, true);
			}
			
			saveEntity(bank);
		}
		
	}

	
}
