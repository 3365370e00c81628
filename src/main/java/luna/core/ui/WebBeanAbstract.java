package luna.core.ui;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import luna.core.exception.LunaUiBeanException;
import luna.core.logic.ILogic;
import luna.data.IEntity;
import luna.data.condition.ConditionHibernateAbstract;
import luna.data.condition.ICondition;
import luna.data.condition.page.LunaPage;
import luna.util.Const;
import luna.util.DateUtil;
import luna.util.DbUtil;
import luna.util.MiscUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * WebBean的抽象接口类，最常用的UI接口类。
 * 适用于WEB方式，与传统服务端UI的模板技术库的整合使用方式。
 * WEB的左右环境抽象接口见{@link ILunaRequestEnv}。
 * @param <E> 实体类
 * @param <L> 逻辑服务类
 * @param <C> 该实体类的get语句的Condition类
 */
public abstract class WebBeanAbstract <E extends IEntity, L extends ILogic<E>, C extends ICondition> extends UiBeanAbstract<E, L> 
{
	/** Log for this class */
	private static final Log _logger = LogFactory.getLog(WebBeanAbstract.class);
	/** URL重定向的标志key */
	public static final String PARAM_REDIRECT_URL = "redirectURL";
	/** Session通知key：验证码通知 */
	public static final String SESSION_VCODE_IMAGE_NOTIFY_KEY = "SESSION_VCODE_IMAGE_NOTIFY_KEY";
	/** Session通知key：普通通知 */
	private final String SESSION_NOTIFY_KEY = "SESSION_NOTIFY_KEY";
	/** Session通知key：普通通知，扩展第二通知信息 */
	private final String SESSION_NOTIFY_KEY_EX = "SESSION_NOTIFY_KEY_EX";
	/** Session记录上一次交互请求的参数key前缀：请求参数Key */
	private final String SESSION_LAST_PARAMS_KEY_PREFIX = "__Last_p_";
	/** Session记录上一次交互请求的参数：请求参数Keys */
	private final String SESSION_LAST_PARAMS_KEYS_STR = "SESSION_LAST_PARAMS_KEYS_STR";
	/** 保存时，年月日错误通知 */
	public static final String NOTIFY_BAD_YEAR_MONTH_DAY = "badYearMonthDay";
	/** 保存时，小时错误通知 */
	public static final String NOTIFY_BAD_HOUR = "badHour";
	/** 保存时，分钟错误通知 */
	public static final String NOTIFY_BAD_MIN = "badMin";
	/** Web站点根目路径 */
	private static String _webUrlRoot;
		
	/**
	 * 服务请求的WEB环境接口。
	 */
	private ILunaRequestEnv _requestEnv;
	/** 页面实体对象实例 */
	private E _entity;
	/** 页面实体对象实例列表 */
	private List<E> _entities;
	/** 实体class的get方法的查询条件对象 */
	private C _condition;
	/** 页面传递的参数键值MAP */
	private Map<String, Object> _params;
	/** 记录Session参数时需要排除的键 */
	private Set<String> _excludeKeys;
	/** 分页对象 */
	private LunaPage<E> _page;
	
	/**
	 * 服务请求的WEB环境接口。
	 * @return
	 */
	public ILunaRequestEnv getRequestEnv() {
		return _requestEnv;
	}
	/**
	 * 服务实现类调用此方法，设置WEB环境接口。
	 * @param requestEnv 服务实现类
	 */
	public void setRequestEnv(ILunaRequestEnv requestEnv) {
		this._requestEnv = requestEnv;
	}
	
	/**
	 * 如果页面包含了{@see WebBeanAbstract#PARAM_REDIRECT_URL}参数，则重定向该参数的URL；
	 * 否则，定向到当前页面URL.
	 * @return 返回重定定向的URL。
	 */
	public String redirect() {
		return redirect(true);
	}
	
