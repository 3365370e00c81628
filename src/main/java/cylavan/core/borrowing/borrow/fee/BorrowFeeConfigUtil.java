/*
 * Resolves which IBorrowFeeHandler bean computes a borrow's fee. A config key is built from a
 * prefix, the borrow type and the interest calculation type, and its configured value is looked up
 * as a Spring bean name among all IBorrowFeeHandler beans. When the key is unset or names no such
 * bean, the default handler is used, which charges zero.
 */
package cylavan.core.borrowing.borrow.fee;

import java.util.Map;

import luna.core.LunaApp;
import luna.util.ConstConfig;
import luna.util.MiscUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;

import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.calculator.InterestCalculationType;

public final class BorrowFeeConfigUtil {
	/**
	 * Filled on first lookup from the Spring context and reused afterwards; getBeansOfType keys
	 * the map by bean name.
	 */
	private static Map<String, IBorrowFeeHandler> _borrowFeeHandlers;
	
	private static Map<String, IBorrowFeeHandler> getBorrowFeeHandlers(){
		if(_borrowFeeHandlers == null) {
			_borrowFeeHandlers = LunaApp.SINGLETON.getSpringContext().getBeansOfType(IBorrowFeeHandler.class);
		}
		return _borrowFeeHandlers;
	}
	
	public static String getHandlerConfigKey(BorrowType borrowType, InterestCalculationType calculationType) {
		// The key is the prefix, then borrowType.toString(), a dot, then
		// calculationType.getValue(); a type printing as X with value 2 gives the prefix followed
		// by X.2.
		return String.format("%1$s%2$s.%3$s", ConstConfig.BORROW_FEE_HANDLER_PREFIX, borrowType.toString(), calculationType.getValue());
	}
	
	public static IBorrowFeeHandler getHandler(BorrowType borrowType, InterestCalculationType calculationType) {
		String configKey = BorrowFeeConfigUtil.getHandlerConfigKey(borrowType, calculationType);
		String handlerName = WebEnv.SINGLETON.getConfig(configKey);
		IBorrowFeeHandler handler = null;
		if(StrUtil.hasText(handlerName)) {
			handler = getBorrowFeeHandlers().get(handlerName);
		}
		if(handler == null){
			// This fallback works only while the derived name equals borrowFeeHandlerDefault, the
			// name given on that handler's @Service.
			handler = getBorrowFeeHandlers().get(MiscUtil.getBeanNameFirstCharLowcase(BorrowFeeHandlerDefault.class));
		}
		
		return handler;
	}
	
	public static IBorrowFeeHandler getHandler(CylaVanBorrow borrow) {
		return BorrowFeeConfigUtil.getHandler(borrow.getBorrowType(), borrow.getInterestCalculationType());
	}
}
