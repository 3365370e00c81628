/*
 * Every public getter first calls initLogics, which under one lock fills three collections
 * together: a map from account type to logic, a list of all logics, and a list without the
 * EXPERIENCE logic. getAccountAmountLogic reads through the map getter, so it also triggers the
 * build on first use.
 */
package cylavan.core.fund.account;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import luna.core.LunaApp;
import luna.util.ArrayUtil;

/**
 * Static registry of every ICylaVanAccountAmountLogic bean in the Spring context, built on first
 * use and then reused.
 */
public final class AccountAmountLogicUtil {
    /**
     * Every call to initLogics takes this lock, even after the build is done, so no getter can
     * hand out collections while another thread is still filling them.
     */
    private static Object _LOCK = new Object();
    private static Map<AccountAmountType, ICylaVanAccountAmountLogic> _accountAmountLogicsMap = null;
    private static List<ICylaVanAccountAmountLogic> _accountAmountLogicsList = null;
    private static List<ICylaVanAccountAmountLogic> _accountAmountLogicsExcludeExperienceList = null;

    @SuppressWarnings("unchecked")
    public static <T extends ICylaVanAccountAmountLogic> T getAccountAmountLogic(AccountAmountType accountAmountType) {
        // Unchecked cast to the caller's T: a type with no registered logic gives null, a wrong T
        // fails with ClassCastException at the caller's assignment, and a null type throws
        // NullPointerException because ConcurrentHashMap rejects null keys.
        return (T) getAccountAmountLogicsMap().get(accountAmountType);
    }

    public static List<ICylaVanAccountAmountLogic> getAccountAmountLogicsList() {
        initLogics();
        return _accountAmountLogicsList;
    }

    /**
     * 获得不包括体验账户的账户List
     *
     * @return
     * @see AccountAmountType#EXPERIENCE
     */
    public static List<ICylaVanAccountAmountLogic> getAccountAmountLogicsExcludeExperienceList() {
        initLogics();
        return _accountAmountLogicsExcludeExperienceList;
    }

    public static Map<AccountAmountType, ICylaVanAccountAmountLogic> getAccountAmountLogicsMap() {
        initLogics();
        return _accountAmountLogicsMap;
    }

    private static void initLogics() {
        synchronized (_LOCK) {
            // The map doubles as the built flag; it is assigned before the beans are fetched, so
            // if getBeansOfType throws, the collections stay empty and later calls do not try
            // again.
            if (_accountAmountLogicsMap == null) {
                _accountAmountLogicsMap = new ConcurrentHashMap<AccountAmountType, ICylaVanAccountAmountLogic>();
                _accountAmountLogicsList = new CopyOnWriteArrayList<ICylaVanAccountAmountLogic>();
                _accountAmountLogicsExcludeExperienceList = new CopyOnWriteArrayList<ICylaVanAccountAmountLogic>();

                Map<String, ICylaVanAccountAmountLogic> data = LunaApp.SINGLETON.getSpringContext().getBeansOfType(ICylaVanAccountAmountLogic.class);
                List<ICylaVanAccountAmountLogic> logics = ArrayUtil.toList(data);

                for (ICylaVanAccountAmountLogic logic : logics) {
                    // If two beans report the same type, the one iterated later replaces the
                    // earlier in the map while both stay in the lists; a null type throws
                    // NullPointerException here.
                    _accountAmountLogicsMap.put(logic.getAccountAmountType(), logic);

                    _accountAmountLogicsList.add(logic);
                    // Only EXPERIENCE is left out; a logic reporting UNDEFINED would still be kept
                    // in this list.
                    if (logic.getAccountAmountType() != AccountAmountType.EXPERIENCE) {
                        _accountAmountLogicsExcludeExperienceList.add(logic);
                    }
                }
            }
        }
    }
}
