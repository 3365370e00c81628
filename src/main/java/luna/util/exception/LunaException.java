/*
 * Unchecked base exception for luna. Each constructor passes straight to RuntimeException.
 */
package luna.util.exception;

/**
 * luna异常的基类(非受检异常)
 */
public class LunaException extends RuntimeException {

	private static final long serialVersionUID = -2318468917318839129L;

	public LunaException() {
		super();
	}

	public LunaException(String message) {
		super(message);
	}

	public LunaException(String message, Throwable cause) {
		super(message, cause);
	}
}