	/**
	 * 进行URL重定向。
	 * 依赖于WEB环境接口{@link ILunaRequestEnv}来跳转URL。
	 * @param isRedirectByRedirectURL 是否跳向{@see WebBeanAbstract#PARAM_REDIRECT_URL}指定的URL，否则就定向到当前页面URL。
	 * @return
	 */
	public String redirect(boolean isRedirectByRedirectURL) {
		if(isRedirectByRedirectURL) {
			String url = getParam(PARAM_REDIRECT_URL);
			// A missing or off-site redirectURL falls back to the current page instead of failing.
			if(StrUtil.hasText(url) && isSiteUrl(url)) {
				return getRequestEnv().redirect(url);
			}
		}
		return getRequestEnv().redirect2CurrentPage();
	}
	
	/**
	 * 判断URL是否指向本站点：站点根目录下的URL或不带协议和主机的相对URL。
	 * @param url 目标URL
	 * @return 是否为本站点URL
	 */
	protected boolean isSiteUrl(String url) {
		// Control characters such as tab or newline are refused outright, before any prefix test.
		for(int i = 0; i < url.length(); i++) {
			if(Character.isISOControl(url.charAt(i))) {
				return false;
			}
		}
		String root = getWebUrlRootNoEndSlash();
		if(StrUtil.hasText(root) && (url.equals(root) || url.startsWith(root + "/"))) {
			return true;
		}
		// "//host", "\host" and "/\host" are read by browsers as another host, so they are refused
		// even though they start like a relative path.
		if(url.startsWith("//") || url.startsWith("\\") || url.startsWith("/\\")) {
			return false;
		}
		// Rejects scheme URLs such as "http:" or "javascript:"; a plain path like "page.jsp?a=1"
		// has no scheme and passes.
		return !url.matches("^[a-zA-Z][a-zA-Z0-9+.\\-]*:.*");
	}
	
	/**
	 * 返回URL的参数中的eid数值，如果没有则，返回Const.LONG_NONE。
	 * @return eid数值
	 */
	protected Long getParamEid() {
		return getRequestEnv().getParamEid();
	}
	
	/**
	 * Vcode图片验证码的合法性检验。
	 * 具体实现由{@link ILunaRequestEnv#isVcodeImageOK(String)}完成。
	 * @return Vcode图片验证码的合法性布尔值。
	 */
	public boolean isVcodeImageOK() {
		String vcodeImage = getParam("vcodeImage");
		return getRequestEnv().isVcodeImageOK(vcodeImage);
    }

	/**
	 * 获取Session通知实体：Vcode图片验证码通知。
	 * @return 获取Session通知实体
	 */
	public String getNotifyVcodeImage() {
		return getNotifyInner(SESSION_VCODE_IMAGE_NOTIFY_KEY);
	}
	
	/**
	 * 获取Session通知实体。
	 * @return 获取Session通知实体
	 */
	public String getNotify() {
		// Passes remove=true, so the notice shows once; use getNotifyNoRemove to peek.
		return getNotifyInner(SESSION_NOTIFY_KEY);
	}
	
	/**
	 * 获取Session通知实体（不删除）。
	 * @return
	 */
	protected String getNotifyNoRemove() {
		return getNotifyInner(SESSION_NOTIFY_KEY, false);
	}
	
	/**
	 * 设置Session通知实体。
	 * @param notify Session通知实体
	 */
	public void setNotify(String notify) {
		setNotifyInner(SESSION_NOTIFY_KEY, notify);
	}
	
	/**
	 * 获取Session通知实体Ex（扩展二层通知）。
	 * @return 获取Session通知实体
	 */
	public String getNotifyEx() {
		return getNotifyInner(SESSION_NOTIFY_KEY_EX);
	}
	
	/**
	 * 设置Session通知实体Ex（扩展二层通知）
	 * @param notify Session通知实体
	 */
	public void setNotifyEx(String notify) {
		setNotifyInner(SESSION_NOTIFY_KEY_EX, notify);
	}

	/**
	 * Session通知实体设定的内部方法。
	 * @param key 通知信息的key
	 * @param value 通知信息的内容
	 */
	protected void setNotifyInner(String key, String value) {
		getRequestEnv().addSessionValue(key, value);
	}
	
