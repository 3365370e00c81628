/*
 * Unchecked base exception for business-logic failures, with the four usual RuntimeException
 * constructors taking a message and/or a cause.
 */
package luna.core.exception;

public class LunaLogicException extends RuntimeException
{

	private static final long serialVersionUID = -2144313465818630480L;

	public LunaLogicException()
	{
		super();
	}

	public LunaLogicException(String message)
	{
		super(message);
	}

	public LunaLogicException(Throwable cause)
	{
		super(cause);
	}

	public LunaLogicException(String message, Throwable cause)
	{
		super(message, cause);
	}

}
