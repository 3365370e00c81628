/*
 * Unchecked SMS error that SmsBase throws when the recipient list is empty, a number has a bad
 * format, the message is blank, or the placeholder is missing.
 */
package luna.util.sms;

import luna.util.exception.LunaException;

/**
 * 短信异常
 */
public class LunaSmsException extends LunaException {
	
	private static final long serialVersionUID = 9197971729026156069L;

	public LunaSmsException() {
		super();
	}
	
	public LunaSmsException(String message) {
		super(message);
	}
	
	
	public LunaSmsException(String message, Throwable cause) {
		super(message, cause);
	}
}
