/*
 * Pairs an int from a fixed range with a readable caption.
 */
package luna.util;

/** 固定取值范围的int值和可理解的呈现值 */
public interface IValueCaption {
	public int getValue();

	public String getCaption();
}
