/*
 * Keeps web-wide state in one enum constant: luna bundle configuration, PrettyFaces and Spring
 * Security URL data scanned from WEB-INF, and a Hibernate property map. init stores the servlet
 * context and loads the bundle once. getConfig then looks each key up in the bundle first, falls
 * back to the ILunaOption given to setLunaOption, and converts the text in getConfigInner. The URL
 * maps are built lazily, and building the security rule list also fills the page-to-role map.
 * getHibernateConfig reads only the bundle and decodes connection settings.
 */
package luna.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Stack;

import javax.servlet.ServletContext;

import luna.util.encode.EncodeUtil;
import luna.util.exception.LunaException;
import luna.util.map.LunaUnModifiedMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <b>说明：</b><br>
 * 1，调用init() 初始化操作（在Spring 或者Servlet操作中）必须要做，否则，无法读取luna.properties文件。
 *
 * 2，调用setLunaOption()方法（在Spring操作中）必须要做，否则，getConfig()无法读取配置值。
 */
public enum WebEnv {

    SINGLETON;

    private static Log _logger = LogFactory.getLog(WebEnv.class);

    /**
     * 标记是否初始化了。
     */
    private boolean _initialized = false;

    /**
     * Set only by the first init call and used to locate WEB-INF; it stays null if
     * getHibernateConfig triggered that first call.
     */
    private ServletContext _servletContext;

    /**
     * Lazy caches that stay null until their getters first run; the xhtml map is an inversion of
     * the url map.
     */
    private Map<String, String> _url2XhtmlMap4PrettyFaces;
    private Map<String, String> _xhtml2UrlMap4SpringSecuritySavedUrl;

    /**
     * Filled by the same WEB-INF scan as the url map and then consumed when the Spring Security
     * rule list is built.
     */
    private Stack<String> _urlAuthFiles4SpringSecurity;
    private List<String[]> _patternAccessMap4SpringSecurity;

    /**
     * Unmodifiable copy of the bundle entries, set once by init; every getConfig variant throws
     * LunaException while it is null.
     */
    private Map<String, Object> _configData;

    private Set<String> _keysOfConfigFiles;

    /**
     * Fallback source for keys missing from the bundle; getConfig refuses to run until it is set,
     * while getConfigJustFromConfigFile ignores it.
     */
    private ILunaOption _lunaOption;

    /**
     * 保存页面地址与访问该页面所需要的所有auth key的对应关系。<br>
     * <key, value><br>
     * key: 页面地址（.htm）<br>
     * value：访问该页面所需要的auth列表。
     */
    private Map<String, List<String>> _patternAccessMapCoding = new HashMap<>();

    public Map<String, List<String>> getPatternAccessMapCoding() {
        // Returns the live map, which callers can modify; it stays empty until
        // getPatternAccessMap4SpringSecurity first builds the rule list.
        return _patternAccessMapCoding;
    }

    /**
     * <b>说明：</b><br>
     * 获取"页面"与"配置文件中的页面"的对应关系，由prettyfaces的配置反转得到。<br>
     * key: 实际对应的xhtml页面<br>
     * value: 浏览器地址栏的url.（PrettyFace地址）<br>
     *
     * @return
     */
    public Map<String, String> getXhtml2UrlMap4SpringSecuritySavedUrl() {
        // Built once and cached, so later changes to the url map are not reflected. If two URLs
        // map to the same xhtml page, the one iterated last wins, and HashMap order is
        // unspecified. A null or empty source gives an empty map.
        if (_xhtml2UrlMap4SpringSecuritySavedUrl == null) {
            _xhtml2UrlMap4SpringSecuritySavedUrl = new HashMap<>();

            if ((getUrl2XhtmlMap4PrettyFaces() != null) && (getUrl2XhtmlMap4PrettyFaces().size() > 0)) {
                for (String key : getUrl2XhtmlMap4PrettyFaces().keySet()) {
                    String xhtml = getUrl2XhtmlMap4PrettyFaces().get(key);
                    _xhtml2UrlMap4SpringSecuritySavedUrl.put(xhtml, key);
                }
            }
        }
        return _xhtml2UrlMap4SpringSecuritySavedUrl;
    }

    /**
     * <b>说明：</b><br>
     * 获取"配置文件中的页面"与"页面"的对应关系，从prettyfaces的配置文件中得到。<br>
     * key: 用户输入的，浏览器地址栏的url.（PrettyFace地址）<br>
     * value: 实际对应的xhtml页面<br>
     *
     * @return
     */
    public Map<String, String> getUrl2XhtmlMap4PrettyFaces() {
        // Requires the servlet context from init, because the scan finds WEB-INF through
        // getRealPath.
        if (_url2XhtmlMap4PrettyFaces == null) {
            initUrl2XhtmlMap4PrettyFaces();
        }

        return _url2XhtmlMap4PrettyFaces;
    }

