/*
 * Web bean that validates a requested total amount, count and amount type, and previews a hong bao
 * split without a real setting. query() copies the request parameters into the session, runs the
 * checks so a notify key is set for the first broken rule, then redirects. On the next render,
 * getSamples() loads those values back into the parameters. It runs the same checks and, if they
 * pass, asks the hong bao logic to build the split. The result is cached on the bean.
 */
package cylavan.core.hongbao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import luna.util.WebEnv;

import cylavan.core.hongbao.amount.HongBaoAmountHandlerUtil;
import cylavan.core.hongbao.setting.HongBaoAmountType;
import cylavan.core.user.WebBeanUserSupportCylaVanDefaultNoEntity;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanHongBaoSampleBean")
public class CylaVanHongBaoSampleBean
		extends WebBeanUserSupportCylaVanDefaultNoEntity
{

	public static final String PARAM_AMOUNT = "amount";

	public static final String PARAM_AMOUNT_TYPE = "amountType";

	public static final String PARAM_COUNT = "count";

	public static final String NOTIFY_AMOUNT_LARGE_ZERO = "amountLargeZero";

	public static final String NOTIFY_AMOUNT_MAX = "amountMax";

	public static final String NOTIFY_COUNT_LARGE_ZERO = "countLargeZero";

	public static final String NOTIFY_AMOUNT_LESS_MIN = "amountLessMin";

	public static final String NOTIFY_AMOUNT_TYPE_ERROR = "amountTypeError";

	public static final String NOTIFY_AMOUNT_NULL = "amountNull";

	/**
	 * Null until the first getSamples() call; afterwards it holds the preview or an empty list, so
	 * the checks run at most once per bean instance.
	 */
	private List<CylaVanHongBao> _samples;

	private BigDecimal _hongBaoMinAmountPerOne;

	public boolean isHasSampleData()
	{
		if (getSamples().size() > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public List<CylaVanHongBao> getSamples()
	{
		if (_samples == null)
		{
			_samples = new ArrayList<>();
			// The counterpart of refreshParams2Session in query(): the values saved before the
			// redirect are loaded back into the parameters before any are read.
			refreshSession2Params(this.getParams());

			// Without an amount, no preview was asked for and the list stays empty, with no notify
			// set.
			if (isQuerySample())
			{
				if (check())
				{
					BigDecimal amount = getParamBigDecimal(PARAM_AMOUNT);
					int hongBaoCount = getParamInt(PARAM_COUNT);
					int amountTypeInt = getParamInt(PARAM_AMOUNT_TYPE);

					HongBaoAmountType amountType = HongBaoAmountType.UNDEFINED.getEnum(amountTypeInt);

					ICylaVanHongBaoLogic hongBaoLogic = getLogicService(ICylaVanHongBaoLogic.class);

					// Setting id 0L is passed; the built list is only kept in _samples for
					// display.
					_samples = hongBaoLogic.getHongBaos2Create(amount, hongBaoCount, 0L, amountType,
							getCurrentTime());
				}
			}
		}

		return _samples;
	}

	public String query()
	{
		refreshParams2Session();
		// The boolean result is ignored here; what matters is the notify key set by the first
		// failing check, which survives into the redirected page.
		check();
		return redirect();
	}

	private boolean check()
	{
		// The order matters: && stops at the first failure, so only one notify key is set.
		// checkHongBaoAmount also rejects a null amount before checkHongBaoCount divides it.
		if (checkAmountType() && checkHongBaoAmount() && checkHongBaoCount())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	private boolean checkAmountType()
	{
		// amountType must have value
		int amountTypeInt = getParamInt(PARAM_AMOUNT_TYPE);
		HongBaoAmountType amountType = HongBaoAmountType.UNDEFINED.getEnum(amountTypeInt);

		if (amountType == HongBaoAmountType.UNDEFINED)
		{
			this.setNotify(NOTIFY_AMOUNT_TYPE_ERROR);
			return false;
		}

		return true;
	}

	private boolean isQuerySample()
	{
		BigDecimal amount = getParamBigDecimal(PARAM_AMOUNT);

		if (amount != null)
		{
			return true;
		}

		return false;
	}

	public BigDecimal getHongBaoMinAmountPerOne()
	{
		if (_hongBaoMinAmountPerOne == null)
		{
			// Read once from the application config and then reused for this bean's lifetime.
			_hongBaoMinAmountPerOne = WebEnv.SINGLETON.getConfig("data_hong_bao_min_amount_per_one", BigDecimal.class);
		}

		return _hongBaoMinAmountPerOne;
	}

	private boolean checkHongBaoCount()
	{
		int hongBaoCount = getParamInt(PARAM_COUNT);

		if (hongBaoCount <= 0)
		{
			this.setNotify(NOTIFY_COUNT_LARGE_ZERO);
			return false;
		}

		BigDecimal amount = getParamBigDecimal(PARAM_AMOUNT);
		BigDecimal sysMinAmountPerOneHongBao = getHongBaoMinAmountPerOne();
		// The per-hong-bao share is total ÷ count cut down to cents. For example, 1.00 over 101
		// gives 0.0099, which becomes 0.00; with a configured minimum of 0.01 this fails with
		// amountLessMin.
		BigDecimal minAmountPerOneHongBao = HongBaoAmountHandlerUtil.getMinAmountPerOneHongBao(amount, hongBaoCount);

		if (minAmountPerOneHongBao.compareTo(sysMinAmountPerOneHongBao) < 0)
		{
			this.setNotify(NOTIFY_AMOUNT_LESS_MIN);
			return false;
		}

		return true;
	}

	private boolean checkHongBaoAmount()
	{
		BigDecimal amount = getParamBigDecimal(PARAM_AMOUNT);

		if (amount == null)
		{
			this.setNotify(NOTIFY_AMOUNT_NULL);
			return false;
		}

		if (amount.compareTo(BigDecimal.ZERO) <= 0)
		{
			this.setNotify(NOTIFY_AMOUNT_LARGE_ZERO);
			return false;
		}

		// The bound is inclusive: exactly 1,000,000 passes, and any larger amount fails.
		if (amount.compareTo(BigDecimal.valueOf(1000000)) > 0)
		{
			this.setNotify(NOTIFY_AMOUNT_MAX);
			return false;
		}

		return true;
	}
}
