/*
 * SMS sender that sends nothing and reports success. It keeps the last message built with a verify
 * code so it can be inspected.
 */
package luna.util.sms.test;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import luna.util.sms.ISms;
import luna.util.sms.SmsBase;

import org.springframework.stereotype.Service;

@Service
public class SmsTest extends SmsBase {

    /**
     * Returned as the send result for every call; it starts as true.
     */
    private boolean _sentMessageResult = true;
    private String _sentVerifyCodeMessage;
    
    @Override
    public ISms newInstance() {
        // Returns a fresh instance with the default true result and no recorded message.
        return new SmsTest();
    }

    @Override
    protected boolean doSendMessage(List<String> phoneList, String message, HttpServletRequest request) {
        return _sentMessageResult;
    }

    @Override
    protected String wrapMessageWithVerifyCode(String message, String verifyCode) {
        // Still delegates to the base wrapping and only records its output, so the text matches
        // what a real sender would send.
        _sentVerifyCodeMessage = super.wrapMessageWithVerifyCode(message, verifyCode);
        return _sentVerifyCodeMessage;
    }

}
