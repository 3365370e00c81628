/*
 * Finds a user's company record by user id, or builds an unsaved one. Before saving, it trims name
 * and address and both trims and cuts the phone and website strings. The save runs in a
 * transaction under the MODIFY_USER_COMPANY op log.
 */
package luna.core.bizz.basicdata.user.userdetail;

import java.util.Date;

import luna.core.logic.LogicAbstract;
import luna.util.StrUtil;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpType;

import org.springframework.stereotype.Service;

@Service("iLunaUserCompanyLogic")
public class LunaUserCompanyLogic extends
		LogicAbstract<LunaUserCompany> implements ILunaUserCompanyLogic {

	public LunaUserCompanyLogic() {
		super();
	}

	@Override
	public LunaUserCompany getUserCompanyWithCreateTempIfNull(
			Long userId, Date time) {
		LunaUserCompanyCondition cd = new LunaUserCompanyCondition();
		cd.eqUserId(userId);
		// Looks up a single entity matching the user id.
		LunaUserCompany company = getEntity(cd);

		// The fallback is not persisted; it only gets a creation time and an owner so a later save
		// can store it.
		if (company == null) {
			company = new LunaUserCompany();
			company.setCreatedDate(time);
			company.setUserId(userId);
		}

		return company;
	}

	@LunaOpLog(type = LunaOpType.MODIFY_USER_COMPANY)
	@Override
	public void saveUserCompany(LunaUserCompany userCompany) {
		// Name and address are only trimmed, not cut. Their lengths rely on the bean's 100 and 200
		// checks, which measure the trimmed text.
		userCompany.setName(userCompany.getName().trim());
		userCompany.setAddress(userCompany.getAddress().trim());
		// Limits 10, 20 and 200 go to StrUtil.getStrMax; the columns allow 10, 20 and 200.
		String phoneDistrict = StrUtil.getStrMax(userCompany.getPhoneDistrict().trim(), 10);
		String phoneNumber = StrUtil.getStrMax(userCompany.getPhoneNumber().trim(), 20);
		String webSite = StrUtil.getStrMax(userCompany.getWebSite().trim(), 200);
		userCompany.setPhoneDistrict(phoneDistrict);
		userCompany.setPhoneNumber(phoneNumber);
		userCompany.setWebSite(webSite);
		// Saved only after all setters have run, so the stored row holds the normalized strings.
		saveEntityTX(userCompany);
	}
}
