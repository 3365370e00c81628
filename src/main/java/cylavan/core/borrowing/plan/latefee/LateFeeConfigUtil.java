/*
 * Picks the late-fee algorithm for a borrow type. The config key is a fixed prefix followed by the
 * borrow type's name, and its value names an ILateFeeHandler bean. That bean is looked up in a map
 * of all handler beans fetched from the Spring context. If the key is blank or names no bean, the
 * LateFeeHandlerDefault bean is used.
 */
package cylavan.core.borrowing.plan.latefee;

import java.util.Map;

import luna.core.LunaApp;
import luna.util.ConstConfig;
import luna.util.MiscUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;

import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.borrow.CylaVanBorrow;

/**
 * Late Fee计算方法获取<br>
 * <br>
 * 
 */
final public class LateFeeConfigUtil
{
	/**
	 * Late Fee计算方法集合
	 */
	private static Map<String, ILateFeeHandler> _lateFeeHandlers;

	/**
	 * 
	 * @return
	 */
	private static Map<String, ILateFeeHandler> getBorrowFeeHandlers()
	{
		// The map is loaded on the first call and then reused. Config values are still read on
		// every call, but the set of beans is not reloaded.
		if ( _lateFeeHandlers == null )
		{
			_lateFeeHandlers = LunaApp.SINGLETON.getSpringContext().getBeansOfType( ILateFeeHandler.class );
		}

		return _lateFeeHandlers;
	}

	public static String getHandlerConfigKey( BorrowType borrowType )
	{
		return String.format( "%1$s%2$s", ConstConfig.BORROW_LATE_FEE_HANDLER_PREFIX,
				borrowType.toString() );
	}

	/**
	 * 获取Late Fee计算方法实现
	 * 
	 * @param borrowType
	 * 
	 * @return
	 */
	public static ILateFeeHandler getHandler( BorrowType borrowType )
	{
		// 为每个类型设置不同的Late Fee操作
		String configKey = getHandlerConfigKey( borrowType );
		String handlerName = WebEnv.SINGLETON.getConfig( configKey );

		ILateFeeHandler handler = null;
		if ( StrUtil.hasText( handlerName ) )
			handler = getBorrowFeeHandlers().get( handlerName );

		// 默认计算Late Fee操作
		if ( handler == null )
			handler = getBorrowFeeHandlers().get(
					MiscUtil.getBeanNameFirstCharLowcase( LateFeeHandlerDefault.class ) );

		return handler;
	}

	public static ILateFeeHandler getHandler( CylaVanBorrow borrow )
	{
		return getHandler( borrow.getBorrowType() );
	}

}
