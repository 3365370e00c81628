/*
 * Possible outcomes of a logged operation, each with an integer value and a caption. Two static
 * maps, built from all constants, look constants up by value or by caption. Any value or caption
 * that is not found maps to UNDEFINED. The lookups are instance methods, so any constant can be
 * used to call them, e.g. UNDEFINED.getEnum(3) returns SUCCEED.
 */
package luna.util.oplog;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum LunaOpResult implements IValueCaptionEnum<LunaOpResult> {
    
    
    /**
     * 未定义
     */
    UNDEFINED(0, "未定义"),

    /**
     * 同意；
     */
    APPROVE(1, "同意"),

    /**
     * 拒绝；
     */
    REJECT(2, "拒绝"),

    /**
     * 成功；
     */
    SUCCEED(3, "成功"),

    /**
     * 失败；
     */
    FAIL(4, "失败");

    /**
     * An enum's static fields initialise after all its constants exist, so EnumSet.allOf sees all
     * five here. The map is keyed by value, e.g. 2 maps to REJECT.
     */
    private static Map<Integer, LunaOpResult> _enumData = ArrayUtil.toMap(
	"_value", (Set) EnumSet.allOf(LunaOpResult.class));

    private static Map<String, LunaOpResult> _enumDataCaption = ArrayUtil
		.toMap("_caption", (Set) EnumSet.allOf(LunaOpResult.class));

    private int _value = 0;
    private String _caption = "";

    LunaOpResult(int value, String caption) {
	_value = value;
	_caption = caption;
    }

    @Override
    public LunaOpResult getEnum(int value) {
	// The containsKey check turns a missing value such as 9 into UNDEFINED instead of null.
	if (_enumData.containsKey(value)) {
	    return _enumData.get(value);
	}
	return UNDEFINED;
    }

    @Override
    public LunaOpResult getEnum(String caption) {
	if (_enumDataCaption.containsKey(caption)) {
	    return _enumDataCaption.get(caption);
	}
	return UNDEFINED;
    }

    @Override
    public boolean isHasMatchingEnum(int value) {
	// Value 0 resolves to UNDEFINED itself, so it reports false just like an unknown value.
	if (getEnum(value) != UNDEFINED) {
	    return true;
	}

	return false;
    }

    @Override
    public boolean isHasMatchingEnum(String caption) {
	if (getEnum(caption) != UNDEFINED) {
	    return true;
	}

	return false;
    }

    @Override
    public int getValue() {
	return _value;
    }

    @Override
    public String getCaption() {
	return _caption;
    }
}
