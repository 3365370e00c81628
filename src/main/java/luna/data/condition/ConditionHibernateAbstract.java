/*
 * Builds HQL where-clause fragments of the form " and <column> <op> <value> " and keeps the values
 * behind them so they can be bound to a Hibernate Query afterwards. String and set values are
 * replaced by named placeholders, and their values are stored in two maps on this instance.
 * Integer, Long and BigDecimal values are written straight into the text. The same object also
 * carries paging settings and URL-style filter inputs (type list, keyword, begin and end date),
 * which inUrlParamTypes, likeUrlParamKey and the two date methods turn into conditions through
 * addWhereCondition. postHandleStringParamHolder must run after every fragment has been built,
 * because it binds only what the maps hold at that time.
 */
package luna.data.condition;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import luna.data.IEntity;
import luna.data.exception.LunaDbException;
import luna.util.ArrayUtil;
import luna.util.DateUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;

import org.hibernate.Query;
import org.hibernate.type.IntegerType;
import org.hibernate.type.LongType;
import org.hibernate.type.StringType;

public class ConditionHibernateAbstract<T extends IEntity> extends ConditionAbstract<T> {

	/**
	 * Maps a placeholder name (without the colon) to a trimmed string value; op and likeInner fill
	 * it through getColumnHolder, and postHandleStringParamHolder binds each entry as StringType.
	 */
	private Map<String, String> _stringValueMap = new HashMap<>();
	/**
	 * Page number, 1 unless set.
	 */
	private int _index = 1;
	/**
	 * Stays null until getCountInPage first reads the configuration or setCountInPage sets it.
	 */
	private Integer _countInPage;
	private boolean _hasPaging = true;

	/**
	 * Values for the in condition built by inUrlParamTypes, filled through addUrlParamType; an
	 * empty list adds no condition.
	 */
	private List<Integer> _urlParamTypes = new ArrayList<>();

	// 关键字
	private String _urlParamKey;
	// 开始时间
	private String _urlParamBeginDate;
	// 结束时间
	private String _urlParamEndDate;

	private String _urlParamTypeColumn;
	private String _urlParamKeyColumn;
	/**
	 * Same column that the created-date helpers at the end of the class use, so the URL date
	 * filters apply to it unless another column is set.
	 */
	private String _urlParamDateColumn = "createdDateLong";

	/**
	 * Opaque object meant for a subclass's doCustomFilter, read back with getCustomFilterData.
	 */
	private Object _customFilterData;

	public boolean isHasPaging() {
		return _hasPaging;
	}

	public void setHasPaging(boolean hasPaging) {
		_hasPaging = hasPaging;
	}

	@Override
	public int getIndex() {
		return _index;
	}

	public void setIndex(int index) {
		this._index = index;
	}

	@Override
	public int getCountInPage() {
		// The configured value is read once and cached, with 15 passed as the default; later
		// configuration changes are not seen by this instance.
		if (_countInPage == null) {
			_countInPage = WebEnv.SINGLETON.getConfig("data_defult_count_in_page", Integer.valueOf(15),
					Integer.class);
		}
		return _countInPage;
	}

	public void setCountInPage(int countInPage) {
		this._countInPage = countInPage;
	}

	public void setUrlParamTypeColumn(String column) {
		_urlParamTypeColumn = column;
	}

	public String getUrlParamTypeColumn() {
		return _urlParamTypeColumn;
	}

	@Override
	public void inUrlParamTypes() {
		// An empty list adds nothing, but a non-empty list with no type column fails at once
		// instead of building a condition on a null column.
		if (getUrlParamTypes() != null && getUrlParamTypes().size() > 0) {
			if (!StrUtil.hasText(getUrlParamTypeColumn())) {
				throw new LunaDbException("分页类型参数列名为空");
			}
			addWhereCondition(in(getUrlParamTypeColumn(), getUrlParamTypes()));
		}
	}

