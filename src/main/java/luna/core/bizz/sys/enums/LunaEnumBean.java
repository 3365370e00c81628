/*
 * Gathers a fixed list of enum types and exposes each one's constants as lists, keyed by the
 * enum's simple class name. The constructor registers the classes, and subclasses can add more
 * through getEnumClasses. getEnums builds the map on its first call and caches it on the instance.
 */
package luna.core.bizz.sys.enums;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.bank.BankType;
import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.WebBeanUserSupportNoEntity;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.userdetail.ChinesePlace;
import luna.core.bizz.basicdata.user.userdetail.CompanyArea;
import luna.core.bizz.basicdata.user.userdetail.CompanySize;
import luna.core.bizz.basicdata.user.userdetail.CompanyType;
import luna.core.bizz.basicdata.user.userdetail.EducationState;
import luna.core.bizz.basicdata.user.userdetail.HouseConditionState;
import luna.core.bizz.basicdata.user.userdetail.IncomeGrade;
import luna.core.bizz.basicdata.user.userdetail.JobPosition;
import luna.core.bizz.basicdata.user.userdetail.MarriageState;
import luna.core.bizz.basicdata.user.userdetail.Nationality;
import luna.core.bizz.basicdata.user.userdetail.PeopleRelation;
import luna.core.bizz.basicdata.user.userdetail.Sex;
import luna.core.bizz.basicdata.user.userdetail.SocialRole;
import luna.core.bizz.basicdata.user.userdetail.UserIdStuffType;
import luna.core.bizz.basicdata.user.userdetail.WorkYear;
import luna.util.ArrayUtil;
import luna.util.IValueCaption;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpType;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope gives each lookup a fresh bean, so the cached map is built once per instance.
 */
@Scope("prototype")
@Controller("lunaEnumBean")
public class LunaEnumBean extends WebBeanUserSupportNoEntity<LunaUserBase, ILunaUserLogicBase<LunaUserBase>>{

	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return null;
	}
	
	private Map<String, List<IValueCaption>> _enums;
	
	/**
	 * getEnums reads this list. Classes added after the first getEnums call are not picked up,
	 * because the map is already cached.
	 */
	private List<Class> _enumClasses = new ArrayList<Class>();
	
	@Override
	public ILunaUserLogicBase<LunaUserBase> getUserLogic() {
		return null;
	}
	
	/**
	 * Registration order is lost in the map, which is a HashMap.
	 */
	public LunaEnumBean(){
		getEnumClasses().add(LunaOpResult.class);
		getEnumClasses().add(LunaOpType.class);
		getEnumClasses().add(ChinesePlace.class);
		getEnumClasses().add(CompanyArea.class);
		getEnumClasses().add(CompanySize.class);
		getEnumClasses().add(CompanyType.class);
		getEnumClasses().add(EducationState.class);
		getEnumClasses().add(HouseConditionState.class);
		getEnumClasses().add(IncomeGrade.class);
		getEnumClasses().add(JobPosition.class);
		getEnumClasses().add(MarriageState.class);
		getEnumClasses().add(Nationality.class);
		getEnumClasses().add(PeopleRelation.class);
		getEnumClasses().add(Sex.class);
		getEnumClasses().add(SocialRole.class);
		getEnumClasses().add(UserIdStuffType.class);
		getEnumClasses().add(WorkYear.class);
		getEnumClasses().add(BankType.class);
	}
	
	protected List<Class> getEnumClasses(){
		return _enumClasses;
	}
	

	/**
	 * 暴露系统内的所有 枚举 类型
	 * @return 枚举的映射关系
	 */
	public Map<String, List<IValueCaption>> getEnums(){
		// Stays null until the first call. After that, every call returns the same map.
		if(_enums == null){
			_enums = new HashMap<String, List<IValueCaption>>();
			// Each class becomes one entry. For example, Sex.class is stored under "Sex" with its
			// constants in declaration order, since EnumSet iterates by ordinal. Two classes with
			// the same simple name would overwrite each other.
			for (Class<Enum> e : getEnumClasses()) {
				List<IValueCaption> targetList = ArrayUtil.toList(
						ArrayUtil.toList(EnumSet.allOf(e)));
				_enums.put(e.getSimpleName(), targetList);
			}
		}
		return _enums;
	}
}
