/*
 * Display-place codes for announcements, each pairing a stored int with a caption. Two static maps
 * built from all constants index them by value and by caption. Lookups fall back to UNDEFINED, and
 * the isHasMatchingEnum checks treat UNDEFINED itself as no match. Callers reach these instance
 * methods through UNDEFINED as a handle.
 */
package pelvevio.announcement;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

/** 
 * 公告显示方式
 */
public enum PelveVioAnnouncementShows implements IValueCaptionEnum<PelveVioAnnouncementShows>{
	
	
	UNDEFINED(0,"未定义"),//未定义
	WEB_SITE(1,"网站公告"),//网站信息公告
	SNS(2,"社区公告");//社区公告

	/**
	 * The maps are keyed by each constant's _value and _caption fields. These static initialisers
	 * run after the constants are constructed, so allOf sees all three.
	 */
	private static Map<Integer, PelveVioAnnouncementShows> _enumData = ArrayUtil.toMap("_value",(Set)EnumSet.allOf(PelveVioAnnouncementShows.class));
	private static Map<String, PelveVioAnnouncementShows> _enumDataCaption = ArrayUtil.toMap("_caption",(Set)EnumSet.allOf(PelveVioAnnouncementShows.class));
	private int _value=0;
	private String _caption="";

    /** 
     * 通过构造方法为下述变量赋值
     * @param value 
     * @param caption 
     */
	PelveVioAnnouncementShows(int value, String caption){
		_value=value;
		_caption=caption;
	}

    /** 
     * 通过枚举ID的值获取对应的枚举
     * @param value 
     * @return PelveVioAnnouncementShows 
     */
	@Override
	public PelveVioAnnouncementShows getEnum(int value) {
		if(_enumData.containsKey(value)){
			return _enumData.get(value);
		}
		return UNDEFINED;
	}

    /** 
     * 通过枚举标题字符的值获取对应的枚举
     * @param caption 
     * @return PelveVioAnnouncementShows 
     */
	@Override
	public PelveVioAnnouncementShows getEnum(String caption) {
		if(_enumDataCaption.containsKey(caption)){
			return _enumDataCaption.get(caption);
		}
		return UNDEFINED;
	}

    /** 
     * 检查是否有对应的枚举ID
     * @param value 
     * @return boolean 
     */
	@Override
	public boolean isHasMatchingEnum(int value) {
		// For example, 2 maps to SNS and returns true, while 0 or 7 map to UNDEFINED and return
		// false.
		if(getEnum(value)!=UNDEFINED){
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isHasMatchingEnum(String caption){
		if(getEnum(caption)!=UNDEFINED){
			return true;
		}
		return false;
	}
	
	@Override
	public String getCaption() {
		return _caption;
	}
	
	@Override
	public int getValue() {
		return _value;
	}

}
