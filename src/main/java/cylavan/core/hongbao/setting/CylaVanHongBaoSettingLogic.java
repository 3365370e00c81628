/*
 * Saves hong bao settings and moves them through their states, keeping them in a per-user cache. A
 * new setting is saved with its content and, for user-list settings, a freshly built user filter.
 * The owner's amount is then frozen, and the setting is either opened at once or left OPEN_PENDING
 * until its open date. Scheduled checks move settings from OPEN_PENDING to OPENING, and from
 * OPENING to SUCCESS or EXPIRE; each check resets the setting's cache entry afterwards. Fill
 * methods link contents to settings and settings to hong baos through their wrappers.
 */
package cylavan.core.hongbao.setting;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.DateUtil;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import cylavan.core.fund.account.all.ICylaVanAccountAllLogic;
import cylavan.core.fund.tally.FundTallyType;
import cylavan.core.hongbao.ICylaVanHongBaoLogic;
import cylavan.core.hongbao.CylaVanHongBao;
import cylavan.core.hongbao.CylaVanHongBaoWrapper;
import cylavan.core.hongbao.content.ICylaVanHongBaoContentLogic;
import cylavan.core.hongbao.content.CylaVanHongBaoContent;
import cylavan.core.hongbao.content.CylaVanHongBaoContentCondition;
import cylavan.core.hongbao.state.ICylaVanHongBaoSettingStateLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.cache.LogicCacheUserBeseAbstract;
import cylavan.core.user.filter.ICylaVanUserFilterLogic;
import cylavan.core.user.filter.CylaVanUserFilter;
import cylavan.core.user.filter.template.UserFilterTemplateId;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

