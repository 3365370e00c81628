/*
 * A JPA entity holding one user's personal profile: name, identity number, birth date, home place,
 * family, housing, contact and income data. Each row is tied to a user id through
 * EntityWithUserIdUnique. Mapping annotations sit on the getters, so the persistence provider
 * reads and writes state through these property accessors. Each coded attribute is stored as an
 * int column and paired with a @Transient accessor that turns the int into an enum or place name
 * for display. Where a typed setter exists, it turns the enum back into its int. String fields
 * start empty and numbers start at zero or the UNDEFINED value, so a freshly built instance
 * already fills every non-null column. The constructor attaches a LunaUserDetailWrapper that
 * derives display values from the identity number.
 */
package luna.core.bizz.basicdata.user.userdetail;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.basicdata.user.EntityWithUserIdUnique;
import luna.util.DateUtil;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name="LunaUserDetail")
public class LunaUserDetail extends EntityWithUserIdUnique {
    private static final long serialVersionUID = -5119518748219577125L;

    /**
     * Primary key, generated with the AUTO strategy, so it stays null on a new instance until the
     * provider assigns it on first save.
     */
    private Long _lunaUserDetailId;

    /**
     * The empty-string defaults on text fields let a new instance meet the nullable=false columns
     * without any setter being called; realName is the only text column declared nullable.
     */
    private String _realName = "";

    private String _idNumber = "";

    /**
     * Holds the int value of a UserIdStuffType; getIdType and setIdType convert, and the UNDEFINED
     * default keeps the non-null column filled.
     */
    private int _idTypeInt = UserIdStuffType.UNDEFINED.getValue();

    private int _sexInt = Sex.UNDEFINED.getValue();

    private int _nationalityInt = Nationality.UNDEFINED.getValue();

    /**
     * Birth date kept as the long produced by DateUtil.getDateLong; 0 is the unset default, and
     * getBirthDate converts it back through DateUtil.getDate.
     */
    private Long _birthDateLong = 0L;

    /**
     * Province and city are plain int codes with no typed setter; getNativeProvince and
     * getNativeCity resolve them to names through ChinesePlace, and 0 is the default until one is
     * chosen.
     */
    private int _nativeProvinceInt = 0;

    private int _nativeCityInt = 0;

    private int _marriageInt = MarriageState.UNDEFINED.getValue();

    private int _kidCount = 0;

    private int _eduBackgroundInt = EducationState.UNDEFINED.getValue();

    private int _houseConditionInt = HouseConditionState.UNDEFINED.getValue();

    private String _houseAddress = "";

    private String _zip = "";

    private String _currentAddress = "";

    private String _phoneDistrict = "";

    private String _phoneNumber = "";

    private int _incomeGradeInt = IncomeGrade.UNDEFINED.getValue();

    private int _socialRoleInt = SocialRole.UNDEFINED.getValue();

    private String _socialInssanceCode = "";

    private String _msn = "";

    private String _qq = "";

    private String _ww = "";

    /**
     * Three general-purpose Long slots mapped to non-null columns, defaulting to 0 so new rows
     * insert without extra setup.
     */
    private Long _reference1 = 0L;

    private Long _reference2 = 0L;

    private Long _reference3 = 0L;

    /**
     * Binds a wrapper to this instance so wrapper helpers such as getBirthDayFromIdNumber,
     * getIdNumberD and getIdNumberN can derive display values from this entity's identity number.
     */
    public LunaUserDetail(){
        setEntityWrapper(new LunaUserDetailWrapper(this));
    }



