/*
 * Loads plates through the cached base logic and adds related data to each plate's
 * PelveVioPlateWrapper in place. The file is loaded for all plates with one query keyed by file
 * id, while moderators and the newest thread each take one query per plate. getSnsPlates and
 * getPageFromCache run all three fills, in the order file, moderators, thread;
 * getModeratorSnsPlates and getPlate fill only the moderators. User data is added through the
 * postHandleEntity override, which passes entities to ICylaVanUserLogic. Every fill casts a
 * plate's wrapper to PelveVioPlateWrapper, so plates whose wrapper has another type make it throw
 * ClassCastException.
 */
package pelvevio.plate;

import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.file.ILunaFileLogic;
import luna.core.bizz.basicdata.file.LunaFile;
import luna.core.bizz.basicdata.file.LunaFileCondition;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.data.IEntity;
import luna.data.condition.ConditionHibernateAbstract;
import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;

import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import pelvevio.moderators.IPelveVioModeratorsLogic;
import pelvevio.moderators.PelveVioModerators;
import pelvevio.moderators.PelveVioModeratorsCondition;
import pelvevio.thread.IPelveVioThreadLogic;
import pelvevio.thread.PelveVioThread;
import pelvevio.thread.PelveVioThreadCondition;

import org.springframework.stereotype.Service;

/**
 * Plate logic with user-aware caching. Loaded plates carry extra data on their
 * PelveVioPlateWrapper: the file, the moderators and the latest thread, each filled by separate
 * queries.
 */