	@Override
	public void likeUrlParamKey() {
		if (StrUtil.hasText(getUrlParamKey())) {
			if (!StrUtil.hasText(getUrlParamKeyColumn())) {
				throw new LunaDbException("分页关键字参数列名为空，关键字参数=" + getUrlParamKey());
			}

			// The key is trimmed, then cut to 10 characters, e.g. "  abcdefghijkl " becomes
			// "abcdefghij" before the like condition is built.
			String key = getUrlParamKey().trim();
			if (key.length() > 10) {
				key = key.substring(0, 10);// 太长的关键字截断为10个字符
			}
			doLikeUrlParamKey(key);
		}
	}

	protected void doLikeUrlParamKey(String key) {
		addWhereCondition(like(getUrlParamKeyColumn(), key));
	}

	@Override
	public void gtEqUrlParamBeginDate() {
		if (StrUtil.hasText(getUrlParamBeginDate())) {
			if (!StrUtil.hasText(getUrlParamDateColumn())) {
				throw new LunaDbException("分页时间参数列名为空，bdate=" + getUrlParamBeginDate());
			}

			if (!DateUtil.isYYYY_MM_DD(getUrlParamBeginDate())) {
				throw new LunaDbException("时间满足格式为类似：2013-11-13，date=" + getUrlParamBeginDate());
			}

			// The day is taken from midnight, e.g. 2013-11-13 becomes 2013-11-13 00:00:00, then
			// DateUtil.getDateLong turns it into a long to compare with the date column.
			Date date = DateUtil.getDate(getUrlParamBeginDate().trim() + " 00:00:00");
			addWhereCondition(gtEq(getUrlParamDateColumn(), DateUtil.getDateLong(date)));
		}
	}

	@Override
	public void ltEqUrlParamEndDate() {
		if (StrUtil.hasText(getUrlParamEndDate())) {
			if (!StrUtil.hasText(getUrlParamDateColumn())) {
				throw new LunaDbException("分页时间参数列名为空，edate=" + getUrlParamEndDate());
			}

			if (!DateUtil.isYYYY_MM_DD(getUrlParamEndDate())) {
				throw new LunaDbException("时间满足格式为类似：2013-11-13，date=" + getUrlParamEndDate());
			}

			// " 23:59:59" is appended and the date is passed through getDayEnd; the resulting long
			// is an inclusive <= bound, so records on the end date itself match.
			Date date = DateUtil.getDate(getUrlParamEndDate().trim() + " 23:59:59");
			date = DateUtil.getDayEnd(date);
			addWhereCondition(ltEq(getUrlParamDateColumn(), DateUtil.getDateLong(date)));
		}
	}

	public void setCustomFilterData(Object customFilterData) {
		this._customFilterData = customFilterData;
	}

	/**
	 * Unchecked cast to whatever type the caller assigns the result to; a mismatched type shows up
	 * as a ClassCastException at the caller.
	 */
	@SuppressWarnings("unchecked")
	public <D> D getCustomFilterData() {
		return (D) _customFilterData;
	}

	/**
	 * Empty by default, so it adds no condition unless a subclass overrides it.
	 */
	@Override
	public void doCustomFilter() {
	}

	public String getUrlParamDateColumn() {
		return _urlParamDateColumn;
	}

	public void setUrlParamDateColumn(String urlParamDateColumn) {
		this._urlParamDateColumn = urlParamDateColumn;
	}

	public String getUrlParamKeyColumn() {
		return _urlParamKeyColumn;
	}

	public void setUrlParamKeyColumn(String urlParamKeyColumn) {
		this._urlParamKeyColumn = urlParamKeyColumn;
	}

	public void addUrlParamType(Integer type) {
		getUrlParamTypes().add(type);
	}

	public List<Integer> getUrlParamTypes() {
		return _urlParamTypes;
	}

	public String getUrlParamKey() {
		return _urlParamKey;
	}

	public void setUrlParamKey(String urlParamKey) {
		this._urlParamKey = urlParamKey;
	}