    /**
     * Coded fields are printed as captions through their enum getters and native places as
     * resolved names, except the sex code, which is printed as its raw int. The output includes
     * the identity number and all contact fields exactly as stored.
     */
    @Override
    public String toString() {
        return "LunaUserDetail [_birthDateLong=" + _birthDateLong + ", _lunaUserDetailId=" + _lunaUserDetailId + ", _reference1=" + _reference1 + ", _reference2=" + _reference2
               + ", _reference3=" + _reference3 + ", _currentAddress=" + _currentAddress + ", _eduBackgroundInt=" + getEduBackground().getCaption() + ", _houseAddress=" + _houseAddress
               + ", _houseConditionInt=" + getHouseCondition().getCaption() + ", _idNumber=" + _idNumber + ", _idTypeInt=" + getIdType().getCaption() + ", _incomeGradeInt="
               + getIncomeGrade().getCaption() + ", _kidCount=" + _kidCount + ", _marriageInt=" + getMarriage().getCaption() + ", _msn=" + _msn + ", _nationalityInt="
               + getNationality().getCaption() + ", _nativeCityInt=" + getNativeCity() + ", _nativeProvinceInt=" + getNativeProvince() + ", _phoneDistrict=" + _phoneDistrict
               + ", _phoneNumber=" + _phoneNumber + ", _qq=" + _qq + ", _realName=" + _realName + ", _sexInt=" + _sexInt + ", _socialInssanceCode=" + _socialInssanceCode
               + ", _socialRoleInt=" + getSocialRole().getCaption() + ", _userId=" + getUserId() + ", _ww=" + _ww + ", _zip=" + _zip + "]";
    }

    @Column(name="reference3", nullable=false )
    public Long getReference3() {
        return _reference3;
    }

    public void setReference3(Long reference3) {
        this._reference3 = reference3;
    }

    @Column(name="reference2", nullable=false )
    public Long getReference2() {
        return _reference2;
    }

    public void setReference2(Long reference2) {
        this._reference2 = reference2;
    }

    @Column(name="reference1", nullable=false )
    public Long getReference1() {
        return _reference1;
    }

    public void setReference1(Long reference1) {
        this._reference1 = reference1;
    }

    @Id @GeneratedValue(strategy=GenerationType.AUTO)
    @Column(name="lunaUserDetailId", unique=true, nullable=false )
    public Long getLunaUserDetailId() {
        return _lunaUserDetailId;
    }

    public void setLunaUserDetailId(Long lunaUserDetailId) {
        this._lunaUserDetailId = lunaUserDetailId;
    }

    @Column(name="realName", nullable=true, length=50, updatable=false, insertable=false )
    public String getRealName() {
        return _realName;
    }

    public void setRealName(String realName) {
        this._realName = realName;
    }

    /**
     * Capped at 50 characters by the column. The wrapper reads this value to build a birthday
     * string, a masked form and the last 4 characters, so its format affects those views.
     */
    @Column(name="idNumber", nullable=false, length=50 )
    public String getIdNumber() {
        return _idNumber;
    }

    public void setIdNumber(String idNumber) {
        this._idNumber = idNumber;
    }

    @Column(name="idTypeInt", nullable=false )
    public int getIdTypeInt() {
        return _idTypeInt;
    }

    public void setIdTypeInt(int idTypeInt) {
        this._idTypeInt = idTypeInt;
    }

    /**
     * The lookup goes through the UNDEFINED constant, which only serves as the receiver for the
     * enum's getEnum method; the result depends only on the stored int.
     */
    @Transient
    public UserIdStuffType getIdType() {
        return UserIdStuffType.UNDEFINED.getEnum(getIdTypeInt());
    }

    /**
     * Stores only the enum's int value; a null argument throws NullPointerException when getValue
     * is called.
     */
    public void setIdType(UserIdStuffType idType) {
        this.setIdTypeInt(idType.getValue());
    }

    @Column(name="sexInt", nullable=false )
    public int getSexInt() {
        return _sexInt;
    }

    public void setSexInt(int sexInt) {
        this._sexInt = sexInt;
    }

    /**
     * Same int-to-enum pattern as getIdType, using the Sex enum's lookup on the stored sexInt.
     */
    @Transient
    public Sex getSex() {
        return Sex.UNDEFINED.getEnum(getSexInt());
    }

    public void setSex(Sex sex) {
        this.setSexInt(sex.getValue());
    }

