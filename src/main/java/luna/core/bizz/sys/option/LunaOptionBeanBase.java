/*
 * Web controller base for viewing and editing system options. Options are loaded once per bean
 * instance, grouped into named categories by their sort index, and copied into the request params
 * map so a form can show and resubmit them. updateLunaOption saves one name and value taken from
 * the params, while updateLunaOptionBatch hands the whole params map to the logic, which changes
 * only mutable options whose values differ.
 */
package luna.core.bizz.sys.option;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.WebBeanUserSupport;

public abstract class LunaOptionBeanBase<U extends LunaUserBase, UL extends ILunaUserLogicBase<U>>
        extends WebBeanUserSupport<LunaOption, ILunaOptionLogic, LunaOptionCondition, U, UL>{

    /**
     * Request parameter names read by updateLunaOption; the NOTIFY keys below are the messages
     * that it and the batch update set.
     */
    public static final String PARAM_OPTION_NAME = "optionName";
    public static final String PARAM_OPTION_VALUE = "optionValue";
    public static final String NOTIFY_OPTION_UPDATE_FAILED_IMMUTABLE = "updateOptionFailedImmutable";
    public static final String NOTIFY_OPTION_UPDATE_OK = "updateOptionOK";
    public static final String NOTIFY_OPTION_UPDATE_BATCH_OK = "updateOptionBatchOK";
    /**
     * Lazy caches filled on first access and kept for the life of this bean instance; nothing here
     * clears them after an update.
     */
    private List<LunaOption> _allLunaOptions;
    private Map<String, List<LunaOption>> _optionMapBySort;
    private Map<Integer, String> _optionSortNamesMap;
    private List<String> _optionSortNames;

    @Override
    public Class<LunaOption> getEntityClass() {
        return LunaOption.class;
    }

    @Override
    public Class<ILunaOptionLogic> getLogicServiceClass() {
        return ILunaOptionLogic.class;
    }

    @Override
    public Class<LunaOptionCondition> getConditionClass() {
        return LunaOptionCondition.class;
    }

    /**
     * Each option goes under the category name at its sort index, keeping the order of
     * getAllLunaOptions, which is by sort then title. Example: sort 2 lands under the third name
     * of getOptionSortNames; a sort outside 0 to 10 maps to a null name, and all such options
     * share the null key.
     */
    public Map<String, List<LunaOption>>  getOptionMapBySort(){
        if(_optionMapBySort == null){
            _optionMapBySort = new HashMap<String, List<LunaOption>>();
            Map<Integer, String> optionSortNamesMap = getOptionSortNamesMap();
            List<LunaOption> options = getAllLunaOptions();

            for(LunaOption op : options){
                String key = optionSortNamesMap.get(op.getSort());
                if(!_optionMapBySort.containsKey(key)){
                    _optionMapBySort.put(key, new ArrayList<LunaOption>());
                }

                _optionMapBySort.get(key).add(op);
            }
        }
        return _optionMapBySort;
    }

    /**
     * The position in this list is the sort value stored on options, so inserting or reordering
     * entries changes which category existing options fall into.
     */
    public List<String> getOptionSortNames(){
        if(_optionSortNames == null){
            _optionSortNames = new ArrayList<String>();
            _optionSortNames.add("杂项");
            _optionSortNames.add("页面");
            _optionSortNames.add("短信");
            _optionSortNames.add("邮件");
            _optionSortNames.add("文件");
            _optionSortNames.add("充值提现");
            _optionSortNames.add("借贷");
            _optionSortNames.add("红包");
            _optionSortNames.add("客服");
            _optionSortNames.add("活动");
            _optionSortNames.add("问候语");
        }
        return _optionSortNames;
    }

    private Map<Integer, String> getOptionSortNamesMap() {
        if (_optionSortNamesMap == null) {
            _optionSortNamesMap = new HashMap<Integer, String>();
            List<String> names = getOptionSortNames();
            for (int i = 0; i < names.size(); i++) {
                _optionSortNamesMap.put(i, names.get(i));
            }
        }
        return _optionSortNamesMap;
    }

    /**
     * A false result from the logic means the option is flagged IMMUTABLE, so the failure notice
     * is set instead.
     */
    public String updateLunaOption() {
        String optionName = getParam(PARAM_OPTION_NAME);
        Object optionValue = getParam(PARAM_OPTION_VALUE);

        boolean result = getLogicService().updateLunaOptionTX(optionName, optionValue, getCurrentTime());

        if(result){
            setNotify(NOTIFY_OPTION_UPDATE_OK);
        }
        else{
            setNotify(NOTIFY_OPTION_UPDATE_FAILED_IMMUTABLE);
        }

        return redirect();
    }

    public List<LunaOption> getAllLunaOptions() {
        if (_allLunaOptions == null) {
            _allLunaOptions = getLogicService().getAllLunaOptions();

            // Clearing first leaves the params map holding only option names mapped to their
            // stored values, which updateLunaOptionBatch later sends back in full.
            getParams().clear();
            for (LunaOption lunaOption : _allLunaOptions) {
                getParams().put(lunaOption.getName(), lunaOption.getValue());
            }
        }

        return _allLunaOptions;
    }

    public String updateLunaOptionBatch() {
        getLogicService().updateLunaOptionBatch(getParams(), getCurrentTime());

        setNotify(NOTIFY_OPTION_UPDATE_BATCH_OK);

        return redirect();
    }

    public String getLunaOption(String optionName) {
        return getLunaOption(optionName, String.class);
    }

    public<T> T getLunaOption(String optionName, Class<T> clazz) {
        return getLogicService().getLunaOption(optionName, clazz);
    }

}
