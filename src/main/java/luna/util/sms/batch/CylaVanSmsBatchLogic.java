/*
 * Runs a bulk SMS campaign in pages, keeping its state in three option keys: batch type, a user-id
 * cursor and the message text. These are written through ILunaOptionLogic and read back through
 * WebEnv config. makeSmsBatchTask starts a campaign and resets the cursor to 0. Each
 * sendSmsBatchTask call then texts the next page of matching users and moves the cursor to the
 * last user fetched. An empty page, or cancelSmsBatchTask, sets the type back to UNDEFINED, which
 * stops later runs.
 */
package luna.util.sms.batch;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.core.bizz.sys.option.ILunaOptionLogic;
import luna.core.bizz.sys.sms.ILunaSmsLogic;
import luna.core.logic.LogicAbstract;
import luna.data.EntityAbstract;
import luna.util.DateUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserCondition;
import cylavan.core.user.CylaVanUserState;
import cylavan.core.user.CylaVanUserWrapper;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;

import org.springframework.stereotype.Service;

@Service("iCylaVanSmsBatchLogic")
public class CylaVanSmsBatchLogic extends LogicAbstract<EntityAbstract> implements ICylaVanSmsBatchLogic {
    
    @Override
    @LunaOpLog(type = LunaOpType.CANCEL_SMS_BATCH)
    public LunaOpReturn cancelSmsBatchTask(Long userId, Date time) {
        // Reads the type and cursor before the reset, so the log entry records what the cancelled
        // campaign was and how far it got.
        int typeInt = WebEnv.SINGLETON.getConfigInt("sms_bat_type");
        SmsBatchType type = SmsBatchType.UNDEFINED.getEnum(typeInt);
        Long lastUserId = WebEnv.SINGLETON.getConfigLong("sms_bat_current_id");

        ILunaOptionLogic optionLogic = getService(ILunaOptionLogic.class);
        // Only the type is cleared; the cursor and content stay, but they are ignored while the
        // type is UNDEFINED.
        optionLogic.updateLunaOptionTX("sms_bat_type", SmsBatchType.UNDEFINED.getValue(), time);
        
        return new LunaOpReturn(LunaOpResult.SUCCEED, (long) type.getValue(), lastUserId.toString(), userId);
    }

    @Override
    @LunaOpLog(type = LunaOpType.MAKE_SMS_BATCH)
    public LunaOpReturn makeSmsBatchTask(Long userId, SmsBatchType type, String message, Date time) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("sms_bat_type", type.getValue());
        // The cursor starts at 0, so the first page is taken from users with an id above 0.
        data.put("sms_bat_current_id", 0);
        data.put("sms_bat_content", message);
        
        ILunaOptionLogic optionLogic = getService(ILunaOptionLogic.class);
        optionLogic.updateLunaOptionBatch(data, time);
        
        return new LunaOpReturn(LunaOpResult.SUCCEED, (long) type.getValue(), "", userId);
    }

    @Override
    public int sendSmsBatchTask(Date time) {
        int typeInt = WebEnv.SINGLETON.getConfigInt("sms_bat_type");
        SmsBatchType type = SmsBatchType.UNDEFINED.getEnum(typeInt);
        
        List<CylaVanUser> users = getUsers2SendSms(type);
        
        // Short-circuits on UNDEFINED, so no SMS is sent. If sending fails, the cursor is not
        // moved and the same page is retried on the next run.
        if (type != SmsBatchType.UNDEFINED && sendSmsBatch(users, time)) {
            ILunaOptionLogic optionLogic = getService(ILunaOptionLogic.class);
            // An empty page means every matching user has been reached, so the campaign ends by
            // resetting the type.
            if (users.isEmpty()) {
                optionLogic.updateLunaOptionTX("sms_bat_type", SmsBatchType.UNDEFINED.getValue(), time);
            } else {
                // The page is ordered by created date, and the last user's id becomes the cursor
                // for the next gtUserId filter.
                CylaVanUser lastUser = users.get(users.size() - 1);
                optionLogic.updateLunaOptionTX("sms_bat_current_id", lastUser.getCylaVanUserId(), time);
            }
        }
        
        // Counts users fetched, not messages sent, because filtered or repeated numbers are still
        // counted here.
        return users.size();
    }

    private boolean sendSmsBatch(List<CylaVanUser> users, Date time) {
        List<String> phoneList = new ArrayList<String>();
        for (CylaVanUser user : users) {
            CylaVanUserWrapper wrapper = (CylaVanUserWrapper) user.getEntityWrapper();

            // Drops invalid numbers and numbers repeated within the page. During rest time, users
            // who refuse texts in rest hours (isSmsNotInRest) are left out.
            if (StrUtil.isPhone(user.getPhone()) && !phoneList.contains(user.getPhone()) 
                    && (!DateUtil.isNowRest(time) || !wrapper.isSmsNotInRest())) {
                phoneList.add(user.getPhone());
            }
        }

        // With no usable phone, this returns true without sending. The caller still moves the
        // cursor, so a page of only filtered users is skipped rather than retried.
        if (!phoneList.isEmpty()) {
            String message = WebEnv.SINGLETON.getConfig("sms_bat_content");
            ILunaSmsLogic smsLogic = getService(ILunaSmsLogic.class);
            return smsLogic.sendSmsBatch(phoneList, message, time, null);
        }
        
        return true;
    }

    private List<CylaVanUser> getUsers2SendSms(SmsBatchType type) {
        List<CylaVanUser> users = new ArrayList<CylaVanUser>();
        
        if (type != SmsBatchType.UNDEFINED) {
            // Defaults to 150 users per run when sms_bat_count is not configured.
            int batchCount = WebEnv.SINGLETON.getConfigInt("sms_bat_count", 150);
            Long lastUserId = WebEnv.SINGLETON.getConfigLong("sms_bat_current_id");

            CylaVanUserCondition cd = new CylaVanUserCondition();
            cd.setCountInPage(batchCount);
            // Always page 1, because the gtUserId cursor, not the page index, moves the window
            // forward.
            cd.setIndex(1);
            cd.orderByAscCreatedDate();
            cd.gtUserId(lastUserId);
            // Both VIP types require isVip; VIP_EXCLUDE_BORROWER also requires both borrower flags
            // to be false, and ALL adds no filter.
            if (type == SmsBatchType.VIP || type == SmsBatchType.VIP_EXCLUDE_BORROWER) {
                cd.queryAttributeTrue(CylaVanUserState.isVip);
            }
            if (type == SmsBatchType.VIP_EXCLUDE_BORROWER) {
                cd.queryAttributeFalse(CylaVanUserState.isCommonBorrower);
                cd.queryAttributeFalse(CylaVanUserState.isSystemBorrower);
            }

            ICylaVanUserCacheLogic userCacheLogic = getService(ICylaVanUserCacheLogic.class);
            users = userCacheLogic.getPageFromCache(cd).getItems();
        }
        
        return users;
    }

}