    @Column(name="nationalityInt", nullable=false )
    public int getNationalityInt() {
        return _nationalityInt;
    }

    public void setNationalityInt(int nationalityInt) {
        this._nationalityInt = nationalityInt;
    }

    @Transient
    public Nationality getNationality() {
        return Nationality.UNDEFINED.getEnum(getNationalityInt());
    }

    /**
     * An overload of setNationalityInt that takes the enum instead of the raw int and stores
     * nationality.getValue(); as with the other enum setters, null throws NullPointerException.
     */
    public void setNationalityInt(Nationality nationality) {
        this.setNationalityInt(nationality.getValue());
    }

    @Column(name="birthDateLong", nullable=false )
    public Long getBirthDateLong() {
        return _birthDateLong;
    }

    public void setBirthDateLong(Long birthDateLong) {
        this._birthDateLong = birthDateLong;
    }

    /**
     * A transient view: DateUtil.getDate turns the stored long into a Date, and the default 0 is
     * passed through as is.
     */
    @Transient
    public Date getBirthDate() {
        return DateUtil.getDate(getBirthDateLong());
    }

    /**
     * Converts through DateUtil.getDateLong so the stored column and getBirthDate use the same
     * long representation.
     */
    public void setBirthDate(Date birthDate) {
        this.setBirthDateLong(DateUtil.getDateLong(birthDate));
    }

    @Column(name="nativeProvinceInt", nullable=false )
    public int getNativeProvinceInt() {
        return _nativeProvinceInt;
    }

    public void setNativeProvinceInt(int nativeProvinceInt) {
        this._nativeProvinceInt = nativeProvinceInt;
    }

    /**
     * The name lookup uses ChinesePlace.UNDEFINED as receiver; with the default code 0, the lookup
     * receives 0 until a province is set.
     */
    @Transient
    public String getNativeProvince() {
        return ChinesePlace.UNDEFINED.getPlaceName(getNativeProvinceInt());
    }

    @Column(name="nativeCityInt", nullable=false )
    public int getNativeCityInt() {
        return _nativeCityInt;
    }

    /**
     * Resolved by the same getPlaceName call as the province, so both codes go through one lookup.
     */
    @Transient
    public String getNativeCity() {
        return ChinesePlace.UNDEFINED.getPlaceName(getNativeCityInt());
    }

    public void setNativeCityInt(int nativeCityInt) {
        this._nativeCityInt = nativeCityInt;
    }

    // 婚姻
    @Column(name="marriageInt", nullable=false )
    public int getMarriageInt() {
        return _marriageInt;
    }

    public void setMarriageInt(int marriageInt) {
        this._marriageInt = marriageInt;
    }

    @Transient
    public MarriageState getMarriage() {
        return MarriageState.UNDEFINED.getEnum(getMarriageInt());
    }

    /**
     * An enum overload of setMarriageInt; there is no setMarriage, so callers holding a
     * MarriageState pass it here.
     */
    public void setMarriageInt(MarriageState marriage) {
        this.setMarriageInt(marriage.getValue());
    }

    // 孩子数
    @Column(name="kidCount", nullable=false )
    public int getKidCount() {
        return _kidCount;
    }

    public void setKidCount(int kidCount) {
        this._kidCount = kidCount;
    }

    // 教育背景
    @Column(name="eduBackgroundInt", nullable=false )
    public int getEduBackgroundInt() {
        return _eduBackgroundInt;
    }

    public void setEduBackgroundInt(int eduBackgroundInt) {
        this._eduBackgroundInt = eduBackgroundInt;
    }

    /**
     * Converts the stored eduBackgroundInt to an EducationState; setEduBackground below writes the
     * enum's int back.
     */
    @Transient
    public EducationState getEduBackground() {
        return EducationState.UNDEFINED.getEnum(getEduBackgroundInt());
    }

    public void setEduBackground(EducationState educationState) {
        this.setEduBackgroundInt(educationState.getValue());
    }