	public String getUrlParamBeginDate() {
		return _urlParamBeginDate;
	}

	public void setUrlParamBeginDate(String urlParamBeginDate) {
		this._urlParamBeginDate = urlParamBeginDate;
	}

	public String getUrlParamEndDate() {
		return _urlParamEndDate;
	}

	public void setUrlParamEndDate(String urlParamEndDate) {
		this._urlParamEndDate = urlParamEndDate;
	}

	/**
	 * Maps a placeholder name to a value set for in and not in; postHandleStringParamHolder binds
	 * each entry as a list. It is kept apart from the string map.
	 */
	private Map<String, Set> _listParametersMap = new HashMap<>();

	protected String getColumnHolder(String column, String value) {
		return getColumnHolder(column, _stringValueMap, value);
	}

	protected <E> String getColumnHolder(String column, Set<E> values) {
		return getColumnHolder(column, _listParametersMap, values);
	}

	/**
	 * Stores the value under a fresh key derived from the column and returns that key with a
	 * leading colon, which is the HQL named-parameter form placed into the fragment.
	 */
	protected String getColumnHolder(String column, Map map, Object value) {
		String key = createColumnHolderKey(column, map);// 生成key
		String holder = ":" + key;
		map.put(key, value);
		return holder;
	}

	/**
	 * Appends the smallest counter, counting up from 1, that is not yet a key in this map. For
	 * example, column "status" with status1 and status2 already taken yields status3, so repeated
	 * conditions on one column get distinct placeholders.
	 */
	private String createColumnHolderKey(String column, Map map) {
		int index = 1;
		String key = column + String.valueOf(index++);
		while (map.containsKey(key)) {
			key = column + String.valueOf(index++);
		}
		return key;
	}

	/**
	 * 参数处理：把字符串参数以 StringType 绑定，
	 * 集合参数按第一个元素的类型（String、Integer、Long）以 setParameterList 绑定
	 *
	 * @param query
	 */
	@SuppressWarnings("unchecked")
	public void postHandleStringParamHolder(Query query) {
		for (String key : _stringValueMap.keySet()) {
			query.setParameter(key, _stringValueMap.get(key), new StringType());
		}
		for (String key : _listParametersMap.keySet()) {
			Set setData = _listParametersMap.get(key);
			List listData = ArrayUtil.toList(setData);
			// The element type is read from the first element only. Empty sets are skipped, and
			// sets of any other type, such as BigDecimal, are not bound here.
			if (listData.size() > 0) {
				if (listData.get(0) instanceof String) {
					query.setParameterList(key, listData, new StringType());
				} else if (listData.get(0) instanceof Integer) {
					query.setParameterList(key, listData, new IntegerType());
				} else if (listData.get(0) instanceof Long) {
					query.setParameterList(key, listData, new LongType());
				}
			}
		}
	}

	/**
	 * The varargs and list forms convert their values to a set and then use the set form, so
	 * values that are equal appear once.
	 */
	protected <E> String in(String column, E... values) {
		return in(column, ArrayUtil.toSet(values));
	}

	protected <E> String in(String column, List<E> values) {
		return in(column, ArrayUtil.toSet(values));
	}

	/**
	 * in 语句，集合参数在 postHandleStringParamHolder 中绑定
	 * 
	 * @param <E>
	 * @param column
	 * @param values
	 * @return
	 */
	protected <E> String in(String column, Set<E> values) {
		return inWithTableAlias(column, values, getTableAlias());
	}

	protected <E> String inWithTableAlias(String column, Set<E> values, String tableAlias) {
		return inOp(column, values, tableAlias, "in");
	}

	/**
	 * not in 语句
	 */
	protected <E> String notIn(String column, E... values) {
		return notIn(column, ArrayUtil.toSet(values));
	}

	/**
	 * not in 语句
	 */
	protected <E> String notIn(String column, List<E> values) {
		return notIn(column, ArrayUtil.toSet(values));
	}

