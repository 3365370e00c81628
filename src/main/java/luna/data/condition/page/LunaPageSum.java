package luna.data.condition.page;

import java.math.BigDecimal;

import luna.util.MiscUtil;

/**
 * 分页总计
 * 
 * 
 */
public class LunaPageSum {

	/**
	 * 所在列索引
	 */
	private int _columnIndex = 0;
	/**
	 * 字段名称
	 */
	private String _fieldName;
	/**
	 * 是否是money
	 */
	private boolean _money = true;
	/**
	 * Stays null until a sum is set, and getAmountD then returns an empty string.
	 */
	private BigDecimal _amount;

	/**
	 * 获取字段名称
	 * 
	 * @return 字段名称
	 */
	public String getFieldName() {
		return _fieldName;
	}

	/**
	 * 设置字段名称
	 * 
	 * @param fieldName
	 *            字段名称
	 */
	public void setFieldName(String fieldName) {
		_fieldName = fieldName;
	}

	/**
	 * @return the money
	 */
	public boolean isMoney() {
		return _money;
	}

	/**
	 * @param money
	 *            the money to set
	 */
	public void setMoney(boolean money) {
		_money = money;
	}

	/**
	 * @return the columnIndex
	 */
	public int getColumnIndex() {
		return _columnIndex;
	}

	/**
	 * @param columnIndex
	 *            the columnIndex to set
	 */
	public void setColumnIndex(int columnIndex) {
		_columnIndex = columnIndex;
	}

	/**
	 * @param amount
	 *            the amount to set
	 */
	public void setAmount(BigDecimal amount) {
		_amount = amount;
	}

	/**
	 * @return the amount
	 */
	public BigDecimal getAmount() {
		return _amount;
	}

	/**
	 * Money amounts go through MiscUtil.getMoneyFormat. Other amounts use BigDecimal.toString,
	 * which can print exponent notation, such as 1E+3.
	 */
	public String getAmountD() {
		if (getAmount() != null) {
			if (isMoney()) {
				return MiscUtil.getMoneyFormat(getAmount());
			} else {
				return getAmount().toString();
			}
		}
		return "";
	}

}
