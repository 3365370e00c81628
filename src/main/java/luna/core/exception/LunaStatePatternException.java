/*
 * Unchecked LunaLogicException raised by the state-pattern code, for example when no handler
 * matches or a handler lacks a state or an action.
 */
package luna.core.exception;

public class LunaStatePatternException extends LunaLogicException
{

	private static final long serialVersionUID = -955766220899785323L;

	public LunaStatePatternException()
	{
		super();
	}

	public LunaStatePatternException(String message)
	{
		super(message);
	}

	public LunaStatePatternException(Throwable cause)
	{
		super(cause);
	}

	public LunaStatePatternException(String message, Throwable cause)
	{
		super(message, cause);
	}

}
