/*
 * Holds one row of the frozen-amount list (time, amount, type, state caption and note) and derives
 * display strings from it. The type selects a link to the matching query page and a prefix for the
 * note. Time and amount are also offered in formatted form.
 */
package cylavan.core.fund.account.sum.frozen;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import luna.util.DateUtil;
import luna.util.MiscUtil;

public class FrozenAmount implements Serializable
{
  private static final long serialVersionUID = 9107863932371602851L;

  private Date _time;
  private BigDecimal _amount;
  private FrozenAmountType _type;
  private String _state;
  private String _note;

  /**
   * Chooses the query page by type, e.g. BID gives a link to bids.htm labelled with the bid-query
   * text. For UNDEFINED or a null type, href and text stay empty, so the result is an anchor with
   * an empty href and no text.
   */
  public String getCheckUrl()
  {
    String href = "";
    String text = "";

    if (getType() == FrozenAmountType.BID)
    {
      href = "/account/borrowing/bids.htm?index=1";
      text = "投标查询";
    }
    else if (getType() == FrozenAmountType.WITHDRAW)
    {
      href = "/account/fund/withdraw_list.htm?index=1";
      text = "提现查询";
    }
    else if (getType() == FrozenAmountType.HONGBAO)
    {
      href = "/account/fund/hongbao_mine.htm?index=1";
      text = "红包查询";
    }

    return String.format("<a href='%1$s' target='_blank'>%2$s</a>", href, text);
  }

  /**
   * Only BID and HONGBAO get a prefix; WITHDRAW and every other type get an empty string.
   */
  public String getNotePrefix()
  {
    if (getType() == FrozenAmountType.BID)
    {
      return "借款：";
    }
    else if (getType() == FrozenAmountType.HONGBAO)
    {
      return "红包：";
    }

    return "";
  }

  public Date getTime()
  {
    return _time;
  }

  /**
   * Formatted form of getTime through DateUtil.getDateFull.
   */
  public String getTimeD()
  {
    return DateUtil.getDateFull(getTime());
  }

  public void setTime(Date time)
  {
    _time = time;
  }

  public BigDecimal getAmount()
  {
    return _amount;
  }

  /**
   * Formatted form of getAmount through MiscUtil.getMoneyFormat.
   */
  public String getAmountD()
  {
    return MiscUtil.getMoneyFormat(getAmount());
  }

  public void setAmount(BigDecimal amount)
  {
    _amount = amount;
  }

  public FrozenAmountType getType()
  {
    return _type;
  }

  public void setType(FrozenAmountType type)
  {
    _type = type;
  }

  public String getState()
  {
    return _state;
  }

  public void setState(String state)
  {
    _state = state;
  }

  public String getNote()
  {
    return _note;
  }

  public void setNote(String note)
  {
    _note = note;
  }

}
