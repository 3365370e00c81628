package luna.core.designpatterns.state;

import java.util.Date;
import java.util.Map;

import luna.core.logic.ILogic;
import luna.util.IValueCaptionEnum;

/**
 * 状态处理器基础接口
 */
public interface IStateHandler<TARGET extends ITargetWithState,STATE extends IValueCaptionEnum,ACTION extends IValueCaptionEnum> extends ILogic<TARGET> {
	/**
	 * 获得当前状态
	 */
	STATE getCurrentState();
	/**
	 * 获得当前操作
	 */
	ACTION getActionEnum() ;
	/**
	 * 处理方法（this,target, args, time）
	 * @param target 处理目标（当前对象必须是在个目标上动作的）
	 * @param args 参数
	 * @param time 时间参数
	 */
	void handleTX(TARGET target, Map<String, Object> args, Date time);
}
