package luna.core.designpatterns.state;

import java.util.Date;
import java.util.Map;

import luna.core.logic.ILogic;
import luna.util.IValueCaptionEnum;

/**
 * One handle call runs one action on a target. Creation is also passed in as an action.
 */
public interface IStateManager<TARGET extends ITargetWithState,ACTION extends IValueCaptionEnum> extends ILogic<TARGET> {
	/**
	 * 处理
	 * @param target 操作的目标（新增时也要传入实体，便于获得本类型状态处理器）
	 * @param action 动作：新增也是一种动作
	 * @param args 参数
	 * @param time 操作时间
	 */
	void handle(TARGET target, ACTION action, Map<String, Object> args, Date time);
}