@Service("iPelveVioPlateLogic")
public class PelveVioPlateLogic extends LogicCacheUserBeseAbstract<PelveVioPlate>
        implements IPelveVioPlateLogic {

    /**
     * Runs a condition with no filter, sorted by creation date with the newest first, then fills
     * the file, moderators and thread on that same list before returning it.
     */
    public List<PelveVioPlate> getSnsPlates() {
        PelveVioPlateCondition condition = new PelveVioPlateCondition();
        condition.queryAllDataWhenNoCondtion();
        condition.orderByDescCreatedDate();
        List<PelveVioPlate> snsPlates = getItems(condition);
        fillLunaFile(snsPlates);
        fillModerators(snsPlates);
        fillThread(snsPlates);
        return snsPlates;
    }

    private void fillLunaFile(List<PelveVioPlate> snsPlates) {

        // Null or empty input returns before any service lookup or query.
        if (snsPlates == null || snsPlates.isEmpty()) {
            return;
        }

        // Groups the plates by _userFileId, so plates that share one file fall under one key and
        // the file query below needs only the distinct ids.
        Map<Long, List<PelveVioPlate>> m = ArrayUtil.toMap1ToMany(
                "_userFileId", snsPlates);
        ILunaFileLogic fileLogic = getService(ILunaFileLogic.class);
        LunaFileCondition fileCondition = new LunaFileCondition();
        // One IN query over all the distinct file ids; every plate in a group gets the same
        // LunaFile instance.
        fileCondition.inIds(m.keySet());
        List<LunaFile> files = fileLogic.getItems(fileCondition);
        for (LunaFile f : files) {
            List<PelveVioPlate> pelveVioPlates = m.get(f.getLunaFileId());
            for (PelveVioPlate plate : pelveVioPlates) {
                // The cast requires each plate's wrapper to be a PelveVioPlateWrapper.
                PelveVioPlateWrapper wrapper = (PelveVioPlateWrapper) plate.getEntityWrapper();
                wrapper.setLunaFile(f);
            }
        }
    }

    /**
     * Unlike getSnsPlates, this leaves the creation-date order unset and fills only the
     * moderators.
     */
    public List<PelveVioPlate> getModeratorSnsPlates() {
        PelveVioPlateCondition condition = new PelveVioPlateCondition();
        condition.queryAllDataWhenNoCondtion();
        List<PelveVioPlate> snsPlates = getItems(condition);
        fillModerators(snsPlates);
        return snsPlates;
    }

    private void fillModerators(List<PelveVioPlate> snsPlates) {

        if (snsPlates == null || snsPlates.isEmpty()) {
            return;
        }

        IPelveVioModeratorsLogic moderatorsLogic = getService(IPelveVioModeratorsLogic.class);

        // Issues one moderators query per plate, so ten plates cost ten queries. A plate with no
        // moderators keeps a null list instead of an empty one.
        for (PelveVioPlate plate : snsPlates) {
            PelveVioModeratorsCondition condition = new PelveVioModeratorsCondition();
            condition.eqPlateId(plate.getPelveVioPlateId());
            List<PelveVioModerators> list = moderatorsLogic
                    .getItems(condition);
            Map<Long, PelveVioPlate> map = ArrayUtil.toMap("_pelveVioPlateId",
                    snsPlates);
            if (list.size() > 0) {
                PelveVioPlateWrapper wrapper = (PelveVioPlateWrapper) map.get(plate.getId())
                        .getEntityWrapper();
                wrapper.setModerators(list);
            }
        }
    }

    private void fillThread(List<PelveVioPlate> snsPlates) {
        if (snsPlates == null || snsPlates.isEmpty()) {
            return;
        }

        IPelveVioThreadLogic threadLogic = getService(IPelveVioThreadLogic.class);

        for (PelveVioPlate plate : snsPlates) {
            PelveVioThreadCondition condition = new PelveVioThreadCondition();
            condition.eqPlateId(plate.getPelveVioPlateId());
            // Descending creation order puts the newest thread first, so list.get(0) below picks
            // it; older threads are not kept.
            condition.orderByDescCreatedDate();
            List<PelveVioThread> list = threadLogic.getItems(condition);
            Map<Long, PelveVioPlate> map = ArrayUtil.toMap("_pelveVioPlateId",
                    snsPlates);
            if (list.size() > 0) {
                PelveVioPlateWrapper wrapper = (PelveVioPlateWrapper) map.get(plate.getId())
                        .getEntityWrapper();
                wrapper.setPelveVioThread(list.get(0));
            }
        }
    }

    /**
     * Adds user data to the given entities through the user logic. Null or empty lists return
     * before the service lookup.
     */
    @Override
    protected <E extends IEntity> void postHandleEntity(List<E> entities) {
        if (entities == null || entities.size() <= 0) {
            return;
        }

        ICylaVanUserLogic userLogic = getService(ICylaVanUserLogic.class);
        userLogic.fillUsers(entities);
    }

    public <CD extends ConditionHibernateAbstract<PelveVioPlate>> LunaPage<PelveVioPlate> getPageFromCache(
            CD cd) {
        // The fills run after the base lookup on every call, so the file, moderators and newest
        // thread are queried again each time.
        LunaPage<PelveVioPlate> page = super.getPageFromCache(cd);
        fillLunaFile(page.getItems());
        fillModerators(page.getItems());
        fillThread(page.getItems());
        return page;
    }

    /**
     * True when at least one plate refers to the given file id; the matching plates are loaded in
     * full only to check the size.
     */
    public boolean isExistUserFileId(Long userFileId) {
        PelveVioPlateCondition condition = new PelveVioPlateCondition();
        condition.eqFiledId(userFileId);
        if (getItems(condition).size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Depends only on the user holding the R_PLATE_ADMIN authority, not on any plate.
     */
    public boolean isPlateAdmin(LunaUserBase loginUser) {
        return loginUser.hasAuthority("R_PLATE_ADMIN");
    }

    /**
     * Fills only the moderators. The id must match a plate, because get(0) on an empty result
     * throws.
     */
    public PelveVioPlate getPlate(Long id) {
        PelveVioPlateCondition condition = new PelveVioPlateCondition();
        condition.eqPlateId(id);
        List<PelveVioPlate> snsPlates = getItems(condition);
        fillModerators(snsPlates);
        return snsPlates.get(0);
    }

}
