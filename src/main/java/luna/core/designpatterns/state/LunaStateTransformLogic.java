/*
 * Service that saves transition rows and looks them up by reference values. Both queries share
 * setConditionByReferenceValue, which turns the varargs into equality filters on referenceValue1
 * to referenceValue5 by position; the latest lookup adds a descending id order. Saving fills a new
 * entity from the arguments and persists it through the inherited saveEntity.
 */
package luna.core.designpatterns.state;

import java.util.Date;
import java.util.List;

import luna.core.logic.LogicAbstract;

import org.springframework.stereotype.Service;

@Service("iLunaStateTransformLogic")
public class LunaStateTransformLogic extends LogicAbstract<LunaStateTransform> implements ILunaStateTransformLogic {

	@Override
	public List<LunaStateTransform> getItemsByReferenceValue(	Long... referenceValue) {		
		LunaStateTransformCondition cd = new LunaStateTransformCondition();
		setConditionByReferenceValue(cd, referenceValue);
		return getItems(cd);
		
	}

	
	/**
	 * A null entry is skipped and acts as a wildcard, entries past the fifth are ignored, and an
	 * empty array adds no filter so every row matches. Example: (7L, null, 42L) filters
	 * referenceValue1 = 7 and referenceValue3 = 42.
	 */
	private void setConditionByReferenceValue(LunaStateTransformCondition cd,Long... referenceValue){

		if(referenceValue.length>0&&referenceValue[0]!=null)
			cd.eqReferenceValue1(referenceValue[0]);
		if(referenceValue.length>1&&referenceValue[1]!=null)
			cd.eqReferenceValue2(referenceValue[1]);
		if(referenceValue.length>2&&referenceValue[2]!=null)
			cd.eqReferenceValue3(referenceValue[2]);
		if(referenceValue.length>3&&referenceValue[3]!=null)
			cd.eqReferenceValue4(referenceValue[3]);
		if(referenceValue.length>4&&referenceValue[4]!=null)
			cd.eqReferenceValue5(referenceValue[4]);
	}


	/**
	 * 保存状态变迁记录
	 * @param oldState 原状态
	 * @param newState 新状态
	 * @param createdDate 操作时间
	 * @param referenceValue 引用值，最多5个
	 */
	@Override
	public LunaStateTransform saveTransformNoTran(int oldState,int newState,Date createdDate,Long... referenceValue) {
		// Passes an empty remark rather than null, since the remark column is non-nullable.
		return saveTransformNoTran(oldState,newState,createdDate,"",referenceValue);
	}

	@Override
	public LunaStateTransform saveTransformNoTran(int oldState, int newState,	Date createdDate, String remark,Long... referenceValue) {
		LunaStateTransform lunaStateTransform = new LunaStateTransform();
		lunaStateTransform.setCreatedDate(createdDate);
		lunaStateTransform.setOldState(oldState);
		lunaStateTransform.setNewState(newState);
		lunaStateTransform.setRemark(remark);
		// Unlike the query path, entries are copied as given by position; slots with no argument
		// keep the default 0.
		if(referenceValue.length>0)
			lunaStateTransform.setReferenceValue1(referenceValue[0]);
		if(referenceValue.length>1)
			lunaStateTransform.setReferenceValue2(referenceValue[1]);
		if(referenceValue.length>2)
			lunaStateTransform.setReferenceValue3(referenceValue[2]);
		if(referenceValue.length>3)
			lunaStateTransform.setReferenceValue4(referenceValue[3]);
		if(referenceValue.length>4)
			lunaStateTransform.setReferenceValue5(referenceValue[4]);
		return this.saveEntity(lunaStateTransform);
	}

	@Override
	public LunaStateTransform getLatestStateTransform(Long... referenceValue) {
		LunaStateTransformCondition cd = new LunaStateTransformCondition();
		setConditionByReferenceValue(cd, referenceValue);
		// Ordering by id descending puts the highest-id match first, which is what makes the
		// returned row the latest.
		cd.orderByDescLunaStateTransformId();
		return getEntity(cd);
	}
}
