/*
 * Maps each interest calculation type to the calculator bean that handles it. The map is built
 * from the Spring context on first use and reused afterwards.
 */
package cylavan.core.borrowing.calculator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.core.LunaApp;
import luna.util.ArrayUtil;

//******************************************************************************
/**
 * 借款计息算法帮助类
 */
public final class InterestCalculatorUtil {
	// -------------------------------------------------------------------------
	/** 利息算法集合 */
	private static volatile Map<InterestCalculationType, ICalculator> _calculators;
	// -------------------------------------------------------------------------
	/**
	 * 获得借款算法集合
	 * 
	 * @return 借款算法集合
	 */
	public static Map<InterestCalculationType, ICalculator> getCalculators() {
		// The map is filled in a local variable and published through the volatile field only when
		// complete, so readers never see it half built. Two threads arriving together may each
		// build one, and the last assignment stays.
		if (_calculators == null) {
			Map<String, ICalculator> map = LunaApp.SINGLETON.getSpringContext().getBeansOfType(ICalculator.class);
			List<ICalculator> data = ArrayUtil.toList(map);
			Map<InterestCalculationType, ICalculator> calculators = new HashMap<InterestCalculationType, ICalculator>();
			for (ICalculator c : data) {
				// If two beans report the same type, the one iterated later replaces the earlier
				// one.
				calculators.put(c.getCalculationType(), c);
			}
			_calculators = calculators;
			return calculators;
		}
		return _calculators;
	}
	// -------------------------------------------------------------------------
	/**
	 * 得到借款算法
	 * 
	 * @param calculationType
	 *            借款算法类型
	 * @return 借款利息算法
	 */
	public static ICalculator getCalculator(
			InterestCalculationType calculationType) {
		// Returns null for a type that no calculator bean reports.
		return getCalculators().get(calculationType);
	}
}
