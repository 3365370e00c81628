/*
 * Declares an empty class with no members or behavior.
 */
package cylavan.core.luckdraw;

public class LuckDrawOpeater {
	
}
