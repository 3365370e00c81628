/*
 * Holds one page of entity results with its paging figures and a map of column totals keyed by
 * column index. A data access layer puts field sums into the map returned by getSums. It then
 * passes calculated-sum definitions to setCalcuateSumFieldsData and calls calaulteSumFields, which
 * adds named field sums together into further column entries. isHasSum reports whether any total
 * is present.
 */
package luna.data.condition.page;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import luna.data.IEntity;
import luna.util.ArrayUtil;

/**
 * 
 * 数据展示分页数据
 * 
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class LunaPage<T extends IEntity> {

	/**
	 * 当前页面索引
	 */
	private int _index = 1;
	/**
	 * 总页数
	 */
	private int _pageCount = 0;
	/**
	 * 总数据个数
	 */
	private int _totalCount = 0;
	/**
	 * 每页数据个数
	 */
	private int _countInPage = 0;

	/**
	 * 数据
	 */
	private List<T> _items;

	/**
	 * 统计的数据
	 */
	private Map<Integer, LunaPageSum> _sums = new HashMap<>();
	// Maps a column index to the field names whose sums are added to give that column's total; it
	// is null until setCalcuateSumFieldsData is called.
	private Map<Integer, List<String>> _calculateSumFields;

	/**
	 * 构造函数
	 * 
	 * @param index
	 *            当前页面索引
	 * @param pageCount
	 *            总页数
	 * @param totalCount
	 *            总数据个数
	 * @param countInPage
	 *            每页数据个数
	 * @param items
	 *            数据
	 */
	public LunaPage(int index, int pageCount, int totalCount, int countInPage,
			List<T> items) {
		_index = index;
		_pageCount = pageCount;
		_totalCount = totalCount;
		_countInPage = countInPage;
		_items = items;
	}

	/**
	 * 获取当前页面索引
	 * 
	 * @return 当前页面索引
	 */
	public int getIndex() {
		return _index;
	}

	/**
	 * 获取总页数
	 * 
	 * @return 总页数
	 */
	public int getPageCount() {
		return _pageCount;
	}

	/**
	 * 获取总数据个数
	 * 
	 * @return 总数据个数
	 */
	public int getTotalCount() {
		return _totalCount;
	}

	/**
	 * @param totalCount
	 *            the totalCount to set
	 */
	public void setTotalCount(int totalCount) {
		_totalCount = totalCount;
	}

	/**
	 * 获取每页数据个数
	 * 
	 * @return 每页数据个数
	 */
	public int getCountInPage() {
		return _countInPage;
	}

	/**
	 * 获取数据
	 * 
	 * @return 数据
	 */
	public List<T> getItems() {
		return _items;
	}

	public boolean isHasSum() {
		if (getSums() == null || getSums().isEmpty()) {
			return false;
		}
		return true;
	}

	public Map<Integer, LunaPageSum> getSums() {
		return _sums;
	}

	/**
	 * @param calculateSumFields
	 *            the calculateSumFields to set
	 */
	public void setCalcuateSumFieldsData(Map<Integer, List<String>> calculateSumFields) {
		_calculateSumFields = calculateSumFields;
	}

	public void calaulteSumFields() {
		// Nothing happens until definitions have been set and at least one field sum is already in
		// the sums map.
		if (_calculateSumFields == null || _calculateSumFields.isEmpty()
				|| getSums().isEmpty()) {
			return;
		}

		// Existing sums are re-keyed by their _fieldName so definitions can look them up by name.
		// The lookup is built before any calculated entry is added, so one calculated total never
		// feeds another.
		List<LunaPageSum> sumList = ArrayUtil.toList(getSums());
		Map<String, LunaPageSum> sumMap = ArrayUtil.toMap("_fieldName",
				sumList);
		for (Entry<Integer, List<String>> en : _calculateSumFields.entrySet()) {
			int columnIndex = en.getKey();
			LunaPageSum sum = new LunaPageSum();
			// Starting at zero means a column whose fields are all missing still shows 0.
			sum.setAmount(BigDecimal.ZERO);
			// The total is stored before it is filled; the additions below change this same
			// object.
			getSums().put(columnIndex, sum);
			List<String> fieldNames = en.getValue();
			for (String fd : fieldNames) {
				LunaPageSum temp = sumMap.get(fd);
				// Unknown names and sums with no amount are skipped. Example: fields [a, b] with
				// a=10 and b=5.5 give 15.5.
				if (temp == null || temp.getAmount() == null) {
					continue;
				}
				sum.setAmount(sum.getAmount().add(temp.getAmount()));
				if (temp.isMoney()) {
					sum.setMoney(true);
				}
			}
		}

	}

}
