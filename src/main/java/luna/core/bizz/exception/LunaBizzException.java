/*
 * Abstract unchecked base for business-rule exceptions; its constructors pass message and cause
 * straight to RuntimeException, so callers need not declare it.
 */
package luna.core.bizz.exception;

public abstract class LunaBizzException extends RuntimeException {

	private static final long serialVersionUID = 518267725129982744L;

	public LunaBizzException() {
		super();
	}

	public LunaBizzException(final String message) {
		super(message);
	}

	public LunaBizzException(final String message, final Throwable cause) {
		super(message, cause);
	}

}
