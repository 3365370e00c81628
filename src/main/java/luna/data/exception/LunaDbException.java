package luna.data.exception;

import luna.util.exception.LunaException;

/**
 * 与数据库操作有关的异常
 * 
 * 
 */
public class LunaDbException extends LunaException {

	/**
	 * Changing this value breaks deserialization of instances that were already serialized.
	 */
	private static final long serialVersionUID = 7934805899554679800L;

	/**
	 * 构造函数
	 */
	public LunaDbException() {
		super();
	}

	/**
	 * 构造函数
	 * 
	 * @param message
	 *            异常信息
	 */
	public LunaDbException(String message) {
		super(message);
	}

	/**
	 * 构造函数
	 * 
	 * @param message
	 *            异常信息
	 * @param cause
	 *            异常
	 */
	public LunaDbException(String message, Throwable cause) {
		super(message, cause);
	}

}
