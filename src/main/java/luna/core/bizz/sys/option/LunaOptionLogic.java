/*
 * Stores and serves system options, caching each value under a key built from its name. A cache
 * miss calls rebuildCache, which loads the option by name and, for an ENCODED option, gives its
 * wrapper the key_safe_salt option so the returned value is decoded. Single and batch updates skip
 * IMMUTABLE options, encode the values of ENCODED ones, write to the database and then reset the
 * cache entry of each changed name so the next read rebuilds it.
 */
package luna.core.bizz.sys.option;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.core.logic.LogicCacheAbstract;
import luna.util.DateUtil;
import luna.util.encode.EncodeUtil;

import org.springframework.stereotype.Service;

@Service("iLunaOptionLogic")
public class LunaOptionLogic extends LogicCacheAbstract<LunaOption> implements ILunaOptionLogic{
    @Override
    public String getOption(String key) {
        return getValueFromCache(key);
    }

    /**
     * Example: key abc becomes cache key lunaoption.abc.
     */
    @Override
    public <P> String getCacheKey(P key) {
        return new StringBuilder("lunaoption.").append(key).toString();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <C, P> C rebuildCache(P key) {
        LunaOption option = getLunaOptionByName((String) key);
        if(option != null){
            LunaOptionWrapper wrapper = (LunaOptionWrapper)option.getEntityWrapper();
            if(wrapper.isEncoded()){
                // The salt is read straight from the database through getLunaOption, not through
                // the cache, so this lookup does not re-enter rebuildCache.
                String salt = getLunaOption("key_safe_salt", String.class);
                wrapper.setSalt(salt);
            }

            return (C) wrapper.getValue();
        }

        return null;
    }



    @Override
    public List<LunaOption> getAllLunaOptions() {
        LunaOptionCondition cd = new LunaOptionCondition();
        cd.queryAllDataWhenNoCondtion();
        cd.orderByAscSort();
        cd.orderByAscTitle();
        return getItems(cd);
    }

    @Override
    public<T> T getLunaOption(String optionName, Class<T> clazz){
        LunaOption lunaOption = getLunaOptionByName(optionName);
        if(lunaOption != null){
            return getLunaOptionByValue(lunaOption.getValue(), clazz);
        }
        return null;
    }

    /**
     * Parses the stored string into Integer, Long, Boolean, Date or BigDecimal; any other class
     * gets the raw string, and the numeric parses throw NumberFormatException on non-numeric text.
     */
    @SuppressWarnings("unchecked")
    private <T> T getLunaOptionByValue(String value, Class<T> clazz) {
        if(Integer.class.equals(clazz)){
            return (T)Integer.valueOf(value);
        }
        else if(Long.class.equals(clazz)){
            return (T)Long.valueOf(value);
        }
        else if(Boolean.class.equals(clazz)){
            return (T)Boolean.valueOf(value);
        }
        else if(Date.class.equals(clazz)){
            return (T)DateUtil.getDate(value);
        }
        else if(BigDecimal.class.equals(clazz)){
            return (T)new BigDecimal(value);
        }
        else {
            return (T)value;
        }
    }

    @Override
    public boolean updateLunaOptionTX(String optionName, Object optionValue, Date time) {
        // The name doubles as the title.
        return updateLunaOptionInner(optionName, optionName, optionValue, time);
    }

    @Override
    public boolean updateLunaOptionTX(String optionName, String optionTitle, Object optionValue, Date time) {
        return updateLunaOptionInner(optionName, optionTitle, optionValue, time);
    }

    /**
     * A missing option is created with this name and creation time, while an existing one is
     * loaded and changed. The title is overwritten on every call, and optionValue must be non-null
     * because toString is called on it.
     */
    private boolean updateLunaOptionInner(String optionName, String optionTitle, Object optionValue, Date time){
        LunaOption lunaOption = getLunaOptionByName(optionName);
        if(lunaOption != null && lunaOption.isBool(LunaOptionState.IMMUTABLE)){
            return false;
        }
        if (lunaOption == null) {
            lunaOption = new LunaOption();
            lunaOption.setCreatedDate(time);
            lunaOption.setName(optionName);
        }
        lunaOption.setTitle(optionTitle);
        lunaOption.setValue(encodeIf(lunaOption, optionValue.toString()));

        saveEntity(lunaOption);

        // Reset after saving so the next getOption rebuilds from the stored row instead of
        // returning the old value.
        resetCache(optionName);

        return true;
    }

    /**
     * An ENCODED option is stored encoded with key_safe_salt, as rebuildCache decodes it.
     */
    private String encodeIf(LunaOption lunaOption, String value) {
        if (lunaOption.isBool(LunaOptionState.ENCODED)) {
            return EncodeUtil.getEncodedStr(value, getLunaOption("key_safe_salt", String.class));
        }
        return value;
    }

    private LunaOption getLunaOptionByName(String optionName) {
        LunaOptionCondition cd = new LunaOptionCondition();
        cd.eqOptionName(optionName);
        return getEntity(cd );
    }

    @Override
    public void updateLunaOptionBatch(Map<String, Object> data, Date time) {
        updateLunaOptionBatchTX(data, time);
    }

    /**
     * Only options that exist, are not IMMUTABLE, appear in data and differ from the stored string
     * are changed; names in data without a matching option are ignored. Example: data {a=1, b=2}
     * with stored a=1 and b=3 writes only b. All changes go out in one SQL statement, and then the
     * cache entry of each changed name is reset.
     */
    private void updateLunaOptionBatchTX(Map<String, Object> data, Date time) {

        List<LunaOption> allLunaOptions = getAllLunaOptions();

        Map<LunaOption, String> updateData = new HashMap<LunaOption, String>();

        for (LunaOption lunaOption : allLunaOptions) {
            if(!lunaOption.isBool(LunaOptionState.IMMUTABLE)){
                String key = lunaOption.getName();

                if(data.containsKey(key)){
                    String value = data.get(key).toString();
                    if (!lunaOption.getValue().equals(value)) {
                        value = encodeIf(lunaOption, value);
                        lunaOption.setValue(value);
                        updateData.put(lunaOption, value);
                    }
                }
            }
        }

        // Skipping an empty map avoids building a statement with no rows.
        if(updateData.size() >0){
            LunaOptionCondition cd = new LunaOptionCondition();
            cd.addUpdateOptionBatchData(updateData);
            excuteSql(cd);

            for (Map.Entry<LunaOption, String> en : updateData.entrySet()) {
                resetCache(en.getKey().getName());
            }
        }
    }
}
