/*
 * Base for query conditions that build a SQL select from parts collected through chained calls:
 * where fragments, select columns, order-by terms, and a from clause derived from the entity type
 * given as the subclass's generic argument. getSql joins these in the order select, from, where,
 * order by, unless a full SQL string has been set, which then replaces everything. With no where
 * fragment, getWhere produces a clause that matches nothing, unless queryAllDataWhenNoCondtion is
 * called. Sum-field settings are only stored and returned by getters; nothing in this class reads
 * them.
 */
package luna.data.condition;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import luna.data.IEntity;
import luna.data.condition.page.LunaPageSum;
import luna.util.ArrayUtil;
import luna.util.DbUtil;
import luna.util.MiscUtil;
import luna.util.StrUtil;

public abstract class ConditionAbstract<T extends IEntity> implements ICondition, ISql {

	private Class<T> _entityClass;
	/**
	 * A HashSet, so fragments are not joined in insertion order and a repeated fragment appears
	 * once; each fragment must carry its own connector, such as " and ".
	 */
	private Set<String> _whereConditions = new HashSet<String>();
	/**
	 * Insertion-ordered, so earlier order-by calls sort first; adding the same term again keeps
	 * its first position.
	 */
	private Set<String> _orderBys = new LinkedHashSet<String>();

	/**
	 * Unordered set, so select column order need not follow call order, and duplicate columns
	 * collapse into one.
	 */
	private Set<String> _sqlSelectFields = new HashSet<String>();
	private String _sqlFromPart;
	private String _sqlAll;

	/**
	 * Keyed by field name, so adding a field again updates its column and money flag.
	 */
	private Map<String, LunaPageSum> _sqlSumFields = new HashMap<String, LunaPageSum>();
	/**
	 * 需要统计的字段，key:列的index,value:需要统计的字段数组
	 */
	private Map<Integer, List<String>> _calculateSumFields = new HashMap<Integer, List<String>>();

	/**
	 * 设置需要用来统计的字段
	 * 
	 * @param columnIndex
	 *            字段的列
	 */
	@SuppressWarnings("unchecked")
	public <C extends ConditionAbstract<T>> C addCalculateSumField(int columnIndex, String... fileds) {
		// A later call with the same column index replaces the earlier field list.
		List<String> fieldsList = ArrayUtil.toList(fileds);
		_calculateSumFields.put(columnIndex, fieldsList);
		return (C) this;
	}

	public Map<Integer, List<String>> getCalculateSumFields() {
		return _calculateSumFields;
	}

	/**
	 * 设置需要返回的统计字段（默认当钱类型）
	 * 
	 * @param fieldName
	 *            字段名
	 * @param columnIndex
	 *            列索引，用于显示
	 */
	@SuppressWarnings("unchecked")
	public <C extends ConditionAbstract<T>> C addSumField(String fieldName, int columnIndex) {
		return addSumField(fieldName, columnIndex, true);
	}

	/**
	 * 设置需要返回的统计字段
	 * 
	 * @param fieldName
	 *            字段名
	 * @param columnIndex
	 *            列索引，用于显示
	 * @param isMoney
	 *            是否是金钱类型
	 */
	@SuppressWarnings("unchecked")
	public <C extends ConditionAbstract<T>> C addSumField(String fieldName, int columnIndex, boolean isMoney) {
		// Reuses any existing entry for the field; e.g. addSumField("amount", 3) then
		// addSumField("amount", 5, false) leaves one entry at column 5 that is not money.
		LunaPageSum sum = _sqlSumFields.get(fieldName);
		if (sum == null)
			sum = new LunaPageSum();
		sum.setFieldName(fieldName);
		sum.setColumnIndex(columnIndex);
		sum.setMoney(isMoney);
		_sqlSumFields.put(fieldName, sum);
		return (C) this;
	}

	public Map<String, LunaPageSum> getSqlSumFields() {
		return _sqlSumFields;
	}

	@SuppressWarnings("unchecked")
	protected <C extends ConditionAbstract<T>> C addWhereCondition(String condition) {
		_whereConditions.add(condition);
		return (C) this;
	}

