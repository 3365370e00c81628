/*
 * Display wrapper around one tally row. It formats amount and balance with MiscUtil.getMoneyFormat
 * and places the amount in an income or an outgo column according to the type's direction, with
 * one set of columns for the user's view and a mirrored set for the system's view. It also holds
 * an optional note and note entity that are never persisted. copy moves the persisted fields from
 * one tally to another.
 */
package cylavan.core.fund.tally;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.util.MiscUtil;

import cylavan.core.fund.tally.note.CylaVanFundTallyNote;

/**
 *
 * 用户资金流水 封装
 */
public class CylaVanFundTallyWrapper extends EntityWrpperWithUser<CylaVanFundTally> {

	private static final long serialVersionUID = 5442223935256561399L;

	private String _note;

	private CylaVanFundTallyNote _fundTallyNote;

	public CylaVanFundTallyWrapper(CylaVanFundTally entity) {
		super(entity);
	}

	@Override
	public void copy(CylaVanFundTally src, CylaVanFundTally dist) {
		super.copy(src, dist);

		// Copies the user id, fkey, type, amount and balance after the superclass copy; the type
		// passes through its enum form, so dist receives the enum's int code.
		dist.setUserId(src.getUserId());
		dist.setFkey(src.getFkey());
		dist.setFundTally(src.getFundTallyType());
		dist.setAmount(src.getAmount());
		dist.setBalance(src.getBalance());
	}

	public String getAmountD() {
		return MiscUtil.getMoneyFormat(getEntity().getAmount());
	}

	/** 资金流水收入额(只读) */
	public String getIncomeAmountD() {
		// Returns an empty string for other types, so each row fills at most one of the income and
		// outgo columns.
		if (getEntity().getFundTallyType().isIncome()) {
			return getAmountD();
		}

		return "";
	}

	/** 资金流水支出额(只读) */
	public String getOutcomeAmountD() {
		if (getEntity().getFundTallyType().isOutcome()) {
			return "-" + getAmountD();
		}

		return "";
	}

	/** 系统资金流水收入额(只读) */
	public String getIncomeAmountSystem() {
		// The system view mirrors the user's view: a user outgo shows here as system income with
		// no minus sign, and getOutcomeAmountSystem shows a user income with a leading "-".
		if (getEntity().getFundTallyType().isOutcome()) {
			return getAmountD();
		}

		return "";
	}

	/** 系统资金流水支出额(只读) */
	public String getOutcomeAmountSystem() {
		if (getEntity().getFundTallyType().isIncome()) {
			return "-" + getAmountD();
		}

		return "";
	}

	public String getBalanceD() {
		return MiscUtil.getMoneyFormat(getEntity().getBalance());
	}

	public CylaVanFundTallyNote getFundTallyNote() {
		return _fundTallyNote;
	}

	public void setFundTallyNote(CylaVanFundTallyNote fundTallyNote) {
		_fundTallyNote = fundTallyNote;
	}

	/**
	 * A note set through setNote wins, even an empty one, because only null falls through;
	 * otherwise the note entity's text is used, and "" when neither is set.
	 */
	public String getNote() {
		// 已设置的备注优先于流水备注

		if (_note != null) {
			return _note;
		}

		if (getFundTallyNote() != null) {
			return getFundTallyNote().getNote();
		}

		return "";
	}

	public void setNote(String note) {
		_note = note;
	}
}
