/*
 * Prototype-scoped web bean that shows and edits the guarantor references of the user selected by
 * name. getParams lazily adds the stored references and the native province and city to the page
 * parameters. modifyReference checks for the user and the R_MODIFY_USER_REFERENCE permission, then
 * runs the logged save. That save reads the three reference ids and the isEffectBorrowData flag
 * from request parameters and hands them to ICylaVanUserDetailLogic.
 */
package cylavan.core.user.detail;

import java.util.Map;

import luna.core.bizz.basicdata.user.userdetail.LunaUserDetail;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import cylavan.core.user.CylaVanUser;
import cylavan.core.user.WebBeanUserSupportCylaVanDefaultNoEntity;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanUserDetailBean")
public class CylaVanUserDetailBean extends WebBeanUserSupportCylaVanDefaultNoEntity {

    /**
     * 会对引用用户的数据有修改
     */
    public static final String PARAM_IS_EFFECT_BORROW_DATA = "isEffectBorrowData";
    /**
     * 修改担保人id完成
     */
    public static final String NOTIFY_MODIFY_REFERENCE_OK = "modifyReferenceOK";

    /**
     * Memoized parameter map, built on the first getParams call and reused for the life of this
     * prototype instance.
     */
    private Map<String, Object> _paramsLocal;

    @Override
    public Map<String, Object> getParams() {
        if (_paramsLocal == null) {
            _paramsLocal = super.getParams();
            // The no-notify lookup only tests whether a user is selected; without one, the
            // inherited parameters are returned unchanged.
            if (this.getUserByNameNoNotify() != null) {
                ICylaVanUserDetailLogic userDetailLogic = this
                        .getLogicService(ICylaVanUserDetailLogic.class);
                LunaUserDetail userDetail = userDetailLogic
                        .getUserDetailWithCreateTempIfNull(this.getUserByName()
                                .getId(), this.getCurrentTime());
                // Reference and location fields are published only for a detail that has an id.
                if (userDetail.getId() != null) {
                    _paramsLocal.put("reference1", userDetail.getReference1());
                    _paramsLocal.put("reference2", userDetail.getReference2());
                    _paramsLocal.put("reference3", userDetail.getReference3());
                    _paramsLocal.put("userProvince",
                            userDetail.getNativeProvinceInt());
                    _paramsLocal
                            .put("userCity", userDetail.getNativeCityInt());
                }
            }
        }
        return _paramsLocal;
    }

    /**
     * 修改系统借款人的担保账号
     */
    public String modifyReference() {
        CylaVanUser user = this.getUserByName();
        // A missing user or a missing permission redirects without saving and without setting the
        // success notice.
        if (user == null) return this.redirect();
        if (!this
                .checkAuth("R_MODIFY_USER_REFERENCE"))
            return this.redirect();
        this.doModifyReferenceTX();
        this.setNotify(NOTIFY_MODIFY_REFERENCE_OK);
        return this.redirect();
    }

    @LunaOpLog(type = LunaOpType.MODIFY_SYS_BORROWER)
    private LunaOpReturn doModifyReferenceTX() {
        Long reference1 = this.getParamLong("reference1");
        Long reference2 = this.getParamLong("reference2");
        Long reference3 = this.getParamLong("reference3");
        this.doSaveReference(reference1, reference2, reference3);
        // Logged result: the target user id, the references joined with trailing semicolons (5, 8
        // and 13 give "5;8;13;"), and the acting login user id.
        return new LunaOpReturn(LunaOpResult.SUCCEED, this
                .getUserByName().getId(), reference1 + ";" + reference2 + ";"
                + reference3 + ";", this.getLoginUser().getId());
    }

    protected void doSaveReference(Long reference1, Long reference2,
            Long reference3) {
        // 保存担保人reference数据
        boolean isEeffectBorrowData = this
                .getParamBoolean(PARAM_IS_EFFECT_BORROW_DATA);
        ICylaVanUserDetailLogic userDetailLogic = this
                .getLogicService(ICylaVanUserDetailLogic.class);
        // Calls saveReferenceNoTran with the selected user's id and this bean's current time.
        userDetailLogic.saveReferenceNoTran(this.getUserByName().getId(), isEeffectBorrowData,
                this.getCurrentTime(), reference1, reference2, reference3);
    }
}