	/**
	 * Session通知实体获取的内部方法。
	 * @param key 通知信息的key
	 * @return 通知信息的内容
	 * @see {@link #getNotifyInner(String, boolean)}.
	 */
	protected String getNotifyInner(String key) {
		return getNotifyInner(key, true);
	}
	
	/**
	 * Session通知实体获取的内部方法。
	 * @param key 通知信息的key
	 * @param remove 是否从session中删除实体
	 * @return 通知信息的内容
	 * @see {@link ILunaRequestEnv#getSessionValue(String, boolean)}.
	 */
	protected String getNotifyInner(String key, boolean remove) {
		return getRequestEnv().getSessionValue(key, remove);
	}
	
	/**
	 * 返回该类的Log对象，主要供子类引用。
	 * @return {@link #_logger}
	 */
	protected Log getLogger() {
		return _logger;
	}

	/**
	 * 返回页面实体对象。
	 * 若URL参数中有实体ID，则按ID获取实体；否则新建一个实体实例。
	 * @return 页面实体对象实例
	 */
	public E getEntity() {
		// Loaded once per bean. An eid that finds no row falls back to a new instance; if no
		// entity class is known, the field stays null and the lookup repeats on every call.
		if(this._entity == null) {
			Long eid = getParamEid();
			if(!Const.LONG_NONE.equals(eid)) {
				this._entity = getEntity(eid);
			}
			if(this._entity == null) {
				Class<E> entityClass = getEntityClass();
				if(entityClass != null) {
					this._entity = MiscUtil.newObject(getEntityClass());
				}
			}
		}
		return this._entity;
	}
	
	/**
	 * 设定的设定页面实体对象。
	 * @param entity 页面实体对象
	 */
	public void setEntity(E entity) {
		this._entity = entity;
	}

	/**
	 * 实体class的get方法的查询条件对象class
	 * @return 查询条件对象类class
	 */
	public Class<C> getConditionClass() {
		return (Class<C>) MiscUtil.getGenericClass(this.getClass(), 2);
	}
	

	/**
	 * 获取分页对象的实例。
	 * 分页条件对象{@link LunaPage}是从HTTP URL的如下参数值获得：<br/>
	 * <code>
	index 			页索引（从1开始），整数型<br/>
	ptype 			分页对象，类型选择字（在重写方法：getPagingCondition()中使用）。用逗号分隔的整数型，比如，"2,5,6,...."<br/>
	pkey 			分页条件，关键字（在重写方法getPagingCondition()中使用）<br/>
	pbdate 			开始日期分页条件，格式：yyyy-MM-dd（在重写方法getPagingCondition()中使用）<br/>
	pedate 			结束日期分页条件，格式：yyyy-MM-dd（在重写方法getPagingCondition()中使用）</code><br/>
	 * @return {@see LunaPage}
	 */
	public LunaPage<E> getPage() {
		// Built once per bean from the request; later calls ignore any parameter changes.
		if(null == this._page) {
			this._page = getPage(getPagingCondition());
		}
		return this._page;
	}
	
	/**
	 * 获取分页实例。
	 * @param cd 分页条件组对象
	 * @return 分页对象实体
	 */
	protected LunaPage<E> getPage(C cd) {
		return getLogicService().getPage(cd);	
	}
	
	/**
	 * 反复利用、重用需要更新的分页条件对象。
	 * @return
	 */
	public C getPagingCondition() {
		// Calls resetCondition() on every call, so getCondition() then returns this fresh paging
		// condition.
		return (C) getPagingCondition((ConditionHibernateAbstract) resetCondition());
	}

