/*
 * Ajax handler under key vcodephone that sends a phone verification code and reports the outcome
 * as a JSON list holding the session's sms_debug value and an integer result code. The numeric
 * type parameter picks the case: RESET hands off to a password bean named by the request, while
 * COMMON, ACTIVATE and SAFE need a logged-in user and call ILunaVcodePhoneLogic directly. The send
 * methods return nothing. The code is read back afterwards from the session key
 * SESSION_SNED_VCODE_PHONE_NOTIFY_KEY, so the sending step and this handler pass the outcome
 * through that session value.
 */
package luna.core.web.servlet.ajax.vcodephone;

import java.util.Date;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.password.LunaPasswordBeanBase;
import luna.core.bizz.basicdata.user.phone.ILunaPhoneSwitchApplicationLogic;
import luna.core.bizz.basicdata.user.runtime.RuntimeUserService;
import luna.core.bizz.sys.sms.vcode.ILunaVcodePhoneLogic;
import luna.core.logic.LogicAbstract;
import luna.core.logic.login.LunaLoginContext;
import luna.core.ui.ILunaRequestEnv;
import luna.core.ui.LunaRequestEnvServlet;
import luna.core.web.jsf.Bean;
import luna.util.ArrayUtil;
import luna.util.JsonUtil;
import luna.util.StrUtil;

import org.springframework.stereotype.Service;

@Service("iLunaVcodePhoneAjaxLogic")
public class LunaVcodePhoneAjaxLogic extends LogicAbstract implements
        ILunaVcodePhoneAjaxLogic {

    @Override
    public String getKey() {
        return "vcodephone";
    }

    @Override
    public String getServletResponse(HttpServletRequest request,
            ServletContext servletContext) {
        // -88 stays when type is missing, not numeric, or maps to UNDEFINED, for example type=0 or
        // type=9.
        int result = -88;
        ILunaRequestEnv requestEnv = new LunaRequestEnvServlet(request);
        VcodePhoneType type = getVcodePhoneType(request);
        if (type != VcodePhoneType.UNDEFINED) {

            Date time = new Date();
            ILunaVcodePhoneLogic vcodePhoneLogic = (ILunaVcodePhoneLogic) getService(ILunaVcodePhoneLogic.class);
            // RESET skips the login check that the other types go through.
            if(type == VcodePhoneType.RESET) {
                send2PhoneWhenReset(request, vcodePhoneLogic, time, requestEnv);
                result = getSendResultFromSession(requestEnv);
            } else {
                LunaUserBase user = getLoginUser(requestEnv);
                if (user != null) {
                    send2PhoneWhenLogin(request, vcodePhoneLogic, user, time, requestEnv, type);
                    result = getSendResultFromSession(requestEnv);
                } else {
                    // -99 means a type other than RESET was asked for with no logged-in user.
                    result = -99;
                }
            }
        }

        // Gives a two-element list, debug message first and result second; for phone apps
        // LunaAjaxServlet splits it by the positions of its commas and quotes.
        return getJsonResult(result, requestEnv);
    }
    
    /**
     * Reloads the logged-in user by id through the runtime user logic, so the send works on the
     * stored entity and not on the object held in the login context; gives null when no one is
     * logged in.
     */
    private LunaUserBase getLoginUser(ILunaRequestEnv requestEnv) {
        LunaUserBase user = (LunaUserBase) LunaLoginContext
                .getUserDetails(requestEnv);
        if (user != null) {
            ILunaUserLogicBase<LunaUserBase> logic = RuntimeUserService
                    .getRuntimeUserLogic();
            return logic.getEntity(user.getId());
        }
        return null;
    }
    
    private String getJsonResult(Integer result, ILunaRequestEnv requestEnv) {
        String debugMessage = requestEnv
                .getSessionValue("sms_debug");
        List<String> data = ArrayUtil.toList(new String[] { debugMessage, result.toString() });
        return JsonUtil.toJson(data);
    }
    
    private int getSendResultFromSession(ILunaRequestEnv requestEnv) {
        String resultStr = requestEnv.getSessionValue("SESSION_SNED_VCODE_PHONE_NOTIFY_KEY");
        // Anything StrUtil.isInt rejects, including a missing value, becomes -1.
        if (StrUtil.isInt(resultStr)) {
            return Integer.valueOf(resultStr);
        }
        return -1;
    }
    
    private void send2PhoneWhenReset(HttpServletRequest request,
            ILunaVcodePhoneLogic vcodePhoneLogic, Date time,
            ILunaRequestEnv requestEnv) {
        // Without a bean name nothing is sent and the method returns quietly.
        String resetBeanName = request.getParameter("bean");
        if (!StrUtil.hasText(resetBeanName)) {
            return;
        }
        Object bean = Bean.getBean(resetBeanName,new LunaRequestEnvServlet(request));
        // A bean of any other type is ignored; only a LunaPasswordBeanBase is asked to send the
        // reset code.
        if (bean instanceof LunaPasswordBeanBase) {
            ((LunaPasswordBeanBase) bean).sendVcodePhone4ResetPassword();
        }
    }
    
    private void send2PhoneWhenLogin(HttpServletRequest request,
            ILunaVcodePhoneLogic vcodePhoneLogic, LunaUserBase user, Date time,
            ILunaRequestEnv requestEnv, VcodePhoneType type) {
        if(type == VcodePhoneType.ACTIVATE) {
            String phone = request.getParameter("phone");
            // The application service is given the runtime user logic before the phone-uniqueness
            // check runs.
            ILunaPhoneSwitchApplicationLogic applicationLogic = (ILunaPhoneSwitchApplicationLogic) getService(ILunaPhoneSwitchApplicationLogic.class);
            applicationLogic.setUserLogic(RuntimeUserService.getRuntimeUserLogic());
            if(applicationLogic.checkPhoneUniqueIf(phone)) {
                vcodePhoneLogic.sendVcodePhone(user, phone, time, requestEnv);
            } else {
                // -66 marks a phone number that failed the uniqueness check; it goes to the same
                // session key the caller reads back.
                requestEnv.addSessionValue("SESSION_SNED_VCODE_PHONE_NOTIFY_KEY", "-66");
            }
        } else if (type == VcodePhoneType.COMMON) {
            // COMMON sends to the phone number already on the user's account, ignoring any phone
            // parameter.
            vcodePhoneLogic.sendVcodePhone(user, user.getPhone(), time, requestEnv);
        } else if (type == VcodePhoneType.SAFE){
            String typeNote = request.getParameter("typenote");
            String extraNote = request.getParameter("extranote");
            // Missing notes become empty strings before they reach sendVcode2SafePhone.
            if(!StrUtil.hasText(typeNote)) {
                typeNote = "";
            }
            if(!StrUtil.hasText(extraNote)) {
                extraNote = "";
            }
            vcodePhoneLogic.sendVcode2SafePhone(user, time, requestEnv, typeNote, extraNote);
        }
    }
    
    private VcodePhoneType getVcodePhoneType(HttpServletRequest request) {
        String typeIntStr = request.getParameter("type");
        if(StrUtil.isInt(typeIntStr)) {
            int typeInt = Integer.valueOf(typeIntStr);
            // getEnum is an instance method, so UNDEFINED is only the receiver here; for example
            // "3" gives SAFE and "7" gives UNDEFINED.
            return VcodePhoneType.UNDEFINED.getEnum(typeInt);
        }
        return VcodePhoneType.UNDEFINED;
    }

}
