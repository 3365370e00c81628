/*
 * Routes actions on stateful targets to state handler beans and rebuilds a target's state history
 * from stored transform records. handle builds a key from the caption of the target's current
 * state and the action caption, looks up the matching handler and calls its handleTX. The
 * key-to-handler map is built once, on first use, from Spring beans of the handler interface the
 * subclass supplies, and every later lookup shares it. getTransformStateHistory sorts transform
 * records and follows them into a chain of states.
 */
package luna.core.designpatterns.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.core.LunaApp;
import luna.core.exception.LunaStatePatternException;
import luna.core.logic.LogicAbstract;
import luna.util.IValueCaptionEnum;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 状态的实际处理类，比如小车中安全带的状态：解开——>拉出—->扣好——->解开
 * 
 */
public abstract class StateManagerAbstract<TARGET extends ITargetWithState, STATE extends IValueCaptionEnum, ACTION extends IValueCaptionEnum>
		extends LogicAbstract<TARGET> implements IStateManager<TARGET, ACTION>
{
	private Log _logger = LogFactory.getLog(getClass());

	/**
	 * Subclasses return any constant of their state enum. In the shown code it serves only as the
	 * receiver of getEnum, which turns stored integer states back into STATE values.
	 */
	protected abstract STATE getAStateEnum();
	
	/**
	 * If no handler matches, getHandler throws LunaStatePatternException, so nothing runs for an
	 * unconfigured state/action pair.
	 */
	public void handle(TARGET target, ACTION actionEnum,
			Map<String, Object> args, Date time)
	{
		IStateHandler handler = getHandler(target, actionEnum, args, time);
		handler.handleTX(target, args, time);
	}

	protected IStateHandler getHandler(TARGET target, ACTION actionEnum,
			Map<String, Object> args, Date time)
	{
		// The target's state is cast to STATE and formatted exactly as in getHandlers, so a lookup
		// matches only a handler registered for that same state and action.
		String handlerKey = getHandlerKey((STATE) target.getStateEnum(),
				actionEnum.getCaption());
		IStateHandler handler = getHandler(handlerKey);
		if (handler != null)
		{
			return handler;
		}
		throw new LunaStatePatternException("没有配置的处理器："
				+ "handlerKey=" + handlerKey					
				+ "，可能的原因是："
				+ "1. 目标处理器没有实现getCurrentCategoryStateHandlerClass()返回的接口；"
				+ "2. 当前是非法的状态转换。" + "target=" + target.toString() + "；"
				+"3. 目标处理器没有添加@Service注解");
	}

	/**
	 * Returns null instead of throwing when the key is absent, so the caller decides how to report
	 * the missing handler.
	 */
	private IStateHandler getHandler(String handlerKey)
	{
		if (getHandlers().containsKey(handlerKey))
		{
			return getHandlers().get(handlerKey);
		}
		return null;
	}

	/**
	 * Example: a state caption Open and an action caption Pull give the key "Open -> Pull".
	 * Registration and lookup both depend on this format.
	 */
	protected String getHandlerKey(STATE stateEnum, String actionCaption)
	{
		return String.format("%1$s -> %2$s", stateEnum.getCaption(),
				actionCaption);
	}


	
	/**
	 * Subclasses supply the interface whose Spring beans are collected as handlers. A bean that
	 * does not implement it is never found by a lookup.
	 */
	protected abstract <T extends IStateHandler> Class<T> getStateHandlerInterfaceClass();

	/**
	 * Filled on the first call to getHandlers and then reused for all lookups.
	 */
	private Map<String, IStateHandler> _handlers;

	/**
	 * Synchronized so that concurrent first calls build the map only once. Each handler must
	 * report a non-null current state and a non-null action, or LunaStatePatternException is
	 * thrown while the map is being built. When two handlers share a key, the one put later
	 * replaces the earlier one, and the warning about it is logged only when debug logging is
	 * enabled.
	 */
	private synchronized Map<String, IStateHandler> getHandlers()
	{
		if (_handlers == null)
		{
			_handlers = new HashMap<String, IStateHandler>();
			Map<String, IStateHandler> handlerMap = LunaApp.SINGLETON
					.getSpringContext().getBeansOfType(
							getStateHandlerInterfaceClass());
			for (IStateHandler h : handlerMap.values())
			{
				if (h.getCurrentState() == null)
				{
					throw new LunaStatePatternException(
							"The current state is null, state handler = " + h.getClass());
				}
				if (h.getActionEnum() == null)
				{
					throw new LunaStatePatternException(
							"The action enum is null, state handler = " + h.getClass());
				}
				String handlerKey = getHandlerKey((STATE) h.getCurrentState(), h
						.getActionEnum().getCaption());
				
				//检查是否错误地使用了相同的Key覆盖了
				if (_logger.isDebugEnabled() && _handlers.containsKey(handlerKey))
				{
					IStateHandler handlerToBeReplaced = _handlers.get(handlerKey);
					_logger.warn("--------------> 存在两个处理器使用相同的关键修handlerKey="
							+ handlerKey + ",  处理器" + handlerToBeReplaced.getClass() + "将被处理器" + h.getClass() + "所覆盖。");
				}
				_handlers.put(handlerKey, h);
			}
		}
		return _handlers;
	}

	private void sortByCreatedDate(List<LunaStateTransform> transformData)
	{
		// Sorts the caller's own list in place, in ascending order of transform id.
		Collections.sort(transformData, new Comparator<LunaStateTransform>()
		{

			public int compare(LunaStateTransform data1, LunaStateTransform data2)
			{

				return data1.getLunaStateTransformId().compareTo(
						data2.getLunaStateTransformId());
			}

		});
	}

	/**
	 * 检索状态转化链
	 * 
	 * @param transformData
	 */
	private List<Integer> getStateTransformLink(
			List<LunaStateTransform> transformData)
	{
		// The chain starts from the first record's old and new states, then repeatedly finds the
		// next later record whose old state equals the chain's last state. Example: sorted
		// (1→2),(2→3),(5→6),(3→4) gives [1,2,3,4], and (5→6) is skipped.
		List<Integer> stateLink = new ArrayList<Integer>();
		stateLink.add(transformData.get(0).getOldState());
		stateLink.add(transformData.get(0).getNewState());
		boolean hit = true;
		int beginIndex = 1;
		while (hit)
		{
			hit = false;
			int oldState = stateLink.get(stateLink.size() - 1);
			for (int i = beginIndex; i < transformData.size(); i++)
			{
				if (transformData.get(i).getOldState() == oldState)
				{
					hit = true;
					beginIndex = i + 1;
					stateLink.add(transformData.get(i).getNewState());
					break;
				}
			}
		}
		return stateLink;
	}

	/*
	 * 获取状态转化链，见getStateTransformLink()
	 */
	public List<STATE> getTransformStateHistory(
			List<LunaStateTransform> transformData)
	{
		// Null or empty input gives an empty list. Otherwise the caller's list is reordered by the
		// sort, and each integer in the chain is converted through getAStateEnum().getEnum.
		List<STATE> states = new ArrayList<STATE>();
		if (transformData != null && transformData.size() > 0)
		{
			sortByCreatedDate(transformData);
			List<Integer> stateLink = getStateTransformLink(transformData);
			for (Integer stat : stateLink)
			{
				states.add((STATE) getAStateEnum().getEnum(stat));
			}
			return states;
		}
		return states;
	}
}