	/**
	 * 获得分页请求条件。
	 * @param condition 需要填充分页请求参数的条件组对象
	 * @return 条件组对象
	 */
	protected <CD extends ConditionHibernateAbstract> CD getPagingCondition(ConditionHibernateAbstract condition) {
		Integer index = getRequestEnv().getParamInt("index");
		// A missing or non-integer "index" starts at page 1.
		if(index.equals(Const.INT_NONE)) {
			index = 1;
		}
		String typeTokenStr = getRequestEnv().getParam("ptype"); //一定是字符串
		String key = getRequestEnv().getParam("pkey"); //查询关键字
		String bdate = getRequestEnv().getParam("pbdate"); //查询开始日期
		String edate = getRequestEnv().getParam("pedate"); //查询结束日期
		condition.setUrlParamKey(key);
		condition.setUrlParamBeginDate(bdate);
		condition.setUrlParamEndDate(edate);
		condition.setIndex(index);
		condition.setCustomFilterData(getRequestEnv());
		List<Integer> types = StrUtil.getTokens(typeTokenStr, Integer.class);
		for(Integer t : types) {
			// Entries equal to Const.INT_NONE are dropped and never become type filters.
			if(!t.equals(Const.INT_NONE)) {
				condition.addUrlParamType(t);
			}
		}
		return (CD) condition;
	}
	
	/**
	 * 新建条件参数对象，确保以后的条件参数为初始状态
	 * @return {@link #getCondition()}
	 */
	public C resetCondition() {
		this._condition = MiscUtil.newObject(getConditionClass());
		return getCondition();
	}
	
	/**
	 * 获取条件参数的实例（由resetCondition()创建，未调用时为null）
	 * @return 条件参数的实例
	 * @see {@link WebBeanAbstract#resetCondition()}
	 */
	public C getCondition() {
		return this._condition;
	}
	
	/**
	 * 根据重置后的条件，获取多条记录，主要是实体列表。
	 * @return 数据库中的数据
	 * @see {@link WebBeanAbstract#getEntities(ICondition)}.
	 */
	public List<E> getEntities() {
		return getEntities(resetCondition());
	}
	
	/**
	 * 通过条件参数，获取多条记录，主要是实体列表。
	 * @param cd 条件参数
	 * @return 数据库中的数据
	 */
	public List<E> getEntities(C cd) {
		// The first result is cached; a later call with a different condition returns the same
		// list until resetEntities().
		if(this._entities == null) {
			this._entities = getItems(cd);
		}
		return this._entities;
	}
	
	/**
	 * 重置实体List对象。
	 */
	protected void resetEntities() {
		this._entities = null;
	}
	
	/**
	 * 保存进入框中的实体。
	 * @return 目标URL
	 */
	public String saveEntity() {
		// Read before saving so the notice reflects the state before the save; the notice is
		// "entityModifytrue" or "entityModifyfalse".
		boolean isModify = isModify();
		saveEntity(getEntity());
		setNotify("entityModify" + isModify);
		return redirect();
	}
	
	/**
	 * 删除框中的实体对象。
	 * @return 目标URL
	 */
	public String removeEntity() {
		// The id parameter is the primary key name with a leading underscore, e.g. "_id" for key
		// "id"; when it is absent, eid is Const.LONG_NONE.
		String entityIdFieldName = "_" + DbUtil.getPrimaryKey(getEntityClass()); 
		Long eid = getParamLong(entityIdFieldName);
		if(getLogger().isDebugEnabled()) {
			getLogger().debug("Removing " + getEntityClass() + " --> " + entityIdFieldName + "=" + eid);
		}
		removeEntity(eid);
		setNotify("entityRemoved");
		return redirect();
	}
	
