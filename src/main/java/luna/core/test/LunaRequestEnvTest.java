/*
 * In-memory request env for tests. Request parameters and session values live in two HashMaps
 * instead of going through WebUtil, so the base class's typed getters and captcha record work
 * without a servlet request. newVcodeImage stores a random four-character code, and redirect
 * records the target URL.
 */
package luna.core.test;

import java.util.HashMap;
import java.util.Map;

import luna.core.logic.login.LunaRequestEnvBase;
import luna.util.StrUtil;
import luna.util.TestUtil;

public class LunaRequestEnvTest extends LunaRequestEnvBase {

    private Map<String, String> _requestParams = new HashMap<String, String>();
    private Map<String, String> _sessionParams = new HashMap<String, String>();
    private String _vcodeImage;

    private String _redirectedURL;

    public String getRedirectedURL() {
	return _redirectedURL;
    }

    /**
     * Only the two maps are cleared; the generated captcha and the last redirect URL remain.
     */
    public void reset() {
	_requestParams.clear();
	_sessionParams.clear();
    }

    @Override
    public boolean addSessionValue(String key, String value) {
	_sessionParams.put(key, value);
	return true;
    }

    @Override
    public String getSessionValue(String key, boolean remove) {
	if (_sessionParams.containsKey(key)) {
	    String val = _sessionParams.get(key);
	    if (remove)
		_sessionParams.remove(key);
	    return val;
	}
	// A missing key gives "" rather than null; getParam below follows the same rule.
	return "";
    }

    @Override
    public void addParam(String key, String value) {
	_requestParams.put(key, value);
    }

    @Override
    public String getParam(String key) {
	if (_requestParams.containsKey(key))
	    return _requestParams.get(key);
	return "";
    }

    @Override
    protected boolean isVcodeImageOKInner(String vcodeImage) {
	// If no code was ever generated, every check fails; otherwise the match must be exact.
	if (!StrUtil.hasText(_vcodeImage))
	    return false;
	return _vcodeImage.equals(vcodeImage);
    }

    public String newVcodeImage() {
	_vcodeImage = TestUtil.getRandom4CharStr();
	return _vcodeImage;
    }

    @Override
    public String redirect(String url) {
	_redirectedURL = url;
	return url;
    }
}
