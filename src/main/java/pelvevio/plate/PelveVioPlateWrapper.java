/*
 * Carries a plate's file, moderator list and newest thread next to the user data kept by its
 * EntityWrpperWithUser base, so views can read them without further queries.
 */
package pelvevio.plate;

import java.util.List;

import luna.core.bizz.basicdata.file.LunaFile;
import luna.core.bizz.basicdata.user.EntityWrpperWithUser;

import pelvevio.moderators.PelveVioModerators;
import pelvevio.thread.PelveVioThread;

/**
 * Holds data loaded beside a plate. Each field stays null until PelveVioPlateLogic finds a match
 * for it.
 */
public class PelveVioPlateWrapper extends EntityWrpperWithUser<PelveVioPlate> {

    private static final long serialVersionUID = -5463864614875931111L;

    private LunaFile _lunaFile;

    /**
     * PelveVioPlateLogic sets this only when a plate has at least one moderator, so null means
     * none were found.
     */
    private List<PelveVioModerators> _moderators;

    /**
     * Holds the thread with the latest creation date among the plate's threads.
     */
    private PelveVioThread _pelveVioThread;

    public PelveVioPlateWrapper(PelveVioPlate entity) {
        super(entity);
    }

    public LunaFile getLunaFile() {
        return _lunaFile;
    }

    public void setLunaFile(LunaFile lunaFile) {
        _lunaFile = lunaFile;
    }

    public List<PelveVioModerators> getModerators() {
        return _moderators;
    }

    public void setModerators(List<PelveVioModerators> moderators) {
        _moderators = moderators;
    }

    public PelveVioThread getPelveVioThread() {
        return _pelveVioThread;
    }

    public void setPelveVioThread(PelveVioThread pelveVioThread) {
        _pelveVioThread = pelveVioThread;
    }

}
