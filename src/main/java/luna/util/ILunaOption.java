/*
 * Declares a lookup of a configuration option string by its key.
 */
package luna.util;

/** 按键获取配置项 */
public interface ILunaOption {
	public String getOption(String key);
}
