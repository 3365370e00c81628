/*
 * Unchecked business exception for a bad parameter; it only forwards message and cause to
 * LunaBizzException, so catching the base also handles it.
 */
package luna.core.bizz.exception;

public class LunaIncorrectParamException extends LunaBizzException {

	private static final long serialVersionUID = 9178540134082422122L;

	public LunaIncorrectParamException() {
		super();
	}

	public LunaIncorrectParamException(final String message) {
		super(message);
	}

	public LunaIncorrectParamException(final String message, final Throwable cause) {
		super(message, cause);
	}

}