	/**
	 * not in 语句
	 */
	protected <E> String notIn(String column, Set<E> values) {
		return notInWithTableAlias(column, values, getTableAlias());
	}

	/**
	 * not in 语句
	 */
	protected <E> String notInWithTableAlias(String column, Set<E> values, String tableAlias) {
		return inOp(column, values, tableAlias, "not in");
	}

	/**
	 * in or not in op
	 */
	protected <E> String inOp(String column, Set<E> values, String tableAlias, String inOp) {
		// A null or empty set yields an empty string rather than an empty "in ()" list.
		if (values == null || values.size() == 0) {
			return "";
		}
		// Positional arguments put the operator (%3$s) between the column and the placeholder,
		// e.g. " and <column> not in (:status1) ".
		return String.format(" and %1$s %3$s (%2$s) ", getColumnWithTableAlias(column, tableAlias),
				getColumnHolder(column, values), inOp);
	}

	/**
	 * and 列名 = 参数；字符串参数用占位符，数字参数直接拼接
	 *
	 * @param column
	 * @param value
	 * @return
	 */
	protected <E> String eq(String column, E value) {
		return eq(column, value, getTableAlias());
	}

	protected <E> String eq(String column, E value, String tableAlias) {
		return op(column, value, tableAlias, "=");
	}

	protected <E> String lt(String column, E value) {
		return lt(column, value, getTableAlias());
	}

	protected <E> String lt(String column, E value, String tableAlias) {
		return op(column, value, tableAlias, "<");
	}

	protected <E> String ltEq(String column, E value) {
		return ltEq(column, value, getTableAlias());
	}

	protected <E> String ltEq(String column, E value, String tableAlias) {
		return op(column, value, tableAlias, "<=");
	}

	protected <E> String gt(String column, E value) {
		return gt(column, value, getTableAlias());
	}

	protected <E> String gt(String column, E value, String tableAlias) {
		return op(column, value, tableAlias, ">");
	}

	protected <E> String gtEq(String column, E value) {
		return gtEq(column, value, getTableAlias());
	}

	protected <E> String gtEq(String column, E value, String tableAlias) {
		return op(column, value, tableAlias, ">=");
	}

	/**
	 * eq,lt,le,gt,ge operation
	 */
	private <E> String op(String column, E value, String tableAlias, String op) {
		// A string value is trimmed and goes through a placeholder. An empty or blank string
		// yields an empty string, so that condition is dropped.
		if (value instanceof String) {
			String valueStr = value.toString();
			if (!StrUtil.hasText(valueStr)) {
				return "";
			}

			return String.format(" and %1$s%2$s%3$s ", getColumnWithTableAlias(column, tableAlias), op,
					getColumnHolder(column, valueStr.trim()));
		}

		// Numbers are written into the text with toString and get no placeholder, e.g. ltEq on
		// createdDateLong with 20 gives " and <column><=20 ".
		if (value instanceof Integer || value instanceof Long || value instanceof BigDecimal) {
			return String.format(" and %1$s%2$s%3$s ", getColumnWithTableAlias(column, tableAlias), op,
					value.toString());
		}

		// Any other type, null included, yields an empty string, so a Date or Boolean value adds
		// no condition.
		return "";
	}

	/**
	 * between 语句，即 >= begin 与 <= end
	 */
	protected <E> String between(String column, E begin, E end) {
		// Each bound is built separately, so a null or unsupported begin or end drops only that
		// side, e.g. between(col, null, 5L) gives just the <= part.
		return gtEq(column, begin) + ltEq(column, end);
	}

	protected <E> String between(String column, E begin, E end, String tableAlias) {
		return gtEq(column, begin, tableAlias) + ltEq(column, end, tableAlias);
	}

	/**
	 * like '%value%'
	 *
	 * @param column
	 * @param value
	 * @return
	 */
	protected String like(String column, String value) {
		return like(column, value, getTableAlias());
	}