    private void initUrl2XhtmlMap4PrettyFaces() {
        _url2XhtmlMap4PrettyFaces = new HashMap<String, String>();
        _urlAuthFiles4SpringSecurity = new Stack<>();
        // One scan fills both the url map and the stack of auth files, which is why both are
        // recreated together here.
        IoUtil.scanWebInfSiteFiles4PrettyFacesAndSpringSecurity(getWebInfo(_servletContext), _url2XhtmlMap4PrettyFaces, _urlAuthFiles4SpringSecurity);
    }

    /**
     * <b>说明：</b><br>
     * [0]: 地址，可能带有相对路径（有"**"符号的地址）。<br>
     * [1]: 权限说明，例如hasRole('Administrator') or hasRole('User')，表示必须是Admin或者User的用户才可以访问。<br>
     *
     * @return
     */
    public List<String[]> getPatternAccessMap4SpringSecurity() {
        if (_patternAccessMap4SpringSecurity == null) {
            _logger.info("----------------> SpringSecurity getting PatternAccessMap");

            // 这里要注意，必须要先获取_url2XhtmlMap4PrettyFaces，然后才能获取_patternAccessMap4SpringSecurity
            initUrl2XhtmlMap4PrettyFaces();

            String webInfPath = IoUtil.getRealPathWebInf(_servletContext);
            // A missing or blank web_allUrlAccessRule passes "permitAll" on. Because this goes
            // through getConfig, init and setLunaOption must both have run. The rescan above
            // replaces the url map with a new instance, while an xhtml map built earlier keeps its
            // old contents.
            _patternAccessMap4SpringSecurity = IoUtil.toSpringSecurityInterceptUrlList(webInfPath, _urlAuthFiles4SpringSecurity,
                    getConfig("web_allUrlAccessRule", "permitAll"));

            // The page-to-role map is filled only here, once, right after the rule list exists.
            initPatternAccessMapCoding();
        }
        return _patternAccessMap4SpringSecurity;
    }

    private void initPatternAccessMapCoding() {
        for (String[] patternAccess : _patternAccessMap4SpringSecurity) {
            String pattern = patternAccess[0];
            // Example: pattern "/WEB-INF/site/admin/user.xhtml" with access
            // "hasRole('Administrator') or hasRole('User')" becomes key "/admin/user.htm" with
            // roles [Administrator, User].
            String pageURL = pattern.replace("/WEB-INF/site", "");
            pageURL = pageURL.replace(".xhtml", ".htm");

            // A rule without hasRole, such as "permitAll", passes through unchanged as a
            // one-element list.
            String access = patternAccess[1];
            // 只在")"之后的"or"处分隔，避免拆开名称中含有"or"的角色
            String[] authStrs = access.split("(?<=\\))\\s*or\\s*");
            List<String> authKeys = new ArrayList<>();

            for (String auth : authStrs) {
                auth = auth.replace("hasRole('", "");
                auth = auth.replace("')", "");
                auth = auth.trim();
                authKeys.add(auth);
            }
            // A later pattern that maps to the same page URL replaces the earlier role list.
            _patternAccessMapCoding.put(pageURL, authKeys);
        }
    }

    /**
     * <b>说明：</b><br>
     * 初始化操作（在Spring 或者Servlet操作中）。
     */
    public void init(ServletContext servletContext) {
        // Only the first call has any effect; later calls, even with another context, are ignored.
        if (!_initialized) {
            _initialized = true;

            _servletContext = servletContext;

            initConfigData();
        }
    }

    private String getWebInfo(ServletContext servletContext) {
        String webRootPath = servletContext.getRealPath("/");
        return webRootPath + "/WEB-INF";
    }

    @SuppressWarnings("unchecked")
    private void initConfigData() {
        // getBundle loads luna.properties, or a locale variant of it, from the classpath and
        // throws MissingResourceException when none exists; each value is stored as a String.
        ResourceBundle bundle = PropertyResourceBundle.getBundle("luna");
        Map<String, Object> data = new HashMap<String, Object>();
        for (String key : bundle.keySet()) {
            data.put(key, bundle.getString(key));
        }

        _configData = new LunaUnModifiedMap<String, Object>(data);
        // The keys are copied into a separate set so that isKeyOfConfigFile can tell bundle keys
        // apart from those supplied by the ILunaOption.
        _keysOfConfigFiles = new HashSet<String>(_configData.keySet());
    }

