/*
 * Walks the personal-data pages for one logged-in user: details, company, contact persons and a
 * house. Each save or remove goes through its own fresh UI bean. A further fresh bean then reads
 * the stored value back, so each check covers what was persisted, not what the bean holds.
 */
package cylavan.core.user.detail;

import luna.core.bizz.basicdata.user.house.LunaHouseBean;
import luna.core.bizz.basicdata.user.userdetail.LunaContactPerson;
import luna.core.bizz.basicdata.user.userdetail.LunaContactPersonBean;
import luna.core.bizz.basicdata.user.userdetail.LunaUserCompanyBean;
import luna.core.bizz.basicdata.user.userdetail.LunaUserDetailBean;

import org.junit.Assert;
import org.junit.Test;

import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;

public class PersonalDataTest extends TestCaseCylaVanBase {

	@Test
	public void saveDetailCompanyContactsAndHouse() {
		CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUser();

		LunaUserDetailBean detail = getUiBean(LunaUserDetailBean.class);
		detail.getLoginUserDetail().setQq("123456789");
		detail.getLoginUserDetail().setCurrentAddress("深圳市福田区");
		// Only QQ and current address are set, and the save reports saveUserDetailOK.
		detail.saveUserDetail();
		Assert.assertEquals("saveUserDetailOK", detail.getNotify());
		Assert.assertEquals("123456789", getUiBean(LunaUserDetailBean.class).getLoginUserDetail().getQq());

		LunaUserCompanyBean company = getUiBean(LunaUserCompanyBean.class);
		company.getUserCompany().setName("abc");
		company.saveUserCompany();
		// A three-letter company name is refused with saveCompanyNameError.
		Assert.assertEquals("saveCompanyNameError", company.getNotify());
		// A new bean replaces the one that holds the refused input before the valid save.
		company = getUiBean(LunaUserCompanyBean.class);
		company.getUserCompany().setName("深圳某某公司");
		company.getUserCompany().setAddress("深圳市南山区");
		company.getUserCompany().setPhoneNumber("13912341234");
		company.saveUserCompany();
		Assert.assertEquals("saveUserCompanyOK", company.getNotify());
		// Each read-back uses a fresh bean loaded from storage.
		Assert.assertEquals("深圳某某公司", getUiBean(LunaUserCompanyBean.class).getUserCompany().getName());
		Assert.assertEquals("13912341234", getUiBean(LunaUserCompanyBean.class).getUserCompany().getPhoneNumber());

		LunaContactPersonBean contact = getUiBean(LunaContactPersonBean.class);
		contact.getContactPerson().setName("王五");
		contact.getContactPerson().setPhone("123");
		contact.saveContactPerson();
		// With the name set and the three-digit phone 123, the save is refused with this notify.
		Assert.assertEquals("contactPersonNameNullBadPhone", contact.getNotify());
		contact = getUiBean(LunaContactPersonBean.class);
		contact.getContactPerson().setName("王五");
		contact.getContactPerson().setPhone("13912341234");
		contact.saveContactPerson();
		Assert.assertEquals("saveContactPersonOK", contact.getNotify());
		// The contact just saved is the first one listed. Its id is reused for both remove calls
		// below.
		LunaContactPerson saved = getUiBean(LunaContactPersonBean.class).getContactPersons().get(0);
		contact = getUiBean(LunaContactPersonBean.class);
		// removeContactPerson takes the id from the contactPersonId parameter.
		contact.getParams().put("contactPersonId", saved.getId());
		contact.removeContactPerson();
		Assert.assertEquals("removeContactPersonOK", contact.getNotify());
		// The list is empty, so the first remove deleted the only contact.
		Assert.assertTrue(getUiBean(LunaContactPersonBean.class).getContactPersons().isEmpty());
		// a repeated click finds nothing left to remove
		contact = getUiBean(LunaContactPersonBean.class);
		contact.getParams().put("contactPersonId", saved.getId());
		contact.removeContactPerson();
		// Removing an id that no longer exists still reports removeContactPersonOK, so the remove
		// does not fail on a missing row.
		Assert.assertEquals("removeContactPersonOK", contact.getNotify());

		LunaHouseBean house = getUiBean(LunaHouseBean.class);
		// The owner is set explicitly on the house entity before saving.
		house.getEntity().setUserId(user.getId());
		house.getEntity().setAddress("深圳市罗湖区");
		house.saveEntity();
		// saveEntity reports entityModifyfalse for this new house.
		Assert.assertEquals("entityModifyfalse", house.getNotify());
		// The house page of a fresh bean now lists one house.
		Assert.assertEquals(1, getUiBean(LunaHouseBean.class).getPage().getItems().size());
	}
}
