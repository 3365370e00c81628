/*
 * Stands in for the mail sender and supplies a mail template for tests. doInit accepts any
 * settings and only marks the instance as initialised; doSend then returns _result without sending
 * anything, and throws LunaException if doInit was not called first. The static getters lazily
 * write a one-line template with ${key1} and ${key2} placeholders into the system temp folder.
 * getTemplateDataMode returns a map with exactly those two keys to fill it.
 */
package luna.util.mail.test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

import luna.util.IoUtil;
import luna.util.StrUtil;
import luna.util.bitbool.LunaBitBoolException;
import luna.util.exception.LunaException;
import luna.util.mail.MailManAbstract;

public class MailManTest extends MailManAbstract {

    private static String _templateFolder;
    private static String _templateName;
    private static String _templatePath;

    /**
     * Value that every doSend after doInit returns; it starts as true, and nothing here changes
     * it.
     */
    private boolean _result = true;
    private boolean _inited = false;

    /**
     * All arguments are ignored; the call only sets _inited so that later doSend calls on this
     * instance stop throwing.
     */
    protected void doInit(String host, Boolean needSmtpAuth,
	    String username, String pass, String from) {
	_inited = true;
    }

    protected boolean doSend(String to, String title, String content,
	    String... attachments) {
	if (!_inited) {
	    throw new LunaException("没有初始化");
	}

	return _result;
    }

    /**
     * 将邮件模板目录地址包装为Spring可识别的file地址
     * 
     * @param path
     * @return
     */
    public static String wrapTemplateFolderPath4File(String path) {

	// Example: "/tmp" becomes "file:/tmp".
	return new StringBuilder().append("file:").append(path).toString();
    }

    /**
     * 将邮件模板目录地址包装为Spring可识别的classpath地址
     * 
     * @param path
     * @return
     */
    public static String wrapTemplateFolderPath4Classpath(String path) {
	// Example: "templates/" becomes "classpath:templates/".
	return new StringBuilder().append("classpath:").append(path).toString();
    }

    public static String getTemplatePath() {
	initTemplate();

	return _templatePath;
    }

    public static String getTemplateFolder() {
	initTemplate();

	return wrapTemplateFolderPath4File(_templateFolder);
    }

    public static String getTemplateName() {
	initTemplate();
	return _templateName;
    }

    public static Map<String, Object> getTemplateDataMode() {

	Map<String, Object> data = new HashMap<String, Object>();
	data.put("key1", "<span style='font-size:60px;color:red;'>mail.ftl</span>");
	data.put("key2", "最美的风景总在人烟稀少处");

	return data;
    }

    /**
     * Runs the write only while the folder or the name lacks text, so the first getter call
     * creates the file and later calls reuse it. Folder and name are assigned before the write. If
     * the write fails, a later call finds them set and does not retry, and getTemplatePath then
     * returns null.
     */
    private static void initTemplate() {
	if (!StrUtil.hasText(_templateFolder)
		    || !StrUtil.hasText(_templateName)) {
	    String templateContent = "这是来自模板文件${key1}的内容:${key2}";

	    _templateFolder = IoUtil.getSystemTempFolder();
	    _templateName = "mail.ftl";
	    // Example: with temp folder "/tmp" on a system using "/" as separator, the path is
	    // "/tmp/mail.ftl".
	    _templatePath = new StringBuilder().append(_templateFolder)
			.append(File.separator).append(_templateName).toString();

	    FileOutputStream fos = null;
	    OutputStreamWriter osw = null;
	    try {
		fos = new FileOutputStream(_templatePath);
		// The template text is encoded as UTF-8, so the non-ASCII characters keep their meaning
		// when the file is read back as UTF-8.
		osw = new OutputStreamWriter(fos, "utf8");
		osw.write(templateContent);
		fos.flush();
		osw.flush();
	    } catch (Exception e) {
		_templatePath = null;
		throw new LunaBitBoolException("创建邮件模板文件时发生错误", e);
	    } finally {
		try {
		    if (fos != null) {
			fos.close();
		    }

		    if (osw != null) {
			osw.close();
		    }

		} catch (IOException e) {
		}
	    }
	}
    }
}