    public void setLunaOption(ILunaOption lunaOption) {
        _lunaOption = lunaOption;
    }

    public ILunaOption getLunaOption() {
        return _lunaOption;
    }

    public boolean isKeyOfConfigFile(String key) {
        // Requires init to have run; before that the key set is null and this throws
        // NullPointerException.
        return _keysOfConfigFiles.contains(key);
    }

    /**
     * 值为空时返回Const.INT_NONE
     *
     * @param key
     * @return
     */
    public Integer getConfigInt(String key) {
        return getConfigInt(key, Const.INT_NONE);
    }

    /**
     * 如果key对应的值是空的，返回defaultVal。如果对应的值不是空的，使用intValueOf.
     *
     * @param key
     * @param defaultVal
     * @return
     */
    public Integer getConfigInt(String key, Integer defaultVal) {
        return getConfig(key, defaultVal, Integer.class);
    }

    /**
     * 值为空时返回Const.LONG_NONE
     *
     * @param key
     * @return
     */
    public Long getConfigLong(String key) {
        return getConfigLong(key, Const.LONG_NONE);
    }

    /**
     * 如果key对应的值是空的，返回defaultVal。如果对应的值不是空的，使用longValueOf.
     *
     * @param key
     * @param defaultVal
     * @return
     */
    public Long getConfigLong(String key, Long defaultVal) {
        return getConfig(key, defaultVal, Long.class);
    }

    /**
     * 值为空时返回null
     *
     * @param key
     * @return
     */
    public BigDecimal getConfigBigDecimal(String key) {
        return getConfigBigDecimal(key, null);
    }

    /**
     * 如果key对应的值是空的，返回defaultVal。如果对应的值不是空的，使用new BigDecimal.
     *
     * @param key
     * @param defaultVal
     * @return
     */
    public BigDecimal getConfigBigDecimal(String key, BigDecimal defaultVal) {
        return getConfig(key, defaultVal, BigDecimal.class);
    }

    /**
     * 值为空时返回null
     *
     * @param key
     * @return
     */
    public Date getConfigBigDate(String key) {
        return getConfigBigDate(key, null);
    }

    /**
     * 如果key对应的值是空的，返回defaultVal。如果对应的值不是空的，使用DateUtil.getDate.
     *
     * @param key
     * @param defaultVal
     * @return
     */
    public Date getConfigBigDate(String key, Date defaultVal) {
        return getConfig(key, defaultVal, Date.class);
    }

    /**
     * 值为空时返回null
     *
     * @param key
     * @return
     */
    public Boolean getConfigBool(String key) {
        return getConfigBool(key, null);
    }

    /**
     * 如果key对应的值是空的，返回defaultVal。如果对应的值不是空的，使用BooleanValueOf.
     *
     * @param key
     * @param defaultVal
     * @return
     */
    public Boolean getConfigBool(String key, Boolean defaultVal) {
        return getConfig(key, defaultVal, Boolean.class);
    }

    /**
     * 值为空时返回null
     *
     * @param key
     * @return
     */
    public String getConfig(String key) {
        return getConfig(key, (String) null);
    }

    /**
     * 如果key对应的值是空的，返回defaultVal
     *
     * @param key
     * @param defaultVal
     * @return
     */
    public String getConfig(String key, String defaultVal) {
        return getConfig(key, defaultVal, String.class);
    }

    /**
     * 值为空时返回null
     *
     * @param key
     * @param clazz
     * @return
     */
    public <T> T getConfig(String key, Class<T> clazz) {
        return getConfig(key, null, clazz);
    }

    /**
     * 如果key对应的值是空的，返回defaultVal。如果对应的值不是空的，使用clazz进行转化操作。目前支持：String(原值)、Long、BigDecimal、Date、Boolean、Integer
     *
     * @param key
     * @param defaultVal
     * @param clazz
     * @return
     */
    public <T> T getConfig(String key, T defaultVal, Class<T> clazz) {
        if ((_configData == null) || (_lunaOption == null)) {
            throw new LunaException("WebEnv没有初始化，或没有设置_lunaOption");
        }

        String val = null;
        // A key present in the bundle always wins, even when its value is blank; a blank value
        // then yields defaultVal and the option source is never consulted.
        if (_configData.containsKey(key)) {
            val = _configData.get(key).toString();
        } else {
            val = _lunaOption.getOption(key);
        }
        return getConfigInner(val, defaultVal, clazz);
    }

