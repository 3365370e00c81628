/*
 * Mail-specific LunaException, thrown for an uninitialised sender and for template loading or
 * rendering failures.
 */
package luna.util.mail;

import luna.util.exception.LunaException;

/**
 * Mail Exception
 * 
 */
public class LunaMailException extends LunaException {
	private static final long serialVersionUID = 9197971729026156069L;

	public LunaMailException() {
		
	}
	
	public LunaMailException(String msg) {
		super(msg);
	}
	
	public LunaMailException(String msg, Throwable e) {
		super(msg, e);
	}
}
