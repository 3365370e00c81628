/*
 * Unchecked exception for UI bean failures. It extends RuntimeException directly rather than
 * LunaLogicException and has the four usual constructors.
 */
package luna.core.exception;

/**
 * UIBean相关的异常
 * 
 */
public class LunaUiBeanException extends RuntimeException
{
	private static final long serialVersionUID = -7803759301194801937L;

	public LunaUiBeanException()
	{
		super();
	}

	public LunaUiBeanException(String message)
	{
		super(message);
	}

	public LunaUiBeanException(Throwable cause)
	{
		super(cause);
	}

	public LunaUiBeanException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