    /**
     * 只从luna.properties中获取属性值配置。目前使用在Hibernate的配置中。
     *
     * @param key
     * @param defaultVal
     * @param clazz
     * @return
     */
    public <T> T getConfigJustFromConfigFile(String key, T defaultVal, Class<T> clazz) {
        if (_configData == null) {
            throw new LunaException("WebEnv没有初始化");
        }

        String val = null;
        if (_configData.containsKey(key)) {
            val = _configData.get(key).toString();
        }
        return getConfigInner(val, defaultVal, clazz);
    }

    private <T> T getConfigInner(String val, T defaultVal, Class<T> clazz) {
        // Text that StrUtil.hasText rejects returns defaultVal without any conversion.
        if (!StrUtil.hasText(val)) {
            return defaultVal;
        } else {
            // Conversion is chosen by exact class: "30" as Integer gives 30, and "abc" as Integer
            // throws NumberFormatException. For Boolean, any text other than "true" in any case
            // gives false. Any other class returns the raw string through an unchecked cast, so a
            // non-String T fails with ClassCastException where the caller uses it.
            if (Long.class.equals(clazz)) {
                return (T) Long.valueOf(val);
            } else if (BigDecimal.class.equals(clazz)) {
                return (T) new BigDecimal(val);
            } else if (Date.class.equals(clazz)) {
                return (T) DateUtil.getDate(val);
            } else if (Boolean.class.equals(clazz)) {
                return (T) Boolean.valueOf(val);
            } else if (Integer.class.equals(clazz)) {
                return (T) Integer.valueOf(val);
            } else {
                return (T) val;
            }
        }
    }

    /**
     * <b>说明：</b><br>
     * 由于采用luna.properties方式，Hibernate的密码已经变为编码，无法直接读取，因此，使用该接口进行解码操作。<br>
     *
     * @return
     */
    public Map<String, String> getHibernateConfig() {
        // Calls init only to load the bundle; if it runs before the web init, the servlet context
        // stays null, because init will not run again.
        init(null);

        String[] encriptedKeysRequired = new String[]{"hibernate.connection.db", "hibernate.connection.host", "hibernate.connection.username", "hibernate.connection.password"};

        String db = "";
        String host = "";

        Map<String, String> target = new HashMap<>();

        for (String key : encriptedKeysRequired) {
            // A missing key reads as "" and is then passed to EncodeUtil.getDecodedStr together
            // with the key name.
            String value = getConfigJustFromConfigFile(key, "", String.class);
            value = EncodeUtil.getDecodedStr(value, key);

            // Every required key except the password must decode to non-blank text, otherwise an
            // IllegalArgumentException names the key; an empty password is allowed.
            if (!StrUtil.hasText(value) && !"hibernate.connection.password".equals(key)) {
                throw new IllegalArgumentException("配置项不能为空： key=" + key);
            }

            // db and host are not stored in the result and are only combined into the JDBC URL
            // below, while username and password go in under their own keys.
            if ("hibernate.connection.db".equals(key)) {
                db = value;
            } else if ("hibernate.connection.host".equals(key)) {
                host = value;
            } else {
                target.put(key, value);
            }
        }

        String[][] configKeysWithDefaultValue = new String[][]{{"hibernate.show_sql", "false"}, {"hibernate.c3p0.acquire_increment", "10"}, {"hibernate.c3p0.idle_test_period", "3000"},
                {"hibernate.c3p0.timeout", "300"}, {"hibernate.c3p0.min_size", "20"}, {"hibernate.c3p0.max_size", "1000"}, {"hibernate.c3p0.max_statements", "1000"},

        };
        // Each logging and pooling key falls back to the default beside it when the bundle lacks
        // it or leaves it blank.
        for (String[] keyDefaultValue : configKeysWithDefaultValue) {
            String key = keyDefaultValue[0];
            target.put(key, getConfigJustFromConfigFile(key, keyDefaultValue[1], String.class));
        }

        String url = String.format("jdbc:mysql://%1$s/%2$s?useUnicode=true&characterEncoding=utf8", host, db);
        target.put("hibernate.connection.url", url);

        // The dialect, driver, provider and autocommit values are fixed here and cannot be
        // overridden from the bundle.
        target.put("hibernate.dialect", "org.hibernate.dialect.MySQLDialect");
        target.put("hibernate.connection.driver_class", "org.gjt.mm.mysql.Driver");
        target.put("hibernate.connection.provider_class", "org.hibernate.service.jdbc.connections.internal.C3P0ConnectionProvider");

        target.put("hibernate.connection.autocommit", "false");

        return target;
    }
}
