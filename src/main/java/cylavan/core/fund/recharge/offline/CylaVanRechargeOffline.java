/*
 * Defines a JPA entity for a user's offline recharge, carrying the bank, trade code, trade date,
 * amount and an audit state. The state is stored as an int column and exposed as AuditState. The
 * trade date is stored as a long and exposed as a Date through DateUtil. As an IAuditingEntity, it
 * reports through isAuditing whether it is still under review.
 */
package cylavan.core.fund.recharge.offline;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.auditing.AuditState;
import luna.core.bizz.auditing.IAuditingEntity;
import luna.core.bizz.basicdata.user.EntityWithUserId;
import luna.util.DateUtil;

import org.springframework.stereotype.Repository;

/**
 * 线下充值
 */
@Repository
@Entity
@Table(name = "CylaVanRechargeOffline")
public class CylaVanRechargeOffline extends EntityWithUserId implements IAuditingEntity
{
  private static final long serialVersionUID = 20767725848115389L;

  public CylaVanRechargeOffline()
  {
    // Every instance, including those the persistence provider creates, gets its wrapper at
    // construction.
    setEntityWrapper(new CylaVanRechargeOfflineWrapper(this));
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    // Reads through getState and getTradeDate, so the log text shows the state caption and a
    // formatted date rather than the raw stored numbers.
    sb.append("CylaVanRechargeOffline [_cylaVanRechargeOfflineId=") //
        .append(_cylaVanRechargeOfflineId) //
        .append(", _userId=") //
        .append(getUserId()) //
        .append(", _amount=") //
        .append(_amount) //
        .append(", _state=") //
        .append(getState().getCaption()) //
        .append(", _bankId=") //
        .append(_bankId) //
        .append(", _tradeCode=") //
        .append(_tradeCode) //
        .append(", _tradeDate=") //
        .append(DateUtil.getDateFull(getTradeDate())) //
        .append("]");

    return sb.toString();
  }

  //=========================================================================================
  //=========================== 数据库字段
  //=========================================================================================

  private Long _cylaVanRechargeOfflineId;
  /**
   * No default value, but the column is not nullable, so it must be set before persisting.
   */
  private Long _bankId;
  /**
   * New records start in AUDITING.
   */
  private int _stateInt = AuditState.AUDITING.getValue();
  private String _tradeCode = "";
  /**
   * Defaults to 0 so the non-null column always has a value; getTradeDate converts it through
   * DateUtil.
   */
  private Long _tradeDateLong = 0L;
  private BigDecimal _amount = BigDecimal.ZERO;

  /**
   * The id is assigned by the provider and stays null until the record is persisted.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.AUTO)
  @Column(name = "cylaVanRechargeOfflineId", unique = true, nullable = false)
  public Long getCylaVanRechargeOfflineId()
  {
    return _cylaVanRechargeOfflineId;
  }

  public void setCylaVanRechargeOfflineId(Long cylaVanRechargeOfflineId)
  {
    _cylaVanRechargeOfflineId = cylaVanRechargeOfflineId;
  }

  @Column(name = "bankId", nullable = false)
  public Long getBankId()
  {
    return _bankId;
  }

  public void setBankId(Long bankId)
  {
    _bankId = bankId;
  }

  @Column(name = "stateInt", nullable = false)
  public int getStateInt()
  {
    return _stateInt;
  }

  public void setStateInt(int stateInt)
  {
    _stateInt = stateInt;
  }

  /**
   * Transient, so only stateInt is mapped; an int with no matching AuditState reads back as
   * UNDEFINED.
   */
  @Transient
  public AuditState getState()
  {
    return AuditState.UNDEFINED.getEnum(getStateInt());
  }

  public void setState(AuditState state)
  {
    // The state must be non-null, since its value is read directly.
    setStateInt(state.getValue());
  }

  @Override
  @Transient
  public boolean isAuditing()
  {
    // Both AUDITING and RECHARGE_OFFLINE_PENDING count as under audit; REJECT, UNDEFINED and every
    // other state return false.
    if (getState() != AuditState.AUDITING && getState() != AuditState.RECHARGE_OFFLINE_PENDING)
    {
      return false;
    }

    return true;
  }

  @Column(name = "tradeCode", nullable = false, length = 50)
  public String getTradeCode()
  {
    return _tradeCode;
  }

  public void setTradeCode(String tradeCode)
  {
    _tradeCode = tradeCode;
  }

  @Column(name = "tradeDateLong", nullable = false)
  public Long getTradeDateLong()
  {
    return _tradeDateLong;
  }

  public void setTradeDateLong(Long tradeDateLong)
  {
    _tradeDateLong = tradeDateLong;
  }

  @Transient
  public Date getTradeDate()
  {
    return DateUtil.getDate(getTradeDateLong());
  }

  public void setTradeDate(Date tradeDate)
  {
    setTradeDateLong(DateUtil.getDateLong(tradeDate));
  }

  /**
   * Stored with two decimal places and up to 18 digits in total.
   */
  @Column(name = "amount", nullable = false, precision = 18, scale = 2)
  public BigDecimal getAmount()
  {
    return _amount;
  }

  public void setAmount(BigDecimal amount)
  {
    _amount = amount;
  }

}
