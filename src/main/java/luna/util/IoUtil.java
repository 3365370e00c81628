package luna.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;

import javax.servlet.ServletContext;

import luna.util.exception.LunaException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IoUtil {

	private static Log _logger = LogFactory.getLog(IoUtil.class);

	private IoUtil() {
		// rien
	}

	/** 扫描webInfPath下的所有文件满足pretty规范的xhtml, 并且记录下每一层的权限文件 */
	public static void scanWebInfSiteFiles4PrettyFacesAndSpringSecurity(String webInfPath, Map<String, String> url2XhtmlMap, Stack<String> urlAuthFiles) {
		// When webInfPath does not exist, both collections are left untouched.
		File file = new File(webInfPath);
		if (file.exists()) {
			// The site root is the absolute path plus "/site" with backslashes turned into
			// slashes, so it can be cut out of each file's normalized parent path; recursion
			// starts at webInfPath itself.
			String abstractWebSitePath = new StringBuilder().append(file.getAbsolutePath()).append("/").append("site").toString();
			abstractWebSitePath = trasferWindowPath2LinuxPath(abstractWebSitePath);
			scanWebInfSiteFiles4PrettyFacesAndSpringSecurity(file, url2XhtmlMap, urlAuthFiles, abstractWebSitePath);
		} else {
			return;
		}
	}

	/** 扫描webInfPath下的所有文件满足pretty规范的xhtml, 并且记录下每一层的权限文件 */
	private static void scanWebInfSiteFiles4PrettyFacesAndSpringSecurity(File file, Map<String, String> url2XhtmlMap, Stack<String> urlAuthFiles, String abstractWebSitePath) {
		if (file.isFile()) {
			String fileName = file.getName();

			String parentPath = trasferWindowPath2LinuxPath(file.getParent());

			// subway is the folder path below site, so WEB-INF/site/user/list.xhtml gives "/user",
			// the URL "/user/list.htm" and the target "/WEB-INF/site/user/list.xhtml".
			String subway = parentPath.replace(abstractWebSitePath, "");
			if (fileName.endsWith(".xhtml")) {
				String viewId = fileName.replaceAll(".xhtml", "");
				String pageName = new StringBuilder().append(viewId).append(".htm").toString();
				String url = new StringBuilder().append(subway).append("/").append(pageName).toString();

				String actualFileUrl = new StringBuilder().append("/WEB-INF/site").append(subway).append("/").append(fileName).toString();
				url2XhtmlMap.put(url, actualFileUrl);

			} else if (fileName.equals("auth.properties")) {
				// The pushed path is relative to WEB-INF, such as "/site/user/auth.properties";
				// toSpringSecurityInterceptUrlList adds the WEB-INF path later.
				String actualFileUrl = new StringBuilder().append("/site").append(subway).append("/").append("auth.properties").toString();
				urlAuthFiles.push(new String(actualFileUrl));
			}
		} else if (file.isDirectory() && !file.getName().equalsIgnoreCase("block") && !file.getName().equalsIgnoreCase("template")) {
			// Folders named block or template, in any case, are skipped with their whole subtree;
			// children are visited files first, so a folder's auth.properties is pushed before
			// those of its subfolders.
			List<File> allChildren = sortFileAhead(file.listFiles());
			for (File f : allChildren) {
				scanWebInfSiteFiles4PrettyFacesAndSpringSecurity(f, url2XhtmlMap, urlAuthFiles, abstractWebSitePath);
			}
			return;
		}
	}

	/** 去除.svn文件夹后排序: 文件在前, 目录在后, 同类按名称排序 */
	public static List<File> sortFileAhead(File[] filefolders) {
		// .svn entries are removed before sorting.
		List<File> result = ArrayUtil.toList(filefolders);
		result = removeSvnFolder(result);

		Collections.sort(result, new Comparator<File>() {

			@Override
			public int compare(File f1, File f2) {
				// Two files, or two directories, compare by name in case-sensitive String order;
				// otherwise the directory sorts after the file.
				if (f1.isDirectory() && f2.isDirectory() || f1.isFile() && f2.isFile()) {
					return f1.getName().compareTo(f2.getName());
				} else if (f1.isDirectory()) {
					return 1;
				}
				return -1;
			}

		});
		return result;
	}

	/** 去除.svn文件夹 */
	private static List<File> removeSvnFolder(List<File> result) {
		List<File> resultEx = new ArrayList<File>();
		for (int i = 0; i < result.size(); i++) {
			File file = result.get(i);
			if (!file.getName().equalsIgnoreCase(".svn")) {
				resultEx.add(file);
			}
		}
		return resultEx;
	}

	/** 将所有的权限配置文件变成spring security的规范格式数据 */
	public static List<String[]> toSpringSecurityInterceptUrlList(String webInfPath, Stack<String> urlAuthFiles, String allUrlAccessStrategy) {
		// Backslashes become slashes and one trailing slash is dropped, so the joined file path
		// has a single separator.
		String webInfPathEx = trasferWindowPath2LinuxPath(webInfPath);

		if (webInfPathEx.endsWith("/")) {
			webInfPathEx = webInfPathEx.substring(0, webInfPathEx.length() - 1);
		}
		// 存储的数据是 {url pattern, access} 数组
		List<String[]> target = new ArrayList<String[]>();
		while (!urlAuthFiles.empty()) {
			String subAuthFile = urlAuthFiles.pop();
			// For "/site/user/auth.properties", subAuthPath becomes "/WEB-INF/site/user/" and
			// authFile is the WEB-INF path plus the same relative path.
			String subAuthPath = new StringBuilder().append("/WEB-INF").append(subAuthFile).toString();
			subAuthPath = subAuthPath.replace("auth.properties", "");
			String authFile = new StringBuilder().append(webInfPathEx).append(subAuthFile).toString();
			toSpringSecurityInterceptUrlList(target, authFile, subAuthPath);
		}
		target.add(new String[] { "/**", allUrlAccessStrategy });
		return target;
	}

	/** 将所有的权限配置文件变成spring security的规范格式数据 */
	private static void toSpringSecurityInterceptUrlList(List<String[]> interceptUrlList, String authFile, String subAuthPath) {
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(authFile));
			Properties props = new Properties();
			props.load(in);
			// Properties is hash-based, so per-page entries arrive in no defined order; the FOLDER
			// key is held back and added after them as subAuthPath + "*".
			Enumeration en = props.propertyNames();
			while (en.hasMoreElements()) {
				String name = (String) en.nextElement();
				if ("FOLDER".equals(name)) {
					continue;
				}
				// 取出该页面对应的权限配置
				String rawAuthFileStr = props.getProperty(name);
				// Blank values add no rule.
				if (StrUtil.hasText(rawAuthFileStr)) {
					String pattern = new StringBuilder().append(subAuthPath).append(name).toString();
					String access = getAccessFromRawAuthFileStr(rawAuthFileStr);
					String[] array = new String[] { pattern, access };
					interceptUrlList.add(array);
				}
			}
			if (props.containsKey("FOLDER") && StrUtil.hasText(props.getProperty("FOLDER"))) {
				// 取得subAuthPath下面的所有权限
				String pattern = new StringBuilder().append(subAuthPath).append("*").toString();
				String access = getAccessFromRawAuthFileStr(props.getProperty("FOLDER"));
				String[] array = new String[] { pattern, access };
				interceptUrlList.add(array);
			}
		} catch (Exception e) {
			// Any failure is logged, and entries added before it stay in the list.
			_logger.error("toSpringSecurityInterceptUrlList ERROR", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ingore
				}
			}
		}

	}

	private static String getAccessFromRawAuthFileStr(String rawAuthFileStr) {
		// Comma-separated tokens are trimmed and joined with " or "; isAuthenticated() and
		// permitAll pass through and any other token becomes hasRole('token'), so "ADMIN,
		// permitAll" gives "hasRole('ADMIN') or permitAll".
		String access = "";
		String[] tokens = rawAuthFileStr.split(",");
		for (String tk : tokens) {
			if (StrUtil.hasText(access)) {
				access = new StringBuilder().append(access).append(" or ").toString();
			}
			tk = tk.trim();
			if (!"isAuthenticated()".equals(tk) && !"permitAll".equals(tk)) {
				tk = String.format("hasRole('%1$s')", tk);
			}
			access = new StringBuilder().append(access).append(tk).toString();
		}
		return access;
	}

	public static String getRealPathWebInf(ServletContext servletContext) {
		return new StringBuilder().append(servletContext.getRealPath("/")).append("/WEB-INF").toString();
	}

	public static String getSystemTempFolder() {
		String path = System.getProperty("java.io.tmpdir");
		// The platform separator is appended only when java.io.tmpdir lacks it, so callers can
		// append a file name directly.
		if (!path.endsWith(File.separator)) {
			path = new StringBuilder().append(path).append(File.separator).toString();
		}

		return path;
	}

	/** 把windows系统下的路径斜杠转变为*unix系统路径 */
	public static String trasferWindowPath2LinuxPath(String path) {
		// Windows系统下面的是\\, 需要特殊对待
		return path.replace("\\", "/");
	}

	/** 删除这个文件或空目录 */
	public static void rm(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			// The boolean result of delete is ignored, so a non-empty directory or a failed delete
			// goes unreported.
			file.delete();
		}
	}

	/** 存在这个文件或者目录? */
	public static boolean existFileOrFolder(String filePath) {
		if (!StrUtil.hasText(filePath)) {
			return false;
		}
		File file = new File(filePath);
		return file.exists();
	}

	/** 创建所有目录 */
	public static void mkdir(String folderPath) {
		File file = new File(folderPath);
		if (!file.exists()) {
			// mkdirs also creates missing parents; its result is ignored.
			file.mkdirs();
		}
	}

	/** 生成这个filePath的目录结构 */
	public static void mkFileFolder(String filePath) {
		File dir = new File(filePath);
		// Only the parent folder is created, not the file itself.
		String parent = dir.getParent();
		mkdir(parent);
	}

	/** 清空folder下面的所有文件, 但不删除folder */
	public static void cleardir(String folder) {
		if (!existFileOrFolder(folder)) {
			return;
		}
		try {
			File theFile = new File(folder);
			// listFiles returns null for a plain file or an unreadable folder; the resulting
			// NullPointerException is caught, so such a call does nothing.
			File[] allFiles = theFile.listFiles();
			for (int i = 0; i < allFiles.length; i++) {
				// Subfolders are emptied first because File.delete removes only empty directories.
				if (allFiles[i].isDirectory()) {
					cleardir(allFiles[i].toString());// 递归
				}
				allFiles[i].delete();
			}
		} catch (NullPointerException e) {
			// ingore
		}
	}

	/** 獲取文件名稱, 不用加后缀 */
	public static String getFileNameNoPostfix(String filePath) {
		if (StrUtil.hasText(filePath)) {
			filePath = trasferWindowPath2LinuxPath(filePath);
			int lastIndexOfSlash = filePath.lastIndexOf('/');
			if (lastIndexOfSlash < 0) {
				lastIndexOfSlash = -1;
			}
			// "a\\b\\report.tar.gz" becomes "report.tar.gz" and then "report.tar", since only the
			// text from the last dot onward counts as the postfix.
			String fileName = filePath.substring(lastIndexOfSlash + 1);
			String postfix = getFilePostfix(filePath);
			return fileName.replace(postfix, "");
		}
		return "";
	}

	/** 獲取文件名稱的后缀 */
	public static String getFilePostfix(String filePath) {
		if (StrUtil.hasText(filePath)) {
			int index = filePath.lastIndexOf('.');
			if (index >= 0) {
				// The postfix keeps its dot, as in ".gz"; with no dot the result is empty.
				return filePath.substring(index);
			}
		}
		return "";
	}

	/** 將src文件拷貝到dist文件. 如果dist文件已存在, 就刪掉. 如果src文件不存在, 就不执行所謂拷貝動作 */
	public static boolean cp(String src, String dist) {
		if (!existFileOrFolder(src)) {
			return false;
		}
		// An existing target is removed first, and its parent folders are created.
		if (existFileOrFolder(dist)) {
			rm(dist);
		}
		mkFileFolder(dist);
		FileChannel in = null, out = null;
		FileInputStream inStream = null;
		FileOutputStream outStream = null;
		try {
			inStream = new FileInputStream(src);
			outStream = new FileOutputStream(dist);
			in = inStream.getChannel();
			out = outStream.getChannel();
			in.transferTo(0, in.size(), out);
		} catch (IOException e) {
			// An IOException is wrapped in a LunaException carrying both paths; errors while
			// closing streams and channels are ignored.
			throw new LunaException("cp() ERROR, src=" + src + ", dist=" + dist, e);
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (in != null) {
					in.close();
				}
				if (outStream != null) {
					outStream.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				// ingore
			}
		}
		return true;
	}

	/** 更新文件 */
	public static void refreshFile(String filePath, String content) throws IOException {
		mkFileFolder(filePath);
		// append=false truncates any existing file; content is written as UTF-8, exceptions from
		// opening or writing reach the caller, and flush or close failures are swallowed.
		FileOutputStream os = new FileOutputStream(filePath, false);
		OutputStreamWriter ow = new OutputStreamWriter(os, "UTF-8");
		try {
			ow.write(content);
		} finally {
			if (ow != null) {
				try {
					ow.flush();
					ow.close();
				} catch (Exception e) {
					// ingore
				}
			}
		}
	}

}
