/*
 * Unchecked business exception for a call made in the wrong way; it only forwards message and
 * cause to LunaBizzException, so catching the base also handles it.
 */
package luna.core.bizz.exception;

public class LunaIncorrectInvokeException extends LunaBizzException {

	private static final long serialVersionUID = 9178540134082422122L;

	public LunaIncorrectInvokeException() {
		super();
	}

	public LunaIncorrectInvokeException(final String message) {
		super(message);
	}

	public LunaIncorrectInvokeException(final String message, final Throwable cause) {
		super(message, cause);
	}

}