	/**
	 * 如果没有查询条件，则查询所有数据
	 */
	@SuppressWarnings("unchecked")
	public <C extends ConditionAbstract<T>> C queryAllDataWhenNoCondtion() {
		// Makes the where clause non-empty, so getWhere no longer swaps in the match-nothing
		// clause, while filtering no rows itself.
		addWhereCondition(" and 1=1 ");
		return (C) this;
	}

	/**
	 * 不返回任何数据
	 */
	@SuppressWarnings("unchecked")
	public <C extends ConditionAbstract<T>> C queryNone() {
		// Because fragments are joined with their own " and ", this makes the whole clause false
		// whatever else was added.
		addWhereCondition(" and 1<>1 ");
		return (C) this;
	}

	/**
	 * 获取当前Condition对应的实体类
	 */
	public Class<T> getEntityClass() {
		if (_entityClass == null) {
			// Reads the first type argument of the concrete subclass, so subclasses must declare T
			// as a concrete type; the result is kept after the first call.
			_entityClass = MiscUtil.getGenericClass(this.getClass(), 0);
		}
		return _entityClass;
	}

	/**
	 * 获取表的别名
	 */
	public String getTableAlias() {
		return DbUtil.getTableAlias(getEntityClass());
	}

	public String getColumnWithTableAlias(String column) {
		return getColumnWithTableAlias(column, getTableAlias());
	}

	public String getColumnWithTableAlias(String column, String tableAlias) {
		// String.valueOf turns a null alias into "null" instead of throwing, e.g. "null.id".
		return new StringBuilder(String.valueOf(tableAlias)).append(".").append(column).toString();
	}

	protected String getSelectColumnAsAlias(String tableAlias, String column, String columnAlias) {
		// E.g. ("u", "name", "userName") gives "u.name AS userName".
		return String.format("%1$s AS %2$s", getColumnWithTableAlias(column, tableAlias), columnAlias);
	}

	@Override
	public String getWhere() {
		// Kept as a prefix and compared afterwards to detect that no fragment was added; e.g. one
		// fragment " and a=1" gives " where 1=1  and a=1".
		String whereRaw = " where 1=1 ";
		String where = whereRaw;
		for (String condition : _whereConditions) {
			where += condition;
		}
		// With no fragments, the result is " where 1<>1", so a forgotten filter returns no rows
		// instead of all of them.
		if (where.equals(whereRaw)) {
			where = " where 1<>1";
		}
		return where;
	}

	/**
	 * 添加自定义的select字段，默认添加带表别名的字段 @param fields 指定查询时返回的字段<br/>
	 * 只需要传递实体对应表中的字段名，以逗号隔开
	 */
	public <C extends ConditionAbstract<T>> C addSqlSelectField(String... fields) {
		return addSqlSelectField(false, fields);
	}

	/**
	 * 添加自定义的select字段 @param fields 指定查询时返回的字段<br/>
	 * 只需要传递实体对应表中的字段名，以逗号隔开<br/>
	 * @param noTableAlias true:不需要表别名。
	 */
	public <C extends ConditionAbstract<T>> C addSqlSelectField(boolean noTableAlias, String... fields) {
		return addSqlSelectField(ArrayUtil.toList(fields), noTableAlias);
	}

	public <C extends ConditionAbstract<T>> C addSqlSelectField(List<String> fields) {
		return addSqlSelectField(fields, false);
	}

	public <C extends ConditionAbstract<T>> C addSqlSelectField(List<String> fields, boolean noTableAlias) {
		for (String fd : fields) {
			if (noTableAlias) {
				_sqlSelectFields.add(fd);
			} else {
				// By default the entity's table alias is prefixed, e.g. "name" becomes
				// "alias.name"; pass noTableAlias for expressions or columns of joined tables.
				_sqlSelectFields.add(getColumnWithTableAlias(fd));
			}
		}
		return (C) this;
	}

	public String getSqlFromPart() {
		// An empty or unset from part is derived as "tableName alias" and then kept;
		// setSqlFromPart overrides it, e.g. for joins.
		if (!StrUtil.hasText(this._sqlFromPart)) {
			this._sqlFromPart = String.format("%1$s %2$s", DbUtil.getTableName(getEntityClass()), DbUtil
					.getTableAlias(getEntityClass()));
		}
		return this._sqlFromPart;
	}