	/**
	 * like '%value%'
	 *
	 * @param column
	 * @param value
	 * @return
	 */
	protected String like(String column, String value, String tableAlias) {
		// A blank value yields an empty string; otherwise the % wildcards are added here and
		// become part of the bound placeholder value.
		if (!StrUtil.hasText(value)) {
			return "";
		}
		return likeInner(column, "%" + value + "%", tableAlias);
	}

	/**
	 * like 'value%'
	 *
	 * @param column
	 * @param value
	 * @return
	 */
	protected String likePost(String column, String value) {
		return likePost(column, value, getTableAlias());
	}

	/**
	 * like 'value%'
	 *
	 * @param column
	 * @param value
	 * @return
	 */
	protected String likePost(String column, String value, String tableAlias) {
		if (!StrUtil.hasText(value)) {
			return "";
		}
		return likeInner(column, value + "%", tableAlias);
	}

	/**
	 * like '%value'
	 *
	 * @param column
	 * @param value
	 * @return
	 */
	protected String likePre(String column, String value) {
		return likePre(column, value, getTableAlias());
	}

	/**
	 * like '%value'
	 *
	 * @param column
	 * @param value
	 * @return
	 */
	protected String likePre(String column, String value, String tableAlias) {
		if (!StrUtil.hasText(value)) {
			return "";
		}
		return likeInner(column, "%" + value, tableAlias);
	}

	/**
	 * The pattern, wildcards included, is bound through a string placeholder rather than written
	 * into the text.
	 */
	private String likeInner(String column, String value, String tableAlias) {
		return String.format(" and %1$s like %2$s ", getColumnWithTableAlias(column, tableAlias),
				getColumnHolder(column, value));
	}

	/**
	 * column ==
	 */
	protected String columnEq(String column1, String column2) {
		return columnEq(column1, column2, getTableAlias());
	}

	/**
	 * column ==
	 */
	protected String columnEq(String column1, String column2, String tableAlias) {
		return String.format(" and %1$s = %2$s ", getColumnWithTableAlias(column1, tableAlias),
				getColumnWithTableAlias(column2, tableAlias));
	}

	/**
	 * Adds a descending order on the column, so the largest value comes first; nothing is
	 * aggregated. min does the same in ascending order.
	 */
	protected void max(String column) {
		orderByDesc(column, getTableAlias());
	}

	protected void max(String column, String tableAlias) {
		orderByDesc(column, tableAlias);
	}

	protected void min(String column) {
		orderByAsc(column, getTableAlias());
	}

	protected void min(String column, String tableAlias) {
		orderByAsc(column, tableAlias);
	}

	/**
	 * Adds a count select field named countData. A blank column counts all rows with count(*);
	 * otherwise the column with its table alias is counted.
	 */
	protected void existsData(String column) {
		if (!StrUtil.hasText(column)) {
			column = "count(*) as countData";
		} else {
			column = String.format("count(%1$s)  as countData", getColumnWithTableAlias(column));
		}
		addSqlSelectField(true, column);
	}

	public void gtEqCreatedDate(Date time) {
		addWhereCondition(gtEq("createdDateLong", DateUtil.getDateLong(time)));
	}

	public void ltEqCreatedDate(Date time) {
		addWhereCondition(ltEq("createdDateLong", DateUtil.getDateLong(time)));
	}

	/**
	 * 
	 * @param dayBegin
	 *            create date
	 * @param dayEnd
	 *            create date
	 */
	public void betweenCreatedDate(Date dayBegin, Date dayEnd) {
		// A null date becomes a null bound, which op turns into an empty string, so that side of
		// the range is left open.
		Long begin = dayBegin != null ? DateUtil.getDateLong(dayBegin) : null;
		Long end = dayEnd != null ? DateUtil.getDateLong(dayEnd) : null;
		addWhereCondition(between("createdDateLong", begin, end));
	}
}