@Service("iCylaVanHongBaoSettingLogic")
public class CylaVanHongBaoSettingLogic extends LogicCacheUserBeseAbstract<CylaVanHongBaoSetting>
        implements
            ICylaVanHongBaoSettingLogic {

    /**
     * Used only by the scheduled checks, to log a setting whose state change threw.
     */
    private final Log _logger         = LogFactory
            .getLog(CylaVanHongBaoSettingLogic.class);

    /**
     * 修改父类中的方法，以填充Wrapper中的派发成功的数量
     */
    @Override
    protected <C> void refreshOldValueFromCache(List<C> oldCaches) {
        // The base refresh runs before any wrapper is read or written below.
        super.refreshOldValueFromCache(oldCaches);
        if (oldCaches != null) {
            // 先筛选出正在派发状态的红包设置
            List<CylaVanHongBaoSetting> settings = new ArrayList<CylaVanHongBaoSetting>();
            for (C item : oldCaches) {
                CylaVanHongBaoSetting st = (CylaVanHongBaoSetting) item;
                // Only OPENING settings get a success count; wrappers of settings in other states
                // are left as they are.
                if (st.getHongBaoState() == HongBaoSettingState.OPENING) {
                    settings.add(st);
                }
            }
            if (!settings.isEmpty()) {
                ICylaVanHongBaoLogic hongBaoLogic = getService(
                        ICylaVanHongBaoLogic.class);
                // The setting ids are gathered by the named field so that the available counts
                // come from one batched call rather than one call per setting.
                List<Long> setttingIds = ArrayUtil.toList(
                        "_cylaVanHongBaoSettingId",
                        settings);
                Map<Long, Integer> countMap = hongBaoLogic
                        .getAvailableHongBaoCounts(setttingIds);
                // 将派发成功的红包个数放置于Wrapper中
                for (CylaVanHongBaoSetting st : settings) {
                    // A setting absent from the count map keeps whatever success count its wrapper
                    // already had.
                    if (countMap.containsKey(st.getCylaVanHongBaoSettingId())) {
                        CylaVanHongBaoSettingWrapper wrapper = (CylaVanHongBaoSettingWrapper) st
                                .getEntityWrapper();
                        int availableCount = countMap
                                .get(st.getCylaVanHongBaoSettingId());
                        // Success count is total minus still available; for example, a setting of
                        // 10 hong baos with 3 available shows 7 given out.
                        wrapper.setSuccessCount(st.getHongBaoCount()
                                - availableCount);
                    }
                }
            }
        }
    }

    @Override
    public void saveHongBaoSettingBeforeOpenTX(CylaVanUser currentUser,
            CylaVanHongBaoContent hongBaoContent,
            CylaVanHongBaoSetting hongBaoSetting, List<Long> userIds4UserFunction,
            Date time) {
        // 立即保存红包内容
        ICylaVanHongBaoContentLogic contentLogic = getService(
                ICylaVanHongBaoContentLogic.class);
        // The content is saved first so that its id exists when it is copied into the setting
        // before the setting is saved.
        contentLogic.saveEntity(hongBaoContent);

        CylaVanHongBaoSettingWrapper wrapper = (CylaVanHongBaoSettingWrapper) hongBaoSetting
                .getEntityWrapper();

        // A setting with an open date waits as OPEN_PENDING for checkOpenPendingSetting; one
        // without becomes UNDEFINED here and is opened at the end of this method.
        if (wrapper.isHasOpenDate()) {
            hongBaoSetting.setHongBaoState(HongBaoSettingState.OPEN_PENDING);
        } else {
            hongBaoSetting.setHongBaoState(HongBaoSettingState.UNDEFINED);
        }
        /**
         * 按照红包的设置在Wrapper里保存userFilterId等
         */
        if (hongBaoSetting
                .getHongBaoFilterType() == HongBaoFilterType.USER) {
            // For user-list settings a new SPECIFY_USERS filter is built from the given user ids,
            // and the wrapper's filter map is reduced to that one filter, marked true.
            CylaVanUserFilter userFilter = refreshUserList(hongBaoSetting,
                    userIds4UserFunction, hongBaoSetting.getCreatedDate());
            wrapper.getFilterIds().clear();
            wrapper.getFilterIds().put(userFilter.getId(), true);
            hongBaoSetting.setHongBaoFilterType(HongBaoFilterType.USER);
        }
        // The filter id string is derived from the wrapper map, so it has to follow any
        // replacement of the map above.
        hongBaoSetting.setFilterIdStr(wrapper.getFilterIdStrFromMap());
        hongBaoSetting.setHongBaoContentId(hongBaoContent.getId());
        // The setting is saved before the freeze so that its id can be recorded with the frozen
        // amount.
        saveEntity(hongBaoSetting);

        // 设置为红包设置状态后才进行冻结的
        freezeAmount(hongBaoSetting, time);

        /**
         * 如果有派发时间，则等待到派发时间；如果没有则直接执行OPEN派发
         */
        if (!wrapper.isHasOpenDate()) {
            // The OPEN action receives the current user through the args map under the key
            // "currentUser".
            Map<String, Object> args = new HashMap<String, Object>();
            args.put("currentUser", currentUser);
            ICylaVanHongBaoSettingStateLogic stateLogic = getService(
                    ICylaVanHongBaoSettingStateLogic.class);
            // Without an open date the setting is opened straight after the freeze, through
            // handleNoTran rather than handle.
            stateLogic.handleNoTran(hongBaoSetting, HongBaoSettingAction.OPEN,
                    args, time);
        }
    }

    /**
     * Freezes the setting's full amount on its owner's account under HONG_BAO_PAY, referencing the
     * setting id; the setting must already be saved so that the id is set.
     */
    private void freezeAmount(CylaVanHongBaoSetting hongBaoSetting, Date time) {
        ICylaVanAccountAllLogic accountAllLogic = getService(
                ICylaVanAccountAllLogic.class);
        accountAllLogic.freezeAmountNoTran(hongBaoSetting.getUserId(),
                hongBaoSetting.getAmount(), FundTallyType.HONG_BAO_PAY,
                hongBaoSetting.getId(), time);
    }

    private CylaVanUserFilter refreshUserList(
            CylaVanHongBaoSetting hongBaoSetting,
            List<Long> userIds4UserFunction, Date time) {
        ICylaVanUserFilterLogic userFilterLogic = getService(
                ICylaVanUserFilterLogic.class);
        // Only a stored setting has a user-list filter of its own to replace; a new one holds the shared default filter.
        if (hongBaoSetting.getId() != null && hongBaoSetting
                .getHongBaoFilterType() == HongBaoFilterType.USER) {
            CylaVanHongBaoSettingWrapper wrapper = (CylaVanHongBaoSettingWrapper) hongBaoSetting
                    .getEntityWrapper();
            // The first true filter id is removed before the replacement filter is saved.
            Long userFilterId = wrapper.getFilterIdsTrue().get(0);
            userFilterLogic.removeUserFilterNoTran(userFilterId);
        }
        // The replacement filter uses the SPECIFY_USERS template and takes the setting's creation
        // date; it is returned so the caller can record its id in the wrapper.
        CylaVanUserFilter userFilter = new CylaVanUserFilter();
        userFilter.setCreatedDate(time);
        userFilter.setTemplateId(UserFilterTemplateId.SPECIFY_USERS);
        userFilterLogic.saveUserFilterNoTran(userFilter, userIds4UserFunction);
        return userFilter;
    }

    @Override
    public boolean isHongBaoSettingClosed(Long hongBaoSettingId) {
        // Closed means SUCCESS, EXPIRE or UNDO; an OPENING setting also counts as closed once it
        // has no available hong baos left; any other state counts as not closed.
        CylaVanHongBaoSetting hongBaoSetting = getValueFromCache(
                hongBaoSettingId);
        if (hongBaoSetting
                .getHongBaoState() == HongBaoSettingState.SUCCESS
                || hongBaoSetting
                        .getHongBaoState() == HongBaoSettingState.EXPIRE
                || hongBaoSetting
                        .getHongBaoState() == HongBaoSettingState.UNDO) {
            return true;
        } else if (hongBaoSetting
                .getHongBaoState() == HongBaoSettingState.OPENING) {
            // This looks the setting up in the cache a second time, through the public overload.
            return isHongBaoGoneWhileOpening(hongBaoSettingId);
        } else {
            return false;
        }
    }

    @Override
    public boolean isHongBaoGoneWhileOpening(Long hongBaoSettingId) {
        CylaVanHongBaoSetting hongBaoSetting = getValueFromCache(
                hongBaoSettingId);
        return isHongBaoGoneWhileOpening(hongBaoSetting);
    }

    private boolean isHongBaoGoneWhileOpening(
            CylaVanHongBaoSetting hongBaoSetting) {
        // Only an OPENING setting can be "gone"; for example, an OPENING setting with an empty
        // available-id list yields true, while an OPEN_PENDING one yields false without any query.
        if (hongBaoSetting
                .getHongBaoState() == HongBaoSettingState.OPENING) {
            ICylaVanHongBaoLogic hongBaoLogic = getService(
                    ICylaVanHongBaoLogic.class);
            List<Long> availableHongBaoIds = hongBaoLogic
                    .getAvailableHongBaoIds(hongBaoSetting.getId());
            return availableHongBaoIds.isEmpty();
        }
        return false;
    }

    @Override
    public int checkOpenPendingSetting(Date time) {
        // The given time is adjusted by DateUtil.getDayMillisecond with 999, and the adjusted
        // value is used both as the open-date bound and as the time passed to handle.
        time = DateUtil.getDayMillisecond(time, 999);
        CylaVanHongBaoSettingCondition cd = new CylaVanHongBaoSettingCondition();
        cd.eqHongBaoSettingState(HongBaoSettingState.OPEN_PENDING);
        cd.ltEqOpenDate(time);
        // Selects every OPEN_PENDING setting whose open date is at or before the adjusted time.
        List<CylaVanHongBaoSetting> hongBaoSettings = getItemsFromCache(cd);
        int count = 0;

        ICylaVanHongBaoSettingStateLogic stateLogic = getService(
                ICylaVanHongBaoSettingStateLogic.class);
        // One empty args map is shared by every OPEN call in the loop; unlike the immediate open,
        // no current user is passed.
        Map<String, Object> args = new HashMap<String, Object>();
        for (CylaVanHongBaoSetting setting : hongBaoSettings) {
            // A setting whose OPEN action throws is logged and skipped, so one failure does not
            // stop the rest, and only successful opens are counted.
            try {
                stateLogic.handle(setting.getCylaVanHongBaoSettingId(),
                        HongBaoSettingAction.OPEN, args, time);
                count++;
            } catch (Exception e) {
                _logger.error("执行检查红包开放时发生并发错误，Id=" + setting.getId());
            } finally {
                // The finally block resets the setting's cache entry whether or not the action
                // succeeded, and calls resetCache on the service returned by getService rather
                // than on this object.
                ICylaVanHongBaoSettingLogic hongBaoSettingLogic = getService(
                        ICylaVanHongBaoSettingLogic.class);
                hongBaoSettingLogic.resetCache(setting.getCylaVanHongBaoSettingId());
            }
        }
        return count;
    }

    @Override
    public int checkSuccessHongBaoSetting(Date time) {
        CylaVanHongBaoSettingCondition cd = new CylaVanHongBaoSettingCondition();
        // Every OPENING setting is examined, whatever its dates.
        cd.eqHongBaoSettingState(HongBaoSettingState.OPENING);
        List<CylaVanHongBaoSetting> hongBaoSettings = getItemsFromCache(cd);
        int count = 0;

        ICylaVanHongBaoLogic hongBaoLogic = getService(
                ICylaVanHongBaoLogic.class);
        ICylaVanHongBaoSettingStateLogic stateLogic = getService(
                ICylaVanHongBaoSettingStateLogic.class);
        Map<String, Object> args = new HashMap<String, Object>();
        for (CylaVanHongBaoSetting setting : hongBaoSettings) {
            try {
                List<Long> availableIds = hongBaoLogic
                        .getAvailableHongBaoIds(setting.getId());
                // A setting moves to SUCCESS only when no available hong bao ids remain; for
                // example, of three OPENING settings with 0, 2 and 0 available, two are handled
                // and the method returns 2.
                if (availableIds.isEmpty()) {
                    stateLogic.handle(setting.getId(),
                            HongBaoSettingAction.SUCCESS, args, time);
                    count++;
                }
            } catch (Exception e) {
                // A failure on one setting is logged and the loop goes on; that setting is not
                // counted.
                _logger.error("执行检查红包是否发完时发生并发错误，Id=" + setting.getId());
            } finally {
                ICylaVanHongBaoSettingLogic hongBaoSettingLogic = getService(
                        ICylaVanHongBaoSettingLogic.class);
                hongBaoSettingLogic.resetCache(setting.getCylaVanHongBaoSettingId());
            }
        }
        return count;
    }

    @Override
    public int checkExpireHongBaoSetting(Date time) {
        CylaVanHongBaoSettingCondition cd = new CylaVanHongBaoSettingCondition();
        cd.eqHongBaoSettingState(HongBaoSettingState.OPENING);
        // Selects OPENING settings whose disabled date is at or before the given time, with no day
        // adjustment here.
        cd.ltEqDisabledDate(time);
        List<CylaVanHongBaoSetting> hongBaoSettings = getItemsFromCache(cd);
        int count = 0;

        ICylaVanHongBaoLogic hongBaoLogic = getService(
                ICylaVanHongBaoLogic.class);
        ICylaVanHongBaoSettingStateLogic stateLogic = getService(
                ICylaVanHongBaoSettingStateLogic.class);
        Map<String, Object> args = new HashMap<String, Object>();
        for (CylaVanHongBaoSetting setting : hongBaoSettings) {
            try {
                List<Long> availableIds = hongBaoLogic
                        .getAvailableHongBaoIds(setting.getId());
                // Only settings that still have available hong baos are expired; a past-date
                // setting with none left is not handled here and is left to
                // checkSuccessHongBaoSetting.
                if (!availableIds.isEmpty()) {
                    stateLogic.handle(setting.getId(),
                            HongBaoSettingAction.EXPIRE, args, time);
                    count++;
                }
            } catch (Exception e) {
                // As in the other checks, a failing setting is logged, not counted, and still has
                // its cache entry reset in the finally block.
                _logger.error("执行检查红包是否过期时发生并发错误，Id=" + setting.getId());
            } finally {
                ICylaVanHongBaoSettingLogic hongBaoSettingLogic = getService(
                        ICylaVanHongBaoSettingLogic.class);
                hongBaoSettingLogic.resetCache(setting.getCylaVanHongBaoSettingId());
            }
        }
        return count;
    }

    @Override
    public void modifyHongBaoSettingTX(Long hongBaoSettingId, int maxPerUser,
            CylaVanHongBaoContent hongBaoContent, Long userId) {
        // The work is delegated to the annotated inner method, and its LunaOpReturn is discarded
        // here.
        modifyHongBaoSettingInner(hongBaoSettingId, maxPerUser, hongBaoContent,
                userId);
    }

    /**
     * Saves the edited content and resets its cache entry, then changes only maxPerUser on the
     * stored setting before saving it and resetting its cache entry. The returned LunaOpReturn
     * carries SUCCEED, the setting id, the new limit as a string and the acting user id.
     */
    @LunaOpLog(type = LunaOpType.MODIFY_HONG_BAO)
    private LunaOpReturn modifyHongBaoSettingInner(Long hongBaoSettingId,
            int maxPerUser, CylaVanHongBaoContent hongBaoContent, Long userId) {
        ICylaVanHongBaoContentLogic contentLogic = getService(
                ICylaVanHongBaoContentLogic.class);
        contentLogic.saveEntity(hongBaoContent);
        contentLogic.resetCache(hongBaoContent.getId());

        CylaVanHongBaoSetting setting = getEntity(hongBaoSettingId);
        setting.setMaxPerUser(maxPerUser);

        saveEntity(setting);
        resetCache(hongBaoSettingId);

        return new LunaOpReturn(LunaOpResult.SUCCEED, hongBaoSettingId,
                String.valueOf(maxPerUser), userId);
    }

    @Override
    public void fillTilteDescription(
            List<CylaVanHongBaoSetting> hongBaoSettings) {
        // A null or empty list is left untouched and causes no query.
        if (hongBaoSettings != null && !hongBaoSettings.isEmpty()) {
            // 将红包设置列表按红包内容Id转换为Map
            Map<Long, CylaVanHongBaoSetting> contentIdMap = ArrayUtil.toMap(
                    "_hongBaoContentId",
                    hongBaoSettings);

            // 查询红包设置对应的红包内容
            CylaVanHongBaoContentCondition cd = new CylaVanHongBaoContentCondition();
            // All contents are fetched in one cache query by id; a setting whose content is not
            // found keeps its wrapper's content unchanged.
            cd.inIds(contentIdMap.keySet());
            ICylaVanHongBaoContentLogic contentLogic = getService(
                    ICylaVanHongBaoContentLogic.class);
            List<CylaVanHongBaoContent> contents = contentLogic
                    .getItemsFromCache(cd);

            for (CylaVanHongBaoContent c : contents) {
                CylaVanHongBaoSetting settting = contentIdMap
                        .get(c.getCylaVanHongBaoContentId());
                CylaVanHongBaoSettingWrapper wrapper = (CylaVanHongBaoSettingWrapper) settting
                        .getEntityWrapper();
                // The content is attached to the setting's wrapper, not to the setting itself.
                wrapper.setHongBaoContent(c);
            }
        }
    }

    @Override
    public void fillHongBaoSetting(List<CylaVanHongBao> hongBaos) {
        if (hongBaos != null && !hongBaos.isEmpty()) {
            // 将红包列表按红包设置Id转换为Map
            Map<Long, List<CylaVanHongBao>> hongBaoMap = ArrayUtil.toMap1ToMany(
                    "_hongBaoSettingId", hongBaos);

            // 查询红包对应的红包设置
            CylaVanHongBaoSettingCondition cd = new CylaVanHongBaoSettingCondition();
            cd.inIds(hongBaoMap.keySet());
            List<CylaVanHongBaoSetting> hongBaoSettings = getItemsFromCache(cd);
            // The settings get their contents before being attached, so every hong bao wrapper
            // points at a setting that already carries its content.
            fillTilteDescription(hongBaoSettings);

            for (CylaVanHongBaoSetting setting : hongBaoSettings) {
                List<CylaVanHongBao> hbs = hongBaoMap
                        .get(setting.getCylaVanHongBaoSettingId());
                // Each hong bao in the group receives the same setting instance; hong baos whose
                // setting is not found in the cache are left without one.
                for (CylaVanHongBao hb : hbs) {
                    CylaVanHongBaoWrapper wrapper = (CylaVanHongBaoWrapper) hb
                            .getEntityWrapper();
                    wrapper.setHongBaoSetting(setting);
                }
            }
        }
    }
}
