/*
 * Contract for system options: lookup typed by a target class, single updates that return false
 * when refused, a batch update from a name-to-value map, and cache behaviour from ILogicCache.
 */
package luna.core.bizz.sys.option;

import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;
import luna.util.ILunaOption;

public interface ILunaOptionLogic extends ILogic<LunaOption>, ILogicCache, ILunaOption{

    boolean updateLunaOptionTX(String optionName, Object optionValue, Date time);

    boolean updateLunaOptionTX(String optionName, String optionTitle, Object optionValue, Date time);

    <T> T getLunaOption(String optionName, Class<T> clazz);

    List<LunaOption> getAllLunaOptions();

    void updateLunaOptionBatch(Map<String, Object> data, Date time);
}
