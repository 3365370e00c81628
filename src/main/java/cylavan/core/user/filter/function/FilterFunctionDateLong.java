/*
 * Registers DATELONG, which turns a date operand into its long form without adjusting the parsed
 * time.
 */
package cylavan.core.user.filter.function;

import org.springframework.stereotype.Service;

/**
 * 日期转长整数
 */
@Service
public class FilterFunctionDateLong extends FilterFunctionDateLongBase {

	@Override
	public String getFunctionName() {
		return "DATELONG";
	}
}
