/*
 * Lists the states an audit item can be in, each with an int code and a Chinese caption, and turns
 * a code or a caption back into a state. Two static maps built from every constant back the
 * lookups. Any code or caption not in them resolves to UNDEFINED, which the isHasMatchingEnum
 * checks depend on. getLunaOpResult folds the states into operation-log results.
 */
package luna.core.bizz.auditing;

import java.util.EnumSet;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;
import luna.util.oplog.LunaOpResult;

/**
 * 审核项的状态
 */
public enum AuditState implements IValueCaptionEnum<AuditState>
{
	UNDEFINED(0, "未定义"), AUDITING(1, "审核中"), APPROVED(2, "已同意"), REJECT(3, "已拒绝"), RECHARGE_OFFLINE_PENDING(4,
			"待充值"), RECHARGE_OFFLINE_COMPLETE(5, "已充值");

	private static Map<Integer, AuditState> _enumData = ArrayUtil.toMap("_value",
			EnumSet.allOf(AuditState.class));
	private static Map<String, AuditState> _enumDataCapiton = ArrayUtil.toMap("_caption",
			EnumSet.allOf(AuditState.class));

	private int _value = 0;
	private String _caption = "";

	private AuditState(int value, String caption)
	{
		_value = value;
		_caption = caption;
	}

	/**
	 * An instance method, so callers reach it through a constant such as UNDEFINED; e.g.
	 * getEnum(3) gives REJECT and getEnum(9) gives UNDEFINED.
	 */
	@Override
	public AuditState getEnum(int value)
	{
		if (_enumData.containsKey(value))
		{
			return _enumData.get(value);
		}
		return UNDEFINED;
	}

	@Override
	public AuditState getEnum(String caption)
	{
		if (_enumDataCapiton.containsKey(caption))
		{
			return _enumDataCapiton.get(caption);
		}
		return UNDEFINED;
	}

	/**
	 * Misses resolve to UNDEFINED, so code 0 also reports false even though UNDEFINED owns it.
	 */
	@Override
	public boolean isHasMatchingEnum(int value)
	{
		if (getEnum(value) != UNDEFINED)
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean isHasMatchingEnum(String caption)
	{
		if (getEnum(caption) != UNDEFINED)
		{
			return true;
		}
		return false;
	}

	/**
	 * 与LunaOpResult枚举类作转变
	 */
	public LunaOpResult getLunaOpResult()
	{
		// RECHARGE_OFFLINE_PENDING also counts as approval; AUDITING, UNDEFINED and
		// RECHARGE_OFFLINE_COMPLETE yield null, so callers must handle null.
		if (this == APPROVED || this == RECHARGE_OFFLINE_PENDING)
			return LunaOpResult.APPROVE;
		else if (this == REJECT)
			return LunaOpResult.REJECT;
		else
			return null;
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
