/*
 * Spring controller bean, in prototype scope, that lets the logged-in user list, add, modify and
 * remove their own bank cards. addBank, modifyBank and removeBank each validate first and set a
 * notify key for the outcome, then return redirect(). The matching do* method does the save or
 * removal and returns a LunaOpReturn for the @LunaOpLog op log. The current card, the card list
 * and the card count are loaded lazily and cached in fields for the life of the instance.
 */
package luna.core.bizz.basicdata.bank;

import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.WebBeanUserSupport;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.runtime.RuntimeUserService;
import luna.data.hibernate.HibernateUtil;
import luna.util.Const;
import luna.util.StrUtil;
import luna.util.WebEnv;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 
 * 用户银行卡业务
 *
 */
@Scope("prototype")
@Controller("lunaBankBean")
public class LunaBankBean extends WebBeanUserSupport<LunaBank, ILunaBankLogic, LunaBankCondition, LunaUserBase, ILunaUserLogicBase<LunaUserBase>>
{
	
	
	/**
	 * Request parameter that removeBank reads the card id from; modifyBank and getLunaBank use the
	 * eid parameter instead.
	 */
	public static final String PARAM_BANK_ACCOUNT_ID = "bankid";
	
	/**
	 * Success keys passed to setNotify, set only after the matching do* method returns.
	 */
	public static final String NOTIFY_ADD_BANK_OK = "addBankOK";
	public static final String NOTIFY_REMOVE_BANK_OK = "removeBankOK";
	public static final String NOTIFY_MODIFY_BANK_OK = "modifyBankOK";
	
	/**
	 * Validation failure keys; because the checks chain with &&, a request carries only the first
	 * failing check's key.
	 */
	public static final String NOTIFY_BANK_TYPE_ERROR = "bankTypeError";
	public static final String NOTIFY_ACCOUNT_NUMBER_ERROR = "accountNumberError";
	public static final String NOTIFY_OPENING_BANK_ERROR = "openingBankError";
	public static final String NOTIFY_BANK_ACCOUNT_ID_ERROR = "bankAccountIdError";
	public static final String NOTIFY_BANK_COUNT_LIMIT_ERROR = "bankCountLimitError";
	
	@Override
	public Class<LunaBank> getEntityClass()
	{
		return LunaBank.class;
	}

	@Override
	public Class<ILunaBankLogic> getLogicServiceClass()
	{
		return ILunaBankLogic.class;
	}

	@Override
	public Class<LunaBankCondition> getConditionClass()
	{
		return LunaBankCondition.class;
	}

	/**
	 * Bank operations supply no safe-password checker.
	 */
	@Override
	protected ISafePasswordChecker getSafePasswordChecker()
	{
		return null;
	}

	@Override
	public ILunaUserLogicBase<LunaUserBase> getUserLogic()
	{
		return RuntimeUserService.getRuntimeUserLogic();
	}

	@Override
	public LunaBankCondition getPagingCondition()
	{
		// Limits paged listings to the logged-in user's cards by adding the user id to the
		// inherited paging condition.
		LunaBankCondition cd = super.getPagingCondition();
		cd.eqUserId(getLoginUser().getId());
		return cd;
	}
	
	/**
	 * Logged-in user's cards, earliest created first; setDefaultBank has run on the list once it
	 * is loaded.
	 */
	private List<LunaBank> _userBanks;
	
	public List<LunaBank> getUserBanks()
	{
		if(_userBanks == null)
		{
			_userBanks = getLogicService().getUserBanks(getLoginUser().getId());
			// Runs only on first load, so the default flag is set in memory once per instance.
			setDefaultBank();
		}
		
		return _userBanks;
	}
	
	private List<LunaBank> _userBanks4UserPage;
	
	public List<LunaBank> getUserBanks4UserPage()
	{
		if(_userBanks4UserPage == null)
		{
			// Treats the eid parameter as a user id; no default bank is marked on this list.
			_userBanks4UserPage = getLogicService().getUserBanks(getParamEid());
		}
		
		return _userBanks4UserPage;
	}
	
	/**
	 * If no card carries IS_DEFAULT_BANK, flags the first card, which is the oldest because
	 * getUserBanks sorts by created date ascending. The flag is only set on the entity, and this
	 * method calls no save. An empty list is left as it is.
	 */
	private void setDefaultBank()
	{
		if(!_userBanks.isEmpty())
		{
		
			boolean hasDefaultBank = false;
			
			for(LunaBank bank : _userBanks)
			{
				LunaBankWrapper wrapper = bank.getEntityWrapper();
				if(wrapper.isDefaultBank())
				{
					hasDefaultBank = true;
					break;
				}
			}
			
			if(hasDefaultBank == false)
			{	
				_userBanks.get(0).setBool(LunaBankState.IS_DEFAULT_BANK, true);
			}
		}
	}
	
