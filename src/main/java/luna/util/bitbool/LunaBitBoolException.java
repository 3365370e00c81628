/*
 * Unchecked exception thrown when a bit-bool accessor is used without a subclass override.
 */
package luna.util.bitbool;

public class LunaBitBoolException extends RuntimeException {
	private static final long serialVersionUID = -1220783776740984281L;

	public LunaBitBoolException() {
	}

	public LunaBitBoolException(String message) {
		super(message);
	}

	public LunaBitBoolException(String message, Throwable cause) {
		super(message, cause);
	}
}
