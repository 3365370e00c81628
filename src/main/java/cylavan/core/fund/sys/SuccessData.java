/*
 * Holds one period's success-borrowing statistics: a display label, a total amount and a count,
 * with formatted views of the amount in units and in ten-thousands.
 */
package cylavan.core.fund.sys;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

import luna.util.MiscUtil;

// 成功标的统计
public class SuccessData implements Serializable
{
	private static final long serialVersionUID = -5427284473001561071L;
	private String _dateNote = "";
	private BigDecimal _amount = BigDecimal.ZERO;
	private int _count = 0;

	public String getDateNote()
	{
		return _dateNote;
	}

	public void setDateNote(String dateNote)
	{
		this._dateNote = dateNote;
	}

	public String getAmountD()
	{
		return MiscUtil.getMoneyFormat(getAmount());
	}

	public BigDecimal getAmount()
	{
		return _amount;
	}

	/**
	 * Divides by 10000 exactly, then rounds half-up to two places; 123456.78 gives 12.345678, then
	 * 12.35.
	 */
	public BigDecimal getAmountUnitBy10000()
	{
		return getAmount().divide(BigDecimal.valueOf(10000)).setScale(2, RoundingMode.HALF_UP);
	}

	public String getAmountUnitBy10000D()
	{
		return MiscUtil.getMoneyFormat(getAmountUnitBy10000());
	}

	public void setAmount(BigDecimal amount)
	{
		this._amount = amount;
	}

	public int getCount()
	{
		return _count;
	}

	public void setCount(int count)
	{
		this._count = count;
	}
}
