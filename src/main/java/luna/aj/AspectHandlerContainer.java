/*
 * Process-wide registry, as an enum singleton, that groups aspect handlers by the string their
 * getKey returns. The aspects look up their group on every advice call, so a handler added after
 * startup takes effect on the next advised call.
 */
package luna.aj;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public enum AspectHandlerContainer {
	SINGLETON;
	
	private Map<String, Set<IAspectHandler>> _handlers = new HashMap<String, Set<IAspectHandler>>();
	
	/**
	 * 事務处理器
	 */
	public static final String HANLDER_TX = "HANLDER_TX";
	
	/**
	 * 操作日志处理器
	 */
	public static final String HANLDER_CLOG = "HANLDER_CLOG";
	
	
	public AspectHandlerContainer addHandler(IAspectHandler handler){
		String key = handler.getKey();
		if(!_handlers.containsKey(key)){
			_handlers.put(key, new HashSet<IAspectHandler>());
		}
		_handlers.get(key).add(handler);
		
		return this;
	}
	
	public Set<IAspectHandler> getHandlers(String key){
		if(_handlers.containsKey(key)){
			return _handlers.get(key);
		}
		// An unknown key gets a fresh empty set, so callers can iterate without a null check, but
		// adding to that set registers nothing.
		return new HashSet<IAspectHandler>();
	}
	
	public void clearHandlers(){
		_handlers.clear();
	}
	

}