	@SuppressWarnings("unchecked")
	public <C extends ConditionAbstract<T>> C setSqlFromPart(String sqlFromPart) {
		this._sqlFromPart = sqlFromPart;
		return (C) this;
	}

	public String getSqlAll() {
		return _sqlAll;
	}

	@SuppressWarnings("unchecked")
	public <C extends ConditionAbstract<T>> C setSqlAll(String _sqlAll) {
		this._sqlAll = _sqlAll;
		return (C) this;
	}

	@Override
	public String getSql() {
		// A full SQL string set through setSqlAll skips every other part, including where and
		// order by.
		if (StrUtil.hasText(getSqlAll())) {
			return getSqlAll();
		}
		String selectFields = "";
		// Fields are joined with commas and the trailing comma is cut; with no fields the result
		// is "select  from ...".
		for (String fd : _sqlSelectFields) {
			selectFields += fd + ",";
		}
		if (StrUtil.hasText(selectFields)) {
			selectFields = selectFields.substring(0, selectFields.length() - 1);
		}
		String format = "select %1$s from %2$s %3$s %4$s";
		String orderBy = getOrderBy();

		return String.format(format, selectFields, getSqlFromPart(), getWhere(), orderBy);
	}

	@Override
	public String getOrderBy() {
		String orderBy = "";
		// Blank terms are skipped; e.g. "a.x ASC" and "a.y DESC" give " order by a.x ASC,a.y
		// DESC", and no terms give "".
		for (String ob : _orderBys) {
			if (StrUtil.hasText(ob)) {
				orderBy += ob + ",";
			}
		}
		if (StrUtil.hasText(orderBy)) {
			orderBy = orderBy.substring(0, orderBy.length() - 1);
			orderBy = " order by " + orderBy;
		}
		return orderBy;
	}

	/**
	 * 按照主键升序排序
	 */
	public <C extends ConditionAbstract<T>> C orderByAscCreatedDate() {
		// Sorts by the entity's primary-key column as returned by DbUtil, qualified with the table
		// alias.
		final String idColumn = DbUtil.getPrimaryKey(getEntityClass());
		return orderByAsc(idColumn);
	}

	/**
	 * 按照主键降序排序
	 */
	public <C extends ConditionAbstract<T>> C orderByDescCreatedDate() {
		final String idColumn = DbUtil.getPrimaryKey(getEntityClass());
		return orderByDesc(idColumn);
	}

	/**
	 * 按照column字段升序排序
	 * 
	 * @param column
	 */
	public <C extends ConditionAbstract<T>> C orderByAsc(String column) {
		return orderByAsc(column, getTableAlias());
	}

	/**
	 * 按照column字段升序排序
	 * 
	 * @param column
	 */
	public <C extends ConditionAbstract<T>> C orderByAsc(String column, String tableAlias) {
		// Stored as "alias.column ASC"; the alias is not checked, so a null alias yields
		// "null.column ASC".
		String asc = String.format("%1$s.%2$s ASC", tableAlias, column);
		_orderBys.add(asc);

		return (C) this;
	}

	/**
	 * 按照column字段降序排序
	 * 
	 * @param column
	 */
	public <C extends ConditionAbstract<T>> C orderByDesc(String column) {
		return orderByDesc(column, getTableAlias());
	}

	@SuppressWarnings("unchecked")
	public <C extends ConditionAbstract<T>> C orderByDesc(String column, String tableAlias) {
		String desc = String.format("%1$s.%2$s DESC", tableAlias, column);
		_orderBys.add(desc);

		return (C) this;
	}

	@Override
	public String toString() {
		// Calls getSql, so it triggers the same lazy resolution of entity class and from part that
		// building the query does.
		return String.format("Class = %1$s \ngetWhere() = %2$s \ngetOrderBy() = %3$s \ngetSql() = %4$s", this
				.getClass(), getWhere(), getOrderBy(), getSql());
	}
}
