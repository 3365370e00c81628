/*
 * Application-wide constants: package roots, configuration file names, web folder and page paths,
 * the request suffix and the URLs built from it, numeric sentinels and an admin role name.
 */
package luna.util;

public class Const {
	/**
	 * 常量类
	 */
	private Const() {

	}

	public static final String APP_USER_AGENT = "LUNA.APP.U.AGENT";

	/**
	 * 模块包名，用于loading
	 */
	public static final String LUNA_PACK_INIT = "luna.init";
	/**
	 * Holds the same string as LUNA_PACKAGE, but the two are separate literals, so changing one
	 * leaves the other unchanged.
	 */
	public static final String LUNA_PACK_ROOT = "luna";
	public static final String LUNA_PACK_SYS = "lunabizz.sys";
	public static final String LUNA_PACK_BIZZ_BASIC_DATA = "lunabizz.basicdata";

	/**
	 * luna配置文件名
	 */
	public static final String CONFIG_FILE = "luna";
	public static final String LUNA_URL_AUTH_FILE_NAME = "auth.properties";

	/**
	 * JSF文件夹
	 */
	public static final String JSF_PAGES_FOLDER = "site";
	public static final String WEB_INF_PATH = "/WEB-INF";
	/**
	 * Built from WEB_INF_PATH, giving /WEB-INF/site. The site part repeats JSF_PAGES_FOLDER as a
	 * literal instead of referencing it.
	 */
	public static final String WEB_INF_SITE_PATH = WEB_INF_PATH + "/site";

	/**
	 * FIXED JSF DIR
	 */
	public static final String JSF_BLOCK_PAGE_FOLDER = "block";
	public static final String JSF_TEMPLATE_PAGE_FOLDER = "template";

	/**
	 * svn固定目录
	 */
	public static final String SVN_FOLDER = ".svn";

	/**
	 * 针对映射url的时候，可以使用该字符串包含以该字符串引用的资源，比如css,js等目录
	 */
	public static final String SPRING_SECURITY_ALL_FILES_KEY = "FOLDER";

	/**
	 * luna base package
	 */
	public static final String LUNA_PACKAGE = "luna";
	/**
	 * A boxed Long, so compare it with equals, since == on boxed values tests identity.
	 */
	public final static Long LONG_ZERO = 0L;

	/**
	 * -941877777 作为是否为为空的数字判断
	 */
	public final static Long LONG_NONE = -941877777L;
	/**
	 * Integer counterpart of LONG_NONE with the same number, for int-typed values.
	 */
	public final static Integer INT_NONE = -941877777;

	/**
	 * These page paths end in .htm, not the .do suffix used by the form actions below.
	 */
	public static final String LOGIN_PAGE = "/login.htm";
	public static final String ACTIVATE_URL = "/activate.htm";

	/**
	 * 所有get,post请求均以.do结尾
	 */
	public static final String SERVLET_POSTFIX = ".do";
	/**
	 * 登陆表单提交的URL
	 */
	public static final String LOGIN_FORM_ACTION = "/login" + Const.SERVLET_POSTFIX;
	/**
	 * Built the same way as the login action, giving /logout.do.
	 */
	public static final String LOGOUT_FORM_ACTION = "/logout" + Const.SERVLET_POSTFIX;
	/**
	 * 验证码图片URL地址
	 */
	public static final String VCODE_IMAGE_URL = "/vcode_image" + Const.SERVLET_POSTFIX;

	/**
	 * 管理员角色
	 */
	public static final String R_ADMIN = "R_ADMIN";
}
