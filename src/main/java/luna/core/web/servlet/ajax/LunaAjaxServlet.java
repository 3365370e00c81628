/*
 * Servlet that routes each GET or POST to an ILunaAjaxLogic chosen by the hkey request parameter
 * and writes that handler's string back. The handlers are the Spring beans of that type, collected
 * on first use into a static map keyed by each handler's getKey. An unknown or missing key leaves
 * the body empty. For phone app clients the handler output is taken apart as a two-element
 * debug/result list and replaced by a JSON object with success and errorlog fields.
 */
package luna.core.web.servlet.ajax;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import luna.core.LunaApp;
import luna.core.web.servlet.LunaServletBase;
import luna.util.StrUtil;
import luna.util.WebEnv;
import luna.util.mobile.AppUtil;

import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LunaAjaxServlet extends LunaServletBase {
  	private static final long serialVersionUID = -8920804977509526311L;
  	/**
  	 * Request parameter whose value must equal some handler's getKey, such as checkphone,
  	 * checkname or vcodephone.
  	 */
  	private static final String HANDLER_KEY = "hkey";
    private final Log _logger = LogFactory.getLog(LunaAjaxServlet.class);
    
    /**
     * Shared by every instance of this servlet; volatile so that a thread sees the map only after
     * it has been fully built.
     */
    private static volatile Map<String, ILunaAjaxLogic> _lunaServletLogicMap;

    public Map<String, ILunaAjaxLogic> getLunaServletLogicMap() {
    	// Built on first use, which needs the Spring context to be running by the first request.
    	if (_lunaServletLogicMap == null) {
    		Map<String, ILunaAjaxLogic> logics = LunaApp.SINGLETON.getSpringContext().getBeansOfType(ILunaAjaxLogic.class);
         	Map<String, ILunaAjaxLogic> logicMap = new HashMap<String, ILunaAjaxLogic>();
         	for (ILunaAjaxLogic lgc: logics.values()) {
         		// If two beans return the same key, the one put later replaces the earlier one.
         		logicMap.put(lgc.getKey(), lgc);
         	}
         	// The map is filled before it is assigned, so readers of the field never see it half
         	// built.
         	_lunaServletLogicMap = logicMap;
    	}
    	return _lunaServletLogicMap;
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
    	// GET is handled exactly like POST, so handlers read their input with getParameter either
    	// way.
    	doPost(req, resp);
    }
    
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        // The base doPost does nothing, so this call has no effect on the response.
        super.doPost(req, resp);
        
        // Stays empty when no handler matches, and the phone-app branch below relies on that to
        // skip its substring parsing.
        String response = "";
        String handlerKey = req.getParameter(HANDLER_KEY);
        if (StrUtil.hasText(handlerKey) && getLunaServletLogicMap().containsKey(handlerKey)) {
            ILunaAjaxLogic lunaServletLogic = getLunaServletLogicMap().get(handlerKey);
            response = lunaServletLogic.getServletResponse(req, getServletContext());
            
            if (_logger.isDebugEnabled()) {
	            _logger.debug("--------------------->Servlet handler for key=" + handlerKey);
	            _logger.debug("--------------------->response: " + response);
            }
        }
        else {
        	if (_logger.isDebugEnabled()) {
        		_logger.debug("--------------------->WARNING: No servlet handler for key=" + handlerKey);
        	}
        }
        
        // phone app clients get the ["debug", "result"] response rewritten as a JSON object
        if (AppUtil.isPhoneApp(req)) {
            // With response ["abc","0"], lastIndexOf(",") is 6, and the +2 skips the comma and the
            // opening quote, so the substring is (8, 9), which gives "0".
            String appResponse = response.isEmpty() ? response : response.substring(
                    response.lastIndexOf(",") + 2,
                    response.lastIndexOf("\""));
            JSONObject json = new JSONObject();
            // "0" is taken as success; any other text, including the empty response of an
            // unmatched key, is returned as errorlog with success false.
            if(appResponse.equals("0")) {
                // For the same ["abc","0"] example this takes (2, 5), which gives "abc", the first
                // element of the list.
                String vcode = response.substring(
                        response.indexOf("\"") + 1,
                        response.lastIndexOf(",") - 1);
                String smsType = WebEnv.SINGLETON.getConfig("sms_type");
                json.put("errorlog", "");
                if(smsType.equalsIgnoreCase("debug")) {
                    // The code from the first list element goes back to the client only when the
                    // sms_type config is debug.
                    json.put("vcodePhone", vcode);
                }
                json.put("success", "true");
            } else {
                json.put("errorlog", appResponse);
                json.put("success", "false");
            }
            // The JSONObject is printed in its string form.
            resp.getWriter().print(json);
        } else {
            // Non-app clients get the handler's string unchanged, labelled as UTF-8 plain text.
            resp.setHeader("Content-Type","text/plain;charset=UTF-8");
            resp.getWriter().write(response);
        }
        resp.getWriter().flush();
        resp.getWriter().close();
    }
    
}