	/**
	 * 判断页面实体是否已有ID，即是否为修改状态
	 * @return
	 */
	public boolean isModify () {	
		if(getEntity() != null && getEntity().getId() != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * 追加添加实体信息的开关。
	 * @return 是否需要在UI中显示添加实体数据的开关
	 */
	public boolean isShowAdding() {
		String addStr = getRequestEnv().getParam("add");
		// Exactly the opposite of isShowSettingForm: true only for a new entity with no "add"
		// parameter.
		if(!isModify() && !StrUtil.hasText(addStr)){
			return true;
		}
		return false;
	}
	
	/**
	 * 是否展示UI的设置表单。
	 * <br/>1、判断参数"add"是否有内容；
	 * <br/>2、判断是不是有记录在数据库，是否可以进行数据修改。
	 * @return isModify return true 	进入修改状态
	 * @return isModify return false	展示当前的表单
	 */
	public boolean isShowSettingForm() {
		String addStr = getRequestEnv().getParam("add");
		if(isModify() || StrUtil.hasText(addStr)) {
			return true;
		}
			return false;
	}
	
	/**
	 * 获取Session记录参数时，需要排除的Key集合对象。
	 * @return 排除的Key集合对象
	 */
	private Set<String> getExcludeKeys() {
		if(_excludeKeys == null) {
			_excludeKeys = new HashSet<String>();
		}
		return _excludeKeys;
	}
	/**
	 * 设置Session记录参数时，需要排除的Key获取。
	 * @param key Session记录时，排除的Key
	 */
	protected void addExcludeSessionKey(String key) {
		getExcludeKeys().add(key);
	}
	
	/**
	 * 获取需要记录的Cache的entity内的字段。默认为空数组。
	 * @return 默认为空数组
	 */
	protected String[] getFiledInEntity2Cache2Session() {
		return new String[]{};
	}
	
	/**
	 * 将实体的值放入到Session的参数MAP中。
	 * 主要用于，下一次显示UI时，用作初始值，即预填充。
	 * @param entity 实体
	 */
	protected <T extends IEntity> void refreshParams2SessionEntity(T entity) {
		String[] fields = getFiledInEntity2Cache2Session();
		refreshParams2SessionEntity(entity, fields);
	}
	
	/**
	 * 将实体的值放入到Session的参数MAP中。
	 * 主要用于，下一次显示UI时，用作初始值，即预填充。
	 * @param entity 实体
	 * @param fields 填充的字段名
	 */
	protected <T extends IEntity> void refreshParams2SessionEntity(T entity, String[] fields) {
		Map<String, Object> data = new HashMap<String, Object>();
		addEntityValues(entity, fields, data);
		if(!data.isEmpty()) {
			refreshParams2Session(data);
		}
	}
	
	/**
	 * 批量参数，将实体的值放入到Session的参数MAP中。
	 * 主要用于，下一次显示UI时，用作初始值，即预填充。
	 * @param entities 实体数组
	 * @param fields 各实体对应的填充字段名
	 * @param params 附加的参数
	 */
	protected <T extends IEntity> void refreshParams2SessionEntityBatch(Object[] entities, String[][] fields, Map<String, Object> params) {
		Map<String, Object> data = new HashMap<String, Object>();
		// Entity values are added after params, so an entity field overwrites a param with the
		// same name. fields[i] belongs to entities[i], so fields needs at least entities.length
		// rows.
		data.putAll(params);
		for(int i = 0; i < entities.length; i++) {
			addEntityValues((T)entities[i], fields[i], data);			
		}
		if(!data.isEmpty()) {
			refreshParams2Session(data);
		}
	}
	
	/**
	 * 将实体指定字段的非空值以字符串形式放入目标Map，日期按年月日格式。
	 * @param entity
	 * @param fields
	 * @param data 目标Map
	 */
	private <T extends IEntity> void addEntityValues(T entity, String[] fields, Map<String, Object> data) {
		for(String fieldName : fields) {
			Object fieldValue = MiscUtil.getField(fieldName, entity);
			if(fieldValue != null) {
				// Matches java.util.Date exactly; a subclass such as java.sql.Timestamp falls to
				// toString(). Null field values are skipped.
				if(Date.class.equals(fieldValue.getClass())) {
					data.put(fieldName, DateUtil.getDateYearMonthDay((Date)fieldValue));
				} else {
					data.put(fieldName, fieldValue.toString());
				}
			}
		}
	}
	
	/**
	 * 将Session的参数MAP中的值放入到实体对象中。
	 * 主要用于，下一次显示UI时，用作初始值，即预填充。
	 * @param entity 实体
	 */
	protected <T extends IEntity> void refreshSessionParams2Entity(T entity) {
		String[] fields = getFiledInEntity2Cache2Session();
		refreshSessionParams2Entity(entity, fields);
	}
	
	/**
	 * 将Session的参数MAP中的值放入到实体对象中。
	 * 主要用于，下一次显示UI时，用作初始值，即预填充。
	 * @param entity 实体
	 * @param fields 填充的字段名
	 */
	protected <T extends IEntity> void refreshSessionParams2Entity(T entity, String[] fields) {
		if(entity != null) {
			Map<String, Class> fieldClasses = MiscUtil.getObjectFieldClassMap(entity);
			for(String fieldName : fields) {
				// Only fields the entity declares and whose parameter is non-blank are set;
				// getParam(key, Class) throws for field types it does not handle.
				if(fieldClasses.containsKey(fieldName) && StrUtil.hasText(getParam(fieldName))) {
					Object val = getParam(fieldName, fieldClasses.get(fieldName));
					MiscUtil.setField(fieldName, val, entity);
				}
			}
		}
	}
	
	/**
	 * 激进版：将Session的参数MAP中的值放入到实体对象中。
	 * 主要用于，下一次显示UI时，用作初始值，即预填充。
	 * @param entity 实体
	 */	
	protected <T extends IEntity> void refreshSessionParams2EntityEx(T entity) {
		String[] fields = getFiledInEntity2Cache2Session();
		refreshSessionParams2EntityEx(entity, fields);
	}
	
	/**
	 * 激进版：将Session的参数MAP中的值放入到实体对象中。
	 * 主要用于，下一次显示UI时，用作初始值，即预填充。
	 * @param entity 实体
	 * @param fields 填充的字段名
	 */
	protected <T extends IEntity> void refreshSessionParams2EntityEx(T entity, String[] fields) {
		if(entity != null) {
			// Order matters: session values are first copied into the params map, then read from
			// it by getParam when filling the entity, and only then cleared.
			Map<String, Object> params = getParams();
			refreshSession2Params(params);
			refreshSessionParams2Entity(entity, fields);
			clearSessionParams(params);
		}
	}

	/**
	 * 将web request的参数放入到session中。
	 * 一旦用户执行review、update、save、add等动作，
	 * 就自动重置值内容为初始值，传递初始值为到UI显示。<br/>
	 * 当UI页面form必须进行重定向时，适用。
	 */
	protected void refreshParams2Session() {
		refreshParams2Session(getParams());
	}
	
	/**
	 * 将MAP参数放入到session中。
	 * 一旦用户执行review、update、save、add等动作，
	 * 就自动重置值内容为初始值，传递初始值为到UI显示。<br/>
	 * 适用于表单填写需要分步，且要求数据有效性，需要重新刷新页面校验。
	 * 
	 * @param params 目标参数MAP<br>
	 */
	protected void refreshParams2Session(Map<String, Object> params) {
		// Must run before the new keys string is written: it reads the previous call's key list,
		// which the write below replaces.
		clearSessionParams(params);
		StringBuilder keysStr = new StringBuilder();
		for (Map.Entry<String, Object> en : params.entrySet()) {
			if (!getExcludeKeys().contains(en.getKey())) {
				// Excluded keys and null values go neither into the session nor into the key list.
				if(en.getValue() != null) {
					String wrappedKey = SESSION_LAST_PARAMS_KEY_PREFIX + en.getKey();
					// Each stored key is prefixed and ';'-terminated, e.g. params {name, age} give
					// "__Last_p_name;__Last_p_age;".
					keysStr.append(wrappedKey + ";");
					getRequestEnv().addSessionValue(wrappedKey, en.getValue().toString());
				}
			}
		}
		// Written even when empty, so the previous key list is always replaced.
		getRequestEnv().addSessionValue(SESSION_LAST_PARAMS_KEYS_STR, keysStr.toString());
	}
	
	/**
	 * 清除session中的参数内容。
	 * @param params 参数MAP（未使用）
	 */
	protected void clearSessionParams(Map<String, Object> params) {
		String keysStr = getRequestEnv().getSessionValue(SESSION_LAST_PARAMS_KEYS_STR);
		List<String> keys = StrUtil.getTokens(keysStr, String.class);
		for(String k : keys) {
			getRequestEnv().getSessionValue(k);
		}
	}
	
	/**
	 * 复位参数，从session参数内容返回给参数MAP中。
	 * @param params 目标参数MAP<br>
	 */
	protected void refreshSession2Params(Map<String, Object> params) {
		String keysStr = getRequestEnv().getSessionValue(SESSION_LAST_PARAMS_KEYS_STR);
		List<String> keys = StrUtil.getTokens(keysStr, String.class);
		for(String k : keys) {
			// Recovers the request parameter name, e.g. "__Last_p_name" becomes "name".
			String rawKey = k.replace(SESSION_LAST_PARAMS_KEY_PREFIX, "");
			params.put(rawKey, getRequestEnv().getSessionValue(k));
		}
	}
	
	/**
	 * HTTP请求级别.
	 * Site请求级别.
	 * HTTP请求传递的参数数据
	 * @return 参数值MAP
	 */
	public Map<String, Object> getParams() {
		if(_params == null) {
			_params= new HashMap<String, Object>();
		}
		return _params;
	}
	
	/**
	 * HTTP请求级别.
	 * Site请求级别.
	 * 返回HTTP中的指定参数的String类型。
	 * @param key 参数KEY
	 * @return 参数值
	 * @see	{@link #getParam(String, Class)}
	 */
	public String getParam(String key) {
		if(getParams().containsKey(key)) {
			Object val = getParams().get(key);
			if(val != null) {
				// Never returns null: values are trimmed and a missing or null value gives "".
				return val.toString().trim();
			}
		}
		return "";
	}
	
	/**
	 * HTTP请求级别.
	 * Site请求级别.
	 * 返回HTTP中的指定参数的Date类型。
	 * @param key 参数KEY
	 * @return 参数值
	 * @see	{@link #getParam(String, Class)}.
	 */
	public Date getParamDate(String key) {
		String val = getParam(key);
		// Only yyyy-MM-dd is accepted; the current time of day is appended, so the date carries
		// the request's HH:mm:ss rather than midnight. Any other text gives null.
		if(DateUtil.isYYYY_MM_DD(val)) {
			Date now = new Date();
			String hourMinuteSecond = DateUtil.getDateString(now, "HH:mm:ss");
			val = val + " " + hourMinuteSecond;
			return DateUtil.getDate(val, "yyyy-MM-dd HH:mm:ss");
		}
		return null;
	}
	
	/**
	 * HTTP请求级别.
	 * Site请求级别.
	 * 返回HTTP中的指定参数的Long类型。
	 * @param key 参数KEY
	 * @return 参数值
	 * @see	{@link #getParam(String, Class)}.
	 */
	public Long getParamLong(String key) {
		String val = getParam(key);
		if(StrUtil.isLong(val)) {
			return Long.valueOf(val);
		}
		return Const.LONG_NONE;
	}
	

	/**
	 * HTTP请求级别.
	 * Site请求级别.
	 * 返回HTTP中的指定参数的Integer类型。
	 * @param key 参数KEY
	 * @return 参数值
	 * @see	{@link #getParam(String, Class)}.
	 */
	public Integer getParamInt(String key) {
		String val = getParam(key);
		if(StrUtil.isInt(val)) {
			return Integer.valueOf(val);
		}
		return Const.INT_NONE;
	}
	
	/**
	 * HTTP请求级别.
	 * Site请求级别.
	 * 返回HTTP中的指定参数的Boolean类型。
	 * @param key 参数KEY
	 * @return 参数值
	 * @see	{@link #getParam(String, Class)}.
	 */
	public Boolean getParamBoolean(String key) {
		String val = getParam(key);
		if(StrUtil.hasText(val)) {
			// Boolean.valueOf is true only for "true" in any case; any other text, or an empty
			// value, gives false.
			return Boolean.valueOf(val);
		}
		return false;
	}
	
	/**
	 * HTTP请求级别.
	 * Site请求级别.
	 * 返回HTTP中的指定参数的BigDecimal类型。
	 * @param key 参数KEY
	 * @return 参数值
	 * @see	{@link #getParam(String, Class)}.
	 */
	public BigDecimal getParamBigDecimal(String key) {
		String val = getParam(key);
		// Empty or non-numeric text gives null, unlike getParamLong and getParamInt, which return
		// their NONE constants.
		if(StrUtil.hasText(val) && StrUtil.isDouble(val)) {
			return new BigDecimal(val);
		}
		return null;
	}
	
	/**
	 * HTTP请求级别.
	 * Site请求级别.
	 * 返回HTTP中的指定参数。
	 * @param key 参数KEY
	 * @param clazz 该参数期望的类型Class
	 * @return 参数值
	 */
	public <T> T getParam(String key, Class<T> clazz) {
		// Primitive and wrapper classes are treated alike; any type not listed here throws
		// LunaUiBeanException.
		if(Integer.TYPE.equals(clazz) || Integer.class.equals(clazz)) {
			return (T) getParamInt(key);
		} else if(Long.TYPE.equals(clazz) || Long.class.equals(clazz)) {
			return (T) getParamLong(key);
		} else if(Boolean.TYPE.equals(clazz) || Boolean.class.equals(clazz)) {
			return (T) getParamBoolean(key);
		} else if(Date.class.equals(clazz)) {
			return (T) getParamDate(key);
		} else if(BigDecimal.class.equals(clazz)) {
			return (T) getParamBigDecimal(key);
		} else if(String.class.equals(clazz)) {
			return (T) getParam(key);		
		}
		throw new LunaUiBeanException("getParam()不支持此类型的参数：" + clazz.toString());
	}


	/**
	 * 获取Web的目录（Web Page,&lt;&ltWEB_ROOT&gt;&gt;）
	 * @return
	 */
	public String getWebUrlRoot() {
		// The cache is static and shared by every bean. With an empty web_root it becomes "/",
		// which has text, so web_root is not read again.
		if(!StrUtil.hasText(_webUrlRoot)) {
			_webUrlRoot = this.getWebUrlRootNoEndSlash() + "/";
		}
		return _webUrlRoot;
	}
	
	/**
	 * 获取网站根目录URL。
	 * @return
	 */
	public String getWebUrlRootNoEndSlash() {
		return WebEnv.SINGLETON.getConfig("web_root", "");
	}
	
	/**
	 * 检测日期格式。
	 * @param yearMonthDay
	 * @param hour 
	 * @param min
	 * @return
	 */
	protected boolean checkDateFormat(String yearMonthDay, String hour, String min) {
		// Checks run in order and stop at the first failure, so only one notice is set and it
		// replaces any earlier notice.
		if(!DateUtil.isYYYY_MM_DD(yearMonthDay)) {
			setNotify(NOTIFY_BAD_YEAR_MONTH_DAY);
			return false;
		}
		if(!checkDateFormatHour(hour)) {
			setNotify(NOTIFY_BAD_HOUR);
			return false;
		}
		if(!checkDateFormatMin(min)) {
			setNotify(NOTIFY_BAD_MIN);
			return false;
		}
		return true;
	}
	
	/**
	 * 检测时间（小时）格式。
	 * @param hour
	 * @return
	 */
	protected boolean checkDateFormatHour(String hour) {
		if(StrUtil.isInt(hour)) {
			Integer hourInt = Integer.valueOf(hour);
			// Valid hours are 0 to 23 inclusive; "24" fails.
			if(hourInt >= 0 && hourInt <= 23) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 检测时间（分钟）格式。
	 * @param min
	 * @return
	 */
	protected boolean checkDateFormatMin(String min) {
		if(StrUtil.isInt(min)) {
			Integer minInt = Integer.valueOf(min);
			// Valid minutes are 0 to 59 inclusive.
			if(minInt >= 0 && minInt <= 59) {
				return true;
			}
		}
		return false;
	}

}
