/*
 * Test helper that adds a bank card for a user by filling the bank bean as that logged-in user
 * would: a fixed bank type, province, city and opening bank, plus a random account number. It asks
 * the bean's test hook for a phone verification code, passes it back as the "vcodePhone"
 * parameter, submits, and asserts the "addBankOK" notify before returning the bean's bank.
 */
package cylavan.core.test;

import luna.core.bizz.basicdata.bank.BankType;
import luna.core.bizz.basicdata.bank.LunaBank;
import luna.core.bizz.basicdata.user.userdetail.ChinesePlace;
import luna.core.test.LoginUtil4Test;
import luna.core.test.TestCaseLunaCoreBase;
import luna.util.StrUtil;

import cylavan.core.user.CylaVanUser;
import cylavan.core.user.bank.CylaVanBankBean;

import org.junit.Assert;

public final class CylaVanBankUtil {

  public static LunaBank addBank(CylaVanUser user, String password) {
    LoginUtil4Test.login(user, password);
    CylaVanBankBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanBankBean.class);
    bean.getLunaBank()
        .setBankTypeInt(BankType.ZHONG_GUO.getValue());
    bean.getLunaBank()
        .setProvinceInt(ChinesePlace.PLACE.getEnum("广东")
            .getValue());
    bean.getLunaBank()
        .setCityInt(ChinesePlace.PLACE.getEnum("深圳")
            .getValue());
    // The account number is random, so repeated calls are unlikely to produce the same one.
    bean.getLunaBank()
        .setAccountNumber(StrUtil.getRandomLong()
            .toString());
    bean.getLunaBank()
        .setOpeningBank("中国银行罗湖支行");
    bean.getParams()
        .put("vcodePhone", bean.sendVcodePhone2SafePhoneTest());
    bean.addBank();
    Assert.assertEquals("addBankOK", bean.getNotify());
    return bean.getLunaBank();
  }

}
