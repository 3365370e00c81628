/*
 * Enumerates the kinds of frozen amount, each with an int value and a caption. Members can be
 * looked up by either one, and UNDEFINED is returned when nothing matches.
 */
package cylavan.core.fund.account.sum.frozen;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum FrozenAmountType implements IValueCaptionEnum<FrozenAmountType>
{
  UNDEFINED(0, "未定义"),
  BID(1, "投标"),
  WITHDRAW(2, "提款"),
  HONGBAO(3, "发红包");

  /**
   * Static fields are initialised after the enum constants, so EnumSet.allOf sees all four
   * members. ArrayUtil.toMap keys each map by the named field, one map by value and one by
   * caption.
   */
  private static Map<Integer, FrozenAmountType> _enumData = ArrayUtil.toMap("_value", (Set) EnumSet.allOf(FrozenAmountType.class));
  private static Map<String, FrozenAmountType> _enumDataCaption = ArrayUtil.toMap("_caption", (Set) EnumSet.allOf(FrozenAmountType.class));

  private int _value = 0;
  private String _caption = "";

  private FrozenAmountType(int value, String caption)
  {
    _value = value;
    _caption = caption;
  }

  /**
   * An instance method, so callers invoke it on any constant, e.g. UNDEFINED.getEnum(2) returns
   * WITHDRAW and UNDEFINED.getEnum(7) returns UNDEFINED.
   */
  @Override
  public FrozenAmountType getEnum(int value)
  {
    if (_enumData.containsKey(value))
    {
      return _enumData.get(value);
    }
    else
    {
      return UNDEFINED;
    }
  }

  @Override
  public FrozenAmountType getEnum(String caption)
  {
    if (_enumDataCaption.containsKey(caption))
    {
      return _enumDataCaption.get(caption);
    }
    else
    {
      return UNDEFINED;
    }
  }

  /**
   * Value 0 also gives false, because it resolves to UNDEFINED itself.
   */
  @Override
  public boolean isHasMatchingEnum(int value)
  {
    if (getEnum(value) != UNDEFINED)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  @Override
  public boolean isHasMatchingEnum(String caption)
  {
    if (getEnum(caption) != UNDEFINED)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  @Override
  public int getValue()
  {
    return _value;
  }

  @Override
  public String getCaption()
  {
    return _caption;
  }
}