    // 房产情况
    @Column(name="houseConditionInt", nullable=false )
    public int getHouseConditionInt() {
        return _houseConditionInt;
    }

    public void setHouseConditionInt(int houseConditionInt) {
        this._houseConditionInt = houseConditionInt;
    }

    @Transient
    public HouseConditionState getHouseCondition() {
        return HouseConditionState.UNDEFINED.getEnum(getHouseConditionInt());
    }

    public void setHouseCondition(HouseConditionState houseConditionState) {
        this.setHouseConditionInt(houseConditionState.getValue());
    }

    // 房地址
    @Column(name="houseAddress", nullable=false, length=200 )
    public String getHouseAddress() {
        return _houseAddress;
    }

    public void setHouseAddress(String houseAddress) {
        this._houseAddress = houseAddress;
    }

    // 邮编
    @Column(name="zip", nullable=false, length=10 )
    public String getZip() {
        return _zip;
    }

    public void setZip(String zip) {
        this._zip = zip;
    }

    // 当前地址
    @Column(name="currentAddress", nullable=false, length=200 )
    public String getCurrentAddress() {
        return _currentAddress;
    }

    public void setCurrentAddress(String currentAddress) {
        this._currentAddress = currentAddress;
    }

    // 电话区号
    @Column(name="phoneDistrict", nullable=false, length=10 )
    public String getPhoneDistrict() {
        return _phoneDistrict;
    }

    public void setPhoneDistrict(String phoneDistrict) {
        this._phoneDistrict = phoneDistrict;
    }

    // 电话号码
    @Column(name="phoneNumber", nullable=false, length=20 )
    public String getPhoneNumber() {
        return _phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this._phoneNumber = phoneNumber;
    }

    // 收入水平
    @Column(name="incomeGradeInt", nullable=false )
    public int getIncomeGradeInt() {
        return _incomeGradeInt;
    }

    public void setIncomeGradeInt(int incomeGradeInt) {
        this._incomeGradeInt = incomeGradeInt;
    }

    @Transient
    public IncomeGrade getIncomeGrade() {
        return IncomeGrade.UNDEFINED.getEnum(getIncomeGradeInt());
    }

    /**
     * An enum overload of setIncomeGradeInt that stores incomeGrade.getValue(); there is no
     * setIncomeGrade.
     */
    public void setIncomeGradeInt(IncomeGrade incomeGrade) {
        this.setIncomeGradeInt(incomeGrade.getValue());
    }

    // 社会角色
    @Column(name="socialRoleInt", nullable=false )
    public int getSocialRoleInt() {
        return _socialRoleInt;
    }

    public void setSocialRoleInt(int socialRoleInt) {
        this._socialRoleInt = socialRoleInt;
    }

    /**
     * Converts socialRoleInt to a SocialRole; toString prints its caption through this getter.
     */
    @Transient
    public SocialRole getSocialRole() {
        return SocialRole.UNDEFINED.getEnum(getSocialRoleInt());
    }

    public void setSocialRole(SocialRole socialRole) {
        this.setSocialRoleInt(socialRole.getValue());
    }

    // 社会保健代码
    @Column(name="socialInssanceCode", nullable=false, length=30 )
    public String getSocialInssanceCode() {
        return _socialInssanceCode;
    }

    public void setSocialInssanceCode(String socialInssanceCode) {
        this._socialInssanceCode = socialInssanceCode;
    }

    // MSN
    @Column(name="msn", nullable=false, length=50 )
    public String getMsn() {
        return _msn;
    }

    public void setMsn(String msn) {
        this._msn = msn;
    }

    // QQ
    @Column(name="qq", nullable=false, length=30 )
    public String getQq() {
        return _qq;
    }

    public void setQq(String qq) {
        this._qq = qq;
    }

    /**
     * Non-null with length 50; the empty-string default keeps new rows valid when no value is
     * given.
     */
    @Column(name="ww", nullable=false, length=50 )
    public String getWw() {
        return _ww;
    }

    public void setWw(String ww) {
        this._ww = ww;
    }


}
