/*
 * Turns a name-to-value map into one multi-row SQL insert for option rows and sets it as the
 * condition's full SQL. Each key becomes both name and title, and ids count up from beginIndex;
 * for example, start 5 with three entries gives ids 5, 6 and 7.
 */
package luna.core.bizz.test;

import java.util.Map;

import luna.core.bizz.sys.option.LunaOptionCondition;

public class LunaOptionCondition4Test extends LunaOptionCondition {

	/**
	 * @param data
	 * @param beginIndex
	 *            startIndex
	 */
	public void insertOptionBatchData(Map<String, Object> data, Long beginIndex) {

		StringBuffer sb = new StringBuffer(100000);
		sb.append("insert into LunaOption "
				+ "(lunaOptionId, version, createdDateLong, name, title, sort, value, bitState) "
				+ "values ");
		for ( Map.Entry<String, Object> en : data.entrySet() )
		{
			// (1, 0, 0, 'user', '网站内置用户，不可用于登陆', 0, '', 0),
			Object[] os = { beginIndex++, 0, 0, en.getKey(), en.getKey(), 0,
					getColumnHolder("value", en.getValue().toString()) };
			sb.append(String.format(
					"(%1$s, %2$s, %3$s, '%4$s', '%5$s', %6$s, %7$s, 0),", os));
		}
		// Removes the comma left after the last row tuple.
		sb = sb.replace(sb.length() - 1, sb.length(), "");
		setSqlAll(sb.toString());
	}
}
