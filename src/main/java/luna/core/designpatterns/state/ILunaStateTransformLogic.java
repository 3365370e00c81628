/*
 * Contract for saving and reading state transition records keyed by up to five Long reference
 * values, where the position of each vararg selects the reference column it matches.
 */
package luna.core.designpatterns.state;

import java.util.Date;
import java.util.List;

import luna.core.logic.ILogic;

public interface ILunaStateTransformLogic extends ILogic<LunaStateTransform> {

	List<LunaStateTransform> getItemsByReferenceValue(Long... referenceValue);

	LunaStateTransform saveTransformNoTran(int oldState, int newState,Date createdDate, Long... referenceValue);

	LunaStateTransform saveTransformNoTran(int oldState, int newState, Date createdDate, String remark,Long... referenceValue);

	LunaStateTransform getLatestStateTransform(Long... referenceValue);

}
