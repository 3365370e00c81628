/*
 * Adds lookups from an int value or a caption to a matching enum constant, plus existence checks
 * for both.
 */
package luna.util;

public interface IValueCaptionEnum<T extends Enum> extends IValueCaption {

	public T getEnum(int value);

	public T getEnum(String caption);

	public boolean isHasMatchingEnum(int value);

	public boolean isHasMatchingEnum(String caption);
}
