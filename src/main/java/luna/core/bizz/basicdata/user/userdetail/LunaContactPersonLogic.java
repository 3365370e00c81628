/*
 * Reads, builds, saves and removes contact persons on top of LogicAbstract. Save and remove carry
 * LunaOpLog types. They return a LunaOpReturn with the entity id, the owner's user id and a text
 * summary of name, phone and relation caption, built by one shared helper.
 */
package luna.core.bizz.basicdata.user.userdetail;

import java.util.Date;
import java.util.List;

import luna.core.logic.LogicAbstract;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import org.springframework.stereotype.Service;

@Service("iLunaContactPersonLogic")
public class LunaContactPersonLogic extends
		LogicAbstract<LunaContactPerson> implements ILunaContactPersonLogic {

	public LunaContactPersonLogic() {
	}

	@Override
	public List<LunaContactPerson> getContactPersons(Long userId) {
		LunaContactPersonCondition cd = new LunaContactPersonCondition();
		cd.eqUserId(userId);
		// Ascending creation date puts the oldest contact first.
		cd.orderByAscCreatedDate();

		return getItems(cd);
	}

	@Override
	public LunaContactPerson getLunaContactPersonWithCreateTempIfNull(
			Long contactPersonId, Long userId, Date time) {
		LunaContactPerson contactPerson = getEntity(contactPersonId);

		// The new object is not persisted here; it is stored only if saveContactPerson is later
		// called with it.
		if (contactPerson == null) {
			contactPerson = new LunaContactPerson();
			contactPerson.setCreatedDate(time);
			contactPerson.setUserId(userId);
		}

		return contactPerson;
	}

	@LunaOpLog(type = LunaOpType.MODIFY_USER_CONTACT)
	@Override
	public LunaOpReturn saveContactPerson(LunaContactPerson contactPerson) {
		saveEntityTX(contactPerson);

		return getContactPersonLunaOpReturn(contactPerson);
	}

	private LunaOpReturn getContactPersonLunaOpReturn(LunaContactPerson contactPerson) {
		// The labelled summary includes the relation's caption, so a relation must be set when
		// this runs.
		String log = String.format("姓名=%1$s, 手机=%2$s, 关系=%3$s",
				contactPerson.getName(), contactPerson.getPhone(),
				contactPerson.getContactPersonRelation().getCaption());
		return new LunaOpReturn(LunaOpResult.SUCCEED, contactPerson.getId(),
				log, contactPerson.getUserId());
	}

	@LunaOpLog(type = LunaOpType.REMOVE_USER_CONTACT)
	@Override
	public LunaOpReturn removeContactPerson(Long contactPersonId) {
		// The entity is read before removal so its fields can still be summarized after it is
		// deleted.
		LunaContactPerson contactPerson = getEntity(contactPersonId);
		if (contactPerson == null) {
			// Removing an id with no stored entity still reports SUCCEED, with empty text and no
			// user id, so a repeated remove does not fail.
			return new LunaOpReturn(LunaOpResult.SUCCEED, contactPersonId, "", null);
		}
		removeEntityTX(contactPersonId);

		return getContactPersonLunaOpReturn(contactPerson);
	}
}
