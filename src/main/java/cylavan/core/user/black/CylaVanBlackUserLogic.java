/*
 * Service for the blacklist table, built on a cached, user-keyed logic base. Lookups query only
 * the userId column for a batch of ids. Adding or removing an entry writes the table, clears the
 * cached user so later reads see the new state, and returns an operation result that the LunaOpLog
 * annotation tags with the add or remove type.
 */
package cylavan.core.user.black;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.DbUtil;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import cylavan.core.user.CylaVanUser;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;
import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.springframework.stereotype.Service;

@Service("iCylaVanBlackUserLogic")
public class CylaVanBlackUserLogic extends LogicCacheUserBeseAbstract<CylaVanBlackUser> implements ICylaVanBlackUserLogic {

    @Override
    public boolean isUserBlack(Long userId) {
        // Wraps the single id in a list and reports true when at least one blacklist row matches
        // it.
        if (getBlackUserIds(ArrayUtil.toList(new Long[]{userId})).size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public List<Long> getBlackUserIds(List<Long> userIds) {
        CylaVanBlackUserCondition cd = new CylaVanBlackUserCondition();
        // Selecting only userId returns raw column maps rather than entities, read back below by
        // column name.
        cd.addSqlSelectField(new String[]{"userId"});
        cd.inUserId(userIds);
        List<Map<String, Object>> data = getDataMap(cd);
        List<Long> target = new ArrayList<>();
        Long userId;
        for (Map<String, Object> map : data) {
            userId = DbUtil.getColumnValue(map, "userId", Long.class);
            target.add(userId);
        }
        return target;
    }


    @Override
    @LunaOpLog(type = LunaOpType.ADD_BLACK)
    public LunaOpReturn addBlackTX(CylaVanUser blackUser, Long adminId, Date time) {
        CylaVanBlackUser black = new CylaVanBlackUser();
        black.setCreatedDate(time);
        black.setUserId(blackUser.getCylaVanUserId());
        // The entity is saved before the user cache is reset, so a reload of that user sees the
        // new entry.
        saveEntity(black);
        ICylaVanUserCacheLogic userCacheLogic = getService(ICylaVanUserCacheLogic.class);
        userCacheLogic.resetCache(black.getUserId());
        // The result carries SUCCEED, the blacklisted user's id, an empty message and the acting
        // admin's id.
        return new LunaOpReturn(LunaOpResult.SUCCEED, black.getUserId(), "", adminId);
    }

    @Override
    @LunaOpLog(type = LunaOpType.REMOVE_BLACK)
    public LunaOpReturn removeBlackTX(CylaVanUser blackUser, Long adminId, Date date) {
        CylaVanBlackUserCondition cd = new CylaVanBlackUserCondition();
        cd.eqUserId(blackUser.getCylaVanUserId());
        CylaVanBlackUser black = getEntity(cd);
        // The key is read first because deletion goes by primary key, and this logic's cache entry
        // for that key is reset afterwards.
        Long blackId = black.getCylaVanBlackUserId();
        removeEntity(blackId);
        ICylaVanUserCacheLogic userCacheLogic = getService(ICylaVanUserCacheLogic.class);
        userCacheLogic.resetCache(blackUser.getCylaVanUserId());
        resetCache(blackId);
        return new LunaOpReturn(LunaOpResult.SUCCEED, blackUser.getCylaVanUserId(), "", adminId);
    }

}
