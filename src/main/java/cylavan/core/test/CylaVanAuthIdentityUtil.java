/*
 * Test helpers that take a user through identity authentication. The user applies with generated
 * identity data, two uploaded certificate images and a phone code, then gets the audit right and
 * approves the newest application. The certificate file is written to the configured open-file
 * folder before it is uploaded. The user is reloaded after a session clear to confirm the authed
 * flag was saved.
 */
package cylavan.core.test;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;

import luna.core.bizz.auditing.AuditState;
import luna.core.bizz.basicdata.file.ILunaFileLogic;
import luna.core.bizz.basicdata.file.LunaFile;
import luna.core.bizz.basicdata.user.userdetail.Sex;
import luna.core.bizz.test.LunaFileCreatorTest;
import luna.core.test.TestCaseLunaCoreBase;
import luna.data.hibernate.HibernateUtil;
import luna.util.DateUtil;
import luna.util.IoUtil;
import luna.util.StrUtil;
import luna.util.TestUtil;
import luna.util.WebEnv;

import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserWrapper;
import cylavan.core.user.auth.identity.CylaVanAuthIdentity;
import cylavan.core.user.auth.identity.CylaVanAuthIdentityBean;
import cylavan.core.user.auth.identity.CylaVanAuthIdentityCondition;

import org.junit.Assert;

public final class CylaVanAuthIdentityUtil {

    public static boolean makeUserIdentityAuthed(Long userId) {
        return makeUserIdentityAuthed(userId, null);
    }

    /**
     * Returns false and changes nothing when the user is missing, nobody is logged in, the
     * logged-in user is someone else, or the identity is already authed. Otherwise it applies and
     * audits, then returns true.
     */
    public static boolean makeUserIdentityAuthed(Long userId, String realName) {
        CylaVanUser user = CylaVanUserUtil.SINGLETON.get(userId);
        CylaVanAuthIdentityBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanAuthIdentityBean.class);
        if (user == null || bean.getLoginUser() == null || !user.getId().equals(bean.getLoginUser().getId())) {
            return false;
        }
        CylaVanUserWrapper wrapper = (CylaVanUserWrapper) user.getEntityWrapper();
        if (wrapper.isAuthedIdentity()) {
            return false;
        }

        // The identity number and birthday are random for each call, while the sex and
        // province/city codes are fixed.
        String idNumber = TestUtil.getRandom8CharStr();
        Sex sex = Sex.FEMALE;
        Date birthday = TestUtil.getRandomDate();
        int provinceCode = 440000;
        int cityCode = 440300;// Shenzhen city

        // The certificate images are uploaded before apply so the application can find them.
        uploadIdentityImages(bean, userId);
        bean.getParams().put("idNumber", idNumber);
        bean.getParams().put("userSex", sex.getValue());
        bean.getParams().put("userProvince", provinceCode);
        bean.getParams().put("userCity", cityCode);
        bean.getParams().put("userBirthday", DateUtil.getDateYearMonthDay(birthday));

        bean.getParams().put("vcodePhone", bean.sendVcodePhoneTest());

        // realName is put in params only when it has text; with null or blank the bean's existing
        // value is kept.
        if (StrUtil.hasText(realName)) {
            bean.getParams().put("realName", realName);
        }
        bean.apply();
        Assert.assertEquals("identityApplyOK", bean.getNotify());

        // The same logged-in user gets the audit right and then audits their own application;
        // refreshLoginUser reloads the user so the new right is seen.
        CylaVanAuthUtil.grantAuth(bean.getLoginUser(), "R_AUDIT_IDENTITY");
        bean.refreshLoginUser();
        CylaVanAuthIdentityCondition cd = new CylaVanAuthIdentityCondition();
        cd.eqUserId(user.getId());
        // Ordering by newest created date picks the latest application when the user has more than
        // one.
        cd.orderByDescCreatedDate();
        CylaVanAuthIdentity cylaVanAuthIdentity = bean.getLogicService().getEntity(cd);
        bean.getParams().put("auditingId", cylaVanAuthIdentity.getId());
        // The result is passed as the approved caption, and on success the bean's notify holds
        // that same caption.
        bean.getParams().put("auditingResult", AuditState.APPROVED.getCaption());
        bean.getParams().put("vcodePhone", bean.sendVcodePhone2SafePhoneTest());
        bean.auditing();
        Assert.assertEquals(AuditState.APPROVED.getCaption(), bean.getNotify());

        // The session is cleared and the user reloaded so the authed check reads the saved state.
        HibernateUtil.clearSession();
        user = CylaVanUserUtil.SINGLETON.get(userId);
        wrapper = (CylaVanUserWrapper) user.getEntityWrapper();
        Assert.assertTrue(wrapper.isAuthedIdentity());
        return true;
    }

    /**
     * The same generated file is saved twice as a certificate, giving two images for one user;
     * each save must return a file.
     */
    private static void uploadIdentityImages(CylaVanAuthIdentityBean bean, Long userId) {
        String fileName = new StringBuilder(String.valueOf(TestUtil.getRandom4CharStr())).append(".jpg").toString();
        String identityFilePath = makeTestIdentityFile(fileName);
        ILunaFileLogic lunaFileLogic = bean.getLogicService(ILunaFileLogic.class);
        LunaFile file = lunaFileLogic.saveCertificate(userId, new LunaFileCreatorTest(identityFilePath),
            bean.getCurrentTime());
        Assert.assertNotNull(file);

        file = lunaFileLogic.saveCertificate(userId, new LunaFileCreatorTest(identityFilePath), bean.getCurrentTime());
        Assert.assertNotNull(file);

        HibernateUtil.clearSession();
    }

    private static String getOpenFolder() {
        return WebEnv.SINGLETON.getConfig("path_open_file");
    }

    /**
     * Writes a small file whose UTF-8 content is its own name into the open-file folder and
     * returns its full path. Any failure ends the test through Assert.fail, which throws, so the
     * null return is never reached.
     */
    private static String makeTestIdentityFile(String fileName) {
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        try {
            String filePath = new StringBuilder(String.valueOf(getOpenFolder())).append(fileName).toString();
            IoUtil.mkFileFolder(filePath);
            fos = new FileOutputStream(filePath);
            osw = new OutputStreamWriter(fos, "utf8");
            osw.write(fileName);
            fos.flush();
            osw.flush();
            Assert.assertTrue(IoUtil.existFileOrFolder(filePath));
            return filePath;
        } catch (Exception e) {
            Assert.fail(e.getMessage());
            return null;
        } finally {
            // Errors while closing are swallowed, so they cannot replace the returned path or the
            // earlier failure.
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
