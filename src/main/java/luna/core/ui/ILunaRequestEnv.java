/*
 * Contract for reaching the current HTTP request, its parameters and session values, and for page
 * redirects; it also carries the verification-image check inherited from IVcodeImage. The PARAM_
 * constants name query keys, and URL_CURRENT is the prefix for outcomes that mean the current
 * page.
 */
package luna.core.ui;

import java.math.BigDecimal;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import luna.core.logic.login.IVcodeImage;

public interface ILunaRequestEnv extends IVcodeImage {

    String PARAM_ADD = "add";
    String PARAM_ENTITY_ID = "eid";
    String PARAM_USER_NAME = "user";
    String PARAM_INDEX = "index";
    String PARAM_TYPE = "ptype";
    String PARAM_KEY = "pkey";
    String PARAM_BDATE = "pbdate";
    String PARAM_EDATE = "pedate";

    //以URL_开头的常量都是表示页面
    String URL_CURRENT = "pretty:";

    /**
     * The request set here is returned by getRequest.
     */
    void setRequest(HttpServletRequest req);

    HttpServletRequest getRequest();

    /**
     * Used to Unit TEST ONLY
     */
    void addParam(String key, String value);

    String getParam(String key);

    Integer getParamInt(String key);

    BigDecimal getParamBigDecimal(String key);

    Long getParamLong(String key);

    Long getParamEid();

    Date getParamBeginDate();
    Date getParamEndDate();

    /**
     * 返回当前页面
     */
    String redirect2CurrentPage();

    //重定向
    String redirect(String url);

    /**
     * 向session加值成功之后, 返回true, 失败之后, 返回false.
     */
    boolean addSessionValue(String key, String value);

    String getSessionValue(String key);

    String getSessionValue(String key, boolean isDetach);


}
