/*
 * Template for one action applied to targets in one state. A subclass configures the handler's
 * current state, action and next state through the setters, and handleTX runs handleInner: it
 * rejects a target whose state differs from the configured current state, computes the next state,
 * calls the before hook, and only when the state changes saves the target and writes a
 * LunaStateTransform row, then calls the after hook. The configured states live in instance fields
 * shared by every call on the handler.
 */
package luna.core.designpatterns.state;

import java.util.Date;
import java.util.Map;

import luna.core.exception.LunaLogicException;
import luna.core.logic.LogicAbstract;
import luna.util.IValueCaptionEnum;
import luna.util.state.StatePatternTargetDataType;

/**
 * 状态处理器
 */
public abstract class StateHandlerAbtract<TARGET extends ITargetWithState , STATE extends IValueCaptionEnum, ACTION extends IValueCaptionEnum>
 extends LogicAbstract<TARGET>  implements IStateHandler<TARGET,STATE,ACTION>{

	/**当前动作*/
	private ACTION _actionEnum;
	/**当前状态*/
	private STATE _currentState;
	/**下一个状态*/
	private STATE _nextState;

	@Override
	public ACTION getActionEnum() {
		return _actionEnum;
	}

	protected void setActionEnum(ACTION actionEnum) {
		this._actionEnum = actionEnum;
	}
	
	@Override
	public  STATE getCurrentState() {
		return _currentState;
	}
	
	protected void setCurrentState(STATE currentState) {
		this._currentState = currentState;
	}
	
	public  STATE getNextState() {
		return _nextState;
	}
	
	/**
	 * 获取下一个状态（源状态操作动作后得到的状态）
	 */
	protected STATE getNextState(TARGET target, Map<String, Object> args, Date time){
		// The default ignores the target and arguments and returns the configured next state;
		// override to derive it per call.
		return getNextState();
	};
	
	public void setNextState(STATE nextState) {
		this._nextState = nextState;
	}

	/** Runs inside a transaction woven in by TXAspect. */
	@Override
	public void handleTX(TARGET target, Map<String, Object> args, Date time) {
		this.handleInner(target, args, time);
	}

	protected void handleInner(TARGET target,  Map<String, Object> args,  Date time) {
		// Unchecked cast, since ITargetWithState is used here without its type argument.
		STATE oldState = (STATE)target.getStateEnum();
		checkState(oldState);
		STATE newState = getNextState(target,args,time);

		extraHandleBefore( target, args,  time, oldState, newState);
		// States are compared by reference, so a changed state must be a different object; when
		// they are the same, nothing is saved or logged but both hooks still run.
		if(oldState!=newState){
			modifyNewState(target, args, newState, time);  //修改状态
			savePlanStateTransform( target, args,  time, oldState, newState);
		}
		extraHandleAfter(target, args,  time, oldState, newState);
	}

	/**
	 * 检查目标的状态是否与当前处理器要求的状态相同（注意：这个不是得到动作后的状态做对比，这里是目标的状态与当前操作关注状态对比）
	 *  这里没比较oldState和newState大小
	 */
	private void checkState(STATE oldState) {
		if(oldState!=getCurrentState())
			throw new LunaLogicException("目标对象的状态与处理器要求当前状态不符合，oldState="+oldState.getCaption()+"，currentState="+getCurrentState().getCaption());
	}

	/**
	 * 记录状态变迁记录
	 * @param target
	 * @param time
	 * @param oldState
	 * @param newState
	 */
	protected void savePlanStateTransform(TARGET target,Map<String, Object> args, Date time,STATE oldState,STATE newState) {
		// Example: for a target with id 15, user 3 and a type whose value is 2, the row gets
		// referenceValue1 = 2, referenceValue2 = 15 and referenceValue3 = 3.
		Long stateType= (long)getStateManageType().getValue();//状态管理类型编号
		ILunaStateTransformLogic stateTransformLogic = getService(ILunaStateTransformLogic.class);
		// getCurrentState equals the target's old state here because checkState already passed.
		stateTransformLogic.saveTransformNoTran(getCurrentState().getValue(), newState.getValue(), time,getStateTransferNoate(args), stateType,target.getId(),getUserId(args));
	}

	/** 状态变迁的类型*/
	protected abstract  StatePatternTargetDataType getStateManageType() ;

	/** 状态变迁的操作人*/
	protected abstract Long getUserId(Map<String, Object> args) ;
	/**
	 * 创建流程状态变迁说明
	 * @param args 
	 */
	protected  String getStateTransferNoate(Map<String, Object> args) {
		return "";
	}

	/**
	 * 直接修改状态
	  * 如果本方法不合适，可由继承类修改
	 * @param target
	 * @param newState
	 */
	protected void modifyNewState(TARGET target, Map<String, Object> args, STATE newState, Date time) {
		target.setStateEnum( newState);
		saveEntity(target);
	}

	/**
	 * 状态处理之前的操作
	 * @param target 处理目标
	 * @param time 当前时间
	 * @param oldState 旧状态
	 * @param newState 新状态
	 */
	protected void extraHandleBefore(TARGET target,Map<String, Object> args, Date time, STATE oldState, STATE newState) {
	}

	/**
	 * 状态处理之后的操作
	 * @param target 处理目标
	 * @param time 当前时间
	 * @param oldState 旧状态
	 * @param newState 新状态
	 */
	protected void extraHandleAfter(TARGET target, Map<String, Object> args, Date time, STATE oldState, STATE newState) {
	}
}
