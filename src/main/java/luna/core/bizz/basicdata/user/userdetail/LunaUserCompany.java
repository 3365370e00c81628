/*
 * Maps one user's company details to the LunaUserCompany table. Type, area, size, job position and
 * work year are stored as int columns. Each has an int accessor used by persistence and a
 * @Transient enum accessor that converts through UNDEFINED.getEnum and getValue. Every field
 * starts at "" or an UNDEFINED code, so a new instance already fills the non-null columns. The
 * constructor installs LunaUserCompanyWrapper, whose copy uses the enum accessors.
 */
package luna.core.bizz.basicdata.user.userdetail;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.basicdata.user.EntityWithUserIdUnique;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "LunaUserCompany")
public class LunaUserCompany extends EntityWithUserIdUnique {
	private static final long serialVersionUID = 8778587994688233846L;

	private Long _lunaUserCompanyId;
	/**
	 * Empty-string defaults match the nullable=false string columns below.
	 */
	private String _name = "";
	/**
	 * The codes start at each enum's UNDEFINED value, so the enum getters return UNDEFINED until a
	 * value is set.
	 */
	private int _companyTypeInt = CompanyType.UNDEFINED.getValue();
	private int _companyAreaInt = CompanyArea.UNDEFINED.getValue();
	private int _companySizeInt = CompanySize.UNDEFINED.getValue();
	private int _jobPositionInt = JobPosition.UNDEFINED.getValue();
	private int _workYearInt = WorkYear.UNDEFINED.getValue();
	private String _phoneDistrict = "";
	private String _phoneNumber = "";
	private String _address = "";
	private String _webSite = "";

	public LunaUserCompany() {
		super();

		// The wrapper's copy method sets userId and every field except the id on another instance.
		setEntityWrapper(new LunaUserCompanyWrapper(this));
	}

	@Override
	public String toString() {
		// The labels name the int fields, but the values are captions read through the enum
		// getters.
		return "LunaUserCompany [_address=" + _address
				+ ", _lunaUserCompanyId=" + _lunaUserCompanyId + ", _companyAreaInt="
				+ getCompanyArea().getCaption() + ", _companySizeInt="
				+ getCompanySize().getCaption() + ", _companyTypeInt="
				+ getCompanyType().getCaption() + ", _jobPositionInt="
				+ getJobPosition().getCaption() + ", _name=" + _name
				+ ", _phoneDistrict=" + _phoneDistrict + ", _phoneNumber="
				+ _phoneNumber + ", _webSite=" + _webSite + ", _workYearInt="
				+ getWorkYear().getCaption() + "]";
	}

	/**
	 * Left null on new instances and assigned when the entity is first stored.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "lunaUserCompanyId", unique = true, nullable = false)
	public Long getLunaUserCompanyId() {
		return _lunaUserCompanyId;
	}

	public void setLunaUserCompanyId(Long lunaUserCompanyId) {
		_lunaUserCompanyId = lunaUserCompanyId;
	}

	/**
	 * The 100-character column matches the upper bound in LunaUserCompanyBean.checkCompanyName,
	 * which the logic's trim keeps true on save.
	 */
	@Column(name = "name", nullable = false, length = 100)
	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	@Column(name = "companyTypeInt", nullable = false)
	public int getCompanyTypeInt() {
		return _companyTypeInt;
	}

	public void setCompanyTypeInt(int companyTypeInt) {
		_companyTypeInt = companyTypeInt;
	}

	@Transient
	public CompanyType getCompanyType() {
		// The stored int code is turned back into its enum by asking the UNDEFINED constant.
		return CompanyType.UNDEFINED.getEnum(getCompanyTypeInt());
	}

	public void setCompanyType(CompanyType companyType) {
		// Stores only the enum's int code. A null argument throws NullPointerException on
		// getValue.
		setCompanyTypeInt(companyType.getValue());
	}

	@Column(name = "companyAreaInt", nullable = false)
	public int getCompanyAreaInt() {
		return _companyAreaInt;
	}

	public void setCompanyAreaInt(int companyAreaInt) {
		_companyAreaInt = companyAreaInt;
	}

	@Transient
	public CompanyArea getCompanyArea() {
		return CompanyArea.UNDEFINED.getEnum(getCompanyAreaInt());
	}

	public void setCompanyArea(CompanyArea companyArea) {
		setCompanyAreaInt(companyArea.getValue());
	}

	@Column(name = "companySizeInt", nullable = false)
	public int getCompanySizeInt() {
		return _companySizeInt;
	}

	public void setCompanySizeInt(int companySizeInt) {
		_companySizeInt = companySizeInt;
	}

	@Transient
	public CompanySize getCompanySize() {
		return CompanySize.UNDEFINED.getEnum(getCompanySizeInt());
	}

	public void setCompanySize(CompanySize companySize) {
		setCompanySizeInt(companySize.getValue());
	}

	@Column(name = "jobPositionInt", nullable = false)
	public int getJobPositionInt() {
		return _jobPositionInt;
	}

	public void setJobPositionInt(int jobPositionInt) {
		_jobPositionInt = jobPositionInt;
	}

	@Transient
	public JobPosition getJobPosition() {
		return JobPosition.UNDEFINED.getEnum(getJobPositionInt());
	}

	/**
	 * An overload of setJobPositionInt that takes the enum; the wrapper copies the job position
	 * through it.
	 */
	public void setJobPositionInt(JobPosition jobPosition) {
		setJobPositionInt(jobPosition.getValue());
	}

	@Column(name = "workYearInt", nullable = false)
	public int getWorkYearInt() {
		return _workYearInt;
	}

	public void setWorkYearInt(int workYearInt) {
		_workYearInt = workYearInt;
	}

	@Transient
	public WorkYear getWorkYear() {
		return WorkYear.UNDEFINED.getEnum(getWorkYearInt());
	}

	public void setWorkYear(WorkYear workYear) {
		setWorkYearInt(workYear.getValue());
	}

	/**
	 * saveUserCompany cuts the value to the column's 10 chars with getStrMax.
	 */
	@Column(name = "phoneDistrict", nullable = false, length = 10)
	public String getPhoneDistrict() {
		return _phoneDistrict;
	}

	public void setPhoneDistrict(String phoneDistrict) {
		_phoneDistrict = phoneDistrict;
	}

	/**
	 * saveUserCompany cuts the value to the column's 20 chars with getStrMax.
	 */
	@Column(name = "phoneNumber", nullable = false, length = 20)
	public String getPhoneNumber() {
		return _phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		_phoneNumber = phoneNumber;
	}

	/**
	 * The 200-character column matches the upper bound in the bean's checkAddress. The logic trims
	 * the value before saving, and the check measures the trimmed length.
	 */
	@Column(name = "address", nullable = false, length = 200)
	public String getAddress() {
		return _address;
	}

	public void setAddress(String address) {
		_address = address;
	}

	/**
	 * The bean checks only name and address, so the website's fit to 200 chars rests on the
	 * logic's cut at save time.
	 */
	@Column(name = "webSite", nullable = false, length = 200)
	public String getWebSite() {
		return _webSite;
	}

	public void setWebSite(String webSite) {
		_webSite = webSite;
	}
}
