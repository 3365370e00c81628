/*
 * Copies a LunaUserCompany's data onto another instance after the base EntityWrapper copy. The
 * enum fields go through the typed accessors, so each copied code passes through getEnum and
 * getValue.
 */
package luna.core.bizz.basicdata.user.userdetail;

import luna.data.EntityWrapper;

public class LunaUserCompanyWrapper extends EntityWrapper<LunaUserCompany> {
	private static final long serialVersionUID = 4770890500289182829L;

	public LunaUserCompanyWrapper(LunaUserCompany entity) {
		super(entity);
	}

	@Override
	public void copy(LunaUserCompany src, LunaUserCompany dist) {
		super.copy(src, dist);

		dist.setUserId(src.getUserId());
		dist.setName(src.getName());
		dist.setCompanyType(src.getCompanyType());
		dist.setCompanyArea(src.getCompanyArea());
		dist.setCompanySize(src.getCompanySize());
		dist.setJobPositionInt(src.getJobPosition());
		dist.setWorkYear(src.getWorkYear());
		dist.setPhoneDistrict(src.getPhoneDistrict());
		dist.setPhoneNumber(src.getPhoneNumber());
		dist.setAddress(src.getAddress());
		dist.setWebSite(src.getWebSite());
	}
}