	public boolean isHasBank()
	{
		if(getUserBanks().size() > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	private LunaBank _lunaBank;

	public LunaBank getLunaBank()
	{
		if(_lunaBank == null)
		{
			// Here eid is a bank id, and LONG_NONE means a new card.
			Long bankId = getParamEid();
			if(Const.LONG_NONE.equals(bankId) == false)
			{
				_lunaBank = getLogicService().getEntity(bankId);
			}
			
			// A missing id or missing row gives a fresh card owned by the logged-in user and
			// stamped with the current time; an existing card that fails isUrlBankIdOK becomes
			// null.
			if (_lunaBank == null)
			{
				_lunaBank = new LunaBank();
				_lunaBank.setUserId(getLoginUser().getId());
				_lunaBank.setCreatedDate(getCurrentTime());
			}
			else if (isUrlBankIdOK() == false)
			{
				_lunaBank = null;
			}
			
			if(_lunaBank != null)
			{
				// Applies the session-held values to the entity and then clears them, so they are
				// applied only on this first load.
				Map<String, Object> params = getParams();
				refreshSession2Params(params);
				refreshSessionParams2Entity(_lunaBank);
				clearSessionParams(params);
			}
		}
		return _lunaBank;
	}

	public String addBank()
	{
		// Must run before the checks, which read their values from getLunaBank().
		refreshParams2SessionEntity(getLunaBank());
		// The count check runs only when the fields pass, so a user at the limit who sends bad
		// input sees the field error.
		if (checkBankParams() && checkBankCount())
		{
			doAddBank();
			setNotify(NOTIFY_ADD_BANK_OK);
		}
		
		return redirect();
	}

	protected boolean checkBankParams()
	{
		// Checks run in order and stop at the first failure; for example, a valid type with
		// account "12345" sets accountNumberError and skips the opening bank, province and city
		// checks.
		if (checkBankType(getLunaBank().getBankTypeInt())
				&& checkBankAccountNumber(getLunaBank().getAccountNumber())
				&& checkOpeningBank(getLunaBank().getOpeningBank())
				&& checkProvince(getLunaBank().getProvinceInt()) && checkCity(getLunaBank().getCityInt()))
		{
			return true;
		}

		return false;
	}
	
	/**
	 * 检查这个人的银行卡的数量
	 */
	protected boolean checkBankCount()
	{
		int count = getUserBankCardCount();
		int limit = getUserBankCardCountMax();
		
		// With the default limit of 3, a user holding 3 cards is refused (3 >= 3).
		if(count >= limit)
		{
			setNotify(NOTIFY_BANK_COUNT_LIMIT_ERROR);
			return false;
		}
		return true;
	}
	
	private Integer _userBankCardCount;
	
	/**
	 * 取出这个用户的银行卡的数量
	 */
	public Integer getUserBankCardCount()
	{
		
		if(_userBankCardCount == null)
		{
			LunaBankCondition cd = new LunaBankCondition();
			cd.eqUserId(getLoginUser().getId());
			
			// Counted once per instance, so a card added later through the same instance is not
			// reflected.
			_userBankCardCount = getLogicService().getDataCount(cd);
		}
		
		return _userBankCardCount;
	}
	
	
	/**
	 * 取出每个人最大可以放几张卡
	 */
	public int getUserBankCardCountMax()
	{
		// Reads data_bank_card_limit from config, with 3 passed as the default.
		return WebEnv.SINGLETON.getConfig("data_bank_card_limit", 3, Integer.class);
	}

	/**
	 * 加入银行卡的数据库操作
	 */
	@LunaOpLog(type=LunaOpType.ADD_BANK)
	protected LunaOpReturn doAddBank()
	{
		// Saves before building the log data, which reads the card's id.
		doSaveBankTX();
		return getBankOpLogData(getLunaBank());
	}
	
	
	/**
	 * 取出银行卡操作的日志
	 */
	protected LunaOpReturn getBankOpLogData(LunaBank bank)
	{
		// Log text is "[caption]number"; type caption X with number 6222000000001 gives
		// "[X]6222000000001".
		return new LunaOpReturn(LunaOpResult.SUCCEED, bank.getId(),
				String.format("[%1$s]%2$s",bank.getBankType().getCaption(),bank.getAccountNumber()),
				getLoginUser().getId());
	}

	private boolean checkOpeningBank(String openingBank)
	{
		// Length is measured after trimming and must be 4 to 50; "  ab  " trims to 2 and fails.
		if (StrUtil.hasText(openingBank) == false
				|| openingBank.trim().length() < 4 || openingBank.trim().length() > 50)
		{
			setNotify(NOTIFY_OPENING_BANK_ERROR);
			return false;
		}

		return true;
	}

	private boolean checkBankAccountNumber(String accountNumber)
	{
		// The whole trimmed value must be 10 to 30 digits; inner spaces fail, as in "6222 0000
		// 0000".
		String pattern = "^\\d{10,30}$";
		if (StrUtil.hasText(accountNumber) == false
				|| StrUtil.isMatch(accountNumber.trim(), pattern) == false)
		{
			setNotify(NOTIFY_ACCOUNT_NUMBER_ERROR);
			return false;
		}

		return true;
	}

	private boolean checkBankType(int bankType)
	{
		// Rejects any value the BankType lookup does not match; the lookup is called through the
		// UNDEFINED constant.
		if (BankType.UNDEFINED.isHasMatchingEnum(bankType) == false)
		{
			setNotify(NOTIFY_BANK_TYPE_ERROR);
			return false;
		}

		return true;
	}

	public String removeBank()
	{
		Long id = getParamLong(PARAM_BANK_ACCOUNT_ID);
		if (checkBankId(id))
		{
			LunaBank bank = getLogicService().getEntity(id);
			doRemoveBank(bank);
			setNotify(NOTIFY_REMOVE_BANK_OK);
		}

		return redirect();
	}

	/**
	 * 删除银行卡
	 */
	@LunaOpLog(type=LunaOpType.REMOVE_BANK)
	protected LunaOpReturn doRemoveBank(LunaBank bank)
	{
		Long bankId = bank.getId();
		// Log data is built while the card is still loaded, before the session is cleared and the
		// row is removed by id.
		LunaOpReturn logReturn = getBankOpLogData(bank);
		
		HibernateUtil.clearSession();
		getLogicService().removeEntityTX(bankId);
		
		return logReturn;
	}

	private boolean checkBankId(Long id)
	{
		if (checkBankIdNoNotify(id) == false)
		{
			setNotify(NOTIFY_BANK_ACCOUNT_ID_ERROR);
			return false;
		}

		return true;
	}

	protected boolean checkBankIdNoNotify(Long id)
	{
		// True only when the id is set, the card exists and its owner is the logged-in user.
		if (Const.LONG_NONE.equals(id) == false)
		{
			LunaBank bank = getLogicService().getEntity(id);

			if (bank != null && getLoginUser().getId().equals(bank.getUserId()))
			{
				return true;
			}
		}

		return false;
	}

	private Boolean _urlBankIdOK;

	public boolean isUrlBankIdOK()
	{
		if (_urlBankIdOK == null)
		{
			// Ownership of the eid card is checked once and cached; getLunaBank and modifyBank
			// both rely on it.
			Long id = getParamEid();
			_urlBankIdOK = checkBankIdNoNotify(id);
		}

		return _urlBankIdOK.booleanValue() == true;
	}

	@Override
	protected String[] getFiledInEntity2Cache2Session()
	{
		// These are the same five fields that checkBankParams validates.
		return new String[] { "_bankTypeInt", "_accountNumber", "_openingBank",
				"_provinceInt", "_cityInt" };
	}

	public String modifyBank()
	{
		refreshParams2SessionEntity(getLunaBank());
		// Modifying requires the eid card to belong to the user; no count limit applies.
		if(isUrlBankIdOK() && checkBankParams())
		{
			doModifyBank();
			setNotify(NOTIFY_MODIFY_BANK_OK);
		}

		return redirect();
	}
	
	@LunaOpLog(type=LunaOpType.MODIFY_BANK)
	protected LunaOpReturn doModifyBank()
	{
		doSaveBankTX();
		return getBankOpLogData(getLunaBank());
	}


	
	/**
	 * 在事务中保存银行卡
	 */
	protected void doSaveBankTX()
	{
		// The same save serves add and modify; getLunaBank decides which one by whether it built a
		// new entity.
		getLogicService().saveEntity(getLunaBank());
	}
}
