/*
 * Lifecycle states of a red packet, persisted as the int hongBaoStateInt. UNDEFINED (0) marks a
 * packet still available to grab. Lookups by value or caption go through static maps and fall back
 * to UNDEFINED.
 */
package cylavan.core.hongbao;

import java.util.EnumSet;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

/**
 * 红包的状态
 */
public enum HongBaoState implements IValueCaptionEnum<HongBaoState> {
	UNDEFINED(0, "未定义"),
	SUCCESS(1, "已成功"),
	EXPIRE(2, "已过期")
	;
	
  private int _value = 0;
  private String _caption = "";

  public int getValue()
  {
      return _value;
  }

  public String getCaption()
  {
      return _caption;
  }

  private static Map<Integer, HongBaoState> _enumData = ArrayUtil.toMap("_value", EnumSet.allOf(HongBaoState.class));
  private static Map<String, HongBaoState> _enumDataCaption = ArrayUtil.toMap("_caption", EnumSet.allOf(HongBaoState.class));

  /**
   * 私有构造函数
   * @param value
   * @param caption
   */
	private HongBaoState(int value, String caption) {
		_value = value;
		_caption = caption;
	}
	
  /**
   * Example: getEnum(2) gives EXPIRE, while getEnum(9) gives UNDEFINED rather than null.
   */
  public HongBaoState getEnum(int value)
  {
      if (_enumData.containsKey(value))
      {
          return _enumData.get(value);
      }
      return UNDEFINED;
  }

  public HongBaoState getEnum(String caption)
  {
      if (_enumDataCaption.containsKey(caption))
      {
          return _enumDataCaption.get(caption);
      }
      return UNDEFINED;
  }

  /**
   * Returns false for 0, because it cannot tell the declared UNDEFINED apart from the fallback.
   */
  public boolean isHasMatchingEnum(int value)
  {
      if (getEnum(value) != UNDEFINED)
      {
          return true;
      }
      return false;
  }

  public boolean isHasMatchingEnum(String caption)
  {
      if (getEnum(caption) != UNDEFINED)
      {
          return true;
      }
      return false;
  }	
}
