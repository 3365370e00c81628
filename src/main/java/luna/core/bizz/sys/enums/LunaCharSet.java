package luna.core.bizz.sys.enums;

import java.util.EnumSet;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum LunaCharSet implements IValueCaptionEnum<LunaCharSet>{
        // 枚举值
		UNDEFINED(0, "未定义"),
		UTF8(1,"UTF-8"),
		GBK(2, "GBK"),
		;
		/**
		 * 枚举数据集合对象
		 */
		private static Map<Integer, LunaCharSet> _enumData = ArrayUtil.toMap("_value", EnumSet.allOf(LunaCharSet.class));		

		/**
		 * 枚举数据集合对象，key为枚举caption
		 */
		private static Map<String, LunaCharSet> _enumDataCaption = ArrayUtil.toMap("_caption", EnumSet.allOf(LunaCharSet.class));
		
		/**
		 * 枚举的值
		 */
		private int _value = 0;
		
		/**
		 * 枚举的文字描述
		 */
		private String _caption = "";
		
		/**
		 * 枚举的构造函数
		 * @param value 值
		 * @param caption 文字描述
		 */
		LunaCharSet(int value, String caption) {
			_value = value;
			_caption = caption;
		}
		
		/**
		 * 获取对应Value的枚举对象
		 * @param value 枚举的值
		 * @return Value的对应枚举对象
		 */
		public LunaCharSet getEnum(int value){
			if(_enumData.containsKey(value))
				return _enumData.get(value);
			else
				return UNDEFINED;
		}

		/**
		 * 获取对应Caption的枚举对象
		 * @param caption 枚举名称
		 * @return Caption的对应枚举对象
		 */
		public LunaCharSet getEnum(String caption){
			if(_enumDataCaption.containsKey(caption))
				return _enumDataCaption.get(caption);
			else
				return UNDEFINED;
		}
		
		/**
		 * 采用指定的值，判断枚举是否有效
		 * @param value 枚举的值
		 * @return 是否有对应的枚举
		 */
		public boolean isHasMatchingEnum(int value){
			if(getEnum(value) != UNDEFINED)
				return true;
			else
				return false;
		}
		
		/**
		 * 采用指定的值，判断枚举是否有效
		 * @param caption 枚举的Caption
		 * @return 是否有对应的枚举
		 */
		public boolean isHasMatchingEnum(String caption){
			if(getEnum(caption) != UNDEFINED)
				return true;
			else
				return false;
		}

		/**
		 * 获取枚举的值
		 * @return Value
		 */
		public int getValue() {
			return _value;
		}

		/**
		 * 获取枚举的文字描述
		 * @return Caption
		 */
		public String getCaption() {
			return _caption;
		}
	}
