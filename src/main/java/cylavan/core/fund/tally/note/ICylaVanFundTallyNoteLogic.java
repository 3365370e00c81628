/*
 * Logic contract for tally notes, adding one operation that records a note for a fund tally.
 */
package cylavan.core.fund.tally.note;

import java.util.Date;

import luna.core.logic.ILogic;

public interface ICylaVanFundTallyNoteLogic extends ILogic<CylaVanFundTallyNote> {

    void addFundTallyNoteNoTran(Long fundTallyId, String note, Date time);

}
