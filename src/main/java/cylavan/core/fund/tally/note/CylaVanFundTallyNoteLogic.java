/*
 * Service that records a tally note: it builds a new note entity from the tally id and text,
 * leaves the id for the AUTO generator and saves it through the inherited saveEntity. The time
 * argument is not read.
 */
package cylavan.core.fund.tally.note;

import java.util.Date;

import luna.core.logic.LogicAbstract;

import org.springframework.stereotype.Service;

@Service("iCylaVanFundTallyNoteLogic")
public class CylaVanFundTallyNoteLogic extends LogicAbstract<CylaVanFundTallyNote> implements ICylaVanFundTallyNoteLogic {

    @Override
    public void addFundTallyNoteNoTran(Long fundTallyId, String note, Date time) {
        CylaVanFundTallyNote fundTallyNote = new CylaVanFundTallyNote();
        fundTallyNote.setFundTallyId(fundTallyId);
        fundTallyNote.setNote(note);
        saveEntity(fundTallyNote);
    }
}
