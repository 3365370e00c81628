/*
 * Wraps a receipt plan for display and decisions. Flags stored in the entity's bit state are
 * exposed as boolean getters. Transfer status that is not part of the entity is held in two fields
 * set from outside. isCanTransfer combines the plan state, the transferring flag, the VIP flag and
 * the days left to decide whether the plan may be offered for transfer. getCannotTransferReason
 * reports the first rule that fails.
 */
package cylavan.core.borrowing.plan.receipt;

import luna.util.MiscUtil;

import cylavan.core.borrowing.plan.CylaVanBorrowPlanWrapper;
import cylavan.core.borrowing.plan.receipt.transfer.CylaVanReceiptTransfer;
import cylavan.core.borrowing.plan.repayment.RepaymentState;

/**
 * 借款收款计划元数据包装类。
 * 
 * 
 */
public class CylaVanReceiptPlanWrapper extends CylaVanBorrowPlanWrapper<CylaVanReceiptPlan> {

	/**
	 * 序列版本UID。
	 */
	private static final long serialVersionUID = 4450217779952852604L;
	/**
	 * These two fields start empty for every wrapper and are only filled through their setters, so
	 * their values depend on the caller having set them.
	 */
	private boolean _transfering = false; // 是否正在转让中
	private CylaVanReceiptTransfer _transferringEntity; // 正在转让中的转让记录

	/**
	 * 缺省构造函数。
	 * 
	 * @param entity
	 *            实体类
	 */
	public CylaVanReceiptPlanWrapper(CylaVanReceiptPlan entity) {
		super(entity);
	}

	/**
	 * 利息保留两位显示。
	 * 
	 * @return 利息显示
	 */
	public String getInterestCalculatedD() {
		// interestCalculated is formatted with the money formatter for display.
		return MiscUtil.getMoneyFormat(getEntity().getInterestCalculated());
	}

	/**
	 * 正在转让中的实体。
	 * 
	 * @return 转让
	 */
	public CylaVanReceiptTransfer getTransferringEntity() {
		return _transferringEntity;
	}

	/**
	 * 按照查询的条件设置获取到的转让记录。
	 * 
	 * @param transferringEntity
	 *            转让记录
	 */
	public void setTransferringEntity(CylaVanReceiptTransfer transferringEntity) {
		this._transferringEntity = transferringEntity;
	}

	/**
	 * 该收款计划是否为vip资格垫付
	 * 
	 * @return the isVip
	 */
	public boolean isVip() {
		// The value is read from the entity's bit attributes through the VIP constant, as are the
		// three flag getters that follow.
		return getEntity().isBool(ReceiptAttribute.VIP);
	}

	/**
	 * 是否已处理推荐人利息分成
	 * 
	 * @return true，表示已经处理过了推荐人利息分成，否则为false
	 */
	public boolean isHandledReferrerShare() {
		return getEntity().isBool(ReceiptAttribute.HANDLED_REFERRER_SHARE);
	}

	/**
	 * 是否经过转让
	 * 
	 * @return true，表示该收益是通过转让获得的，否则为false
	 */
	public boolean isTransferred() {
		return getEntity().isBool(ReceiptAttribute.TRANSFERRED);
	}

	/**
	 * 是否应该发送收款短信<br>
	 * 
	 * @return true则发送，否则不发送
	 */
	public boolean isNeedSmsNotify() {
		return getEntity().isBool(ReceiptAttribute.NEED_SMS_NOTIFY);
	}

	/**
	 * 是否正在转让中。
	 * 
	 * @return true，表示正在转让中，否则false
	 */
	public boolean isTransfering() {
		return this._transfering;
	}

	/**
	 * 设置转让状态
	 * 
	 * @param transfering
	 *            正在转让中
	 */
	public void setTransfering(boolean transfering) {
		this._transfering = transfering;
	}

	/**
	 * 是否可以转让
	 * 
	 * @return true，表示可以转让，否则为false
	 */
	public boolean isCanTransfer() {
		// A plan can be transferred only if it is in the NORMAL state, is not already being
		// transferred, was advanced with VIP status and has more than one repay day left. With 2
		// days left it qualifies, but with 1 day left it does not.
		if (getEntity().getState() == RepaymentState.NORMAL && !isTransfering() && isVip() && getRepayDaysLeft() > 1) {
			return true;
		}
		return false;
	}

	/**
	 * 无法转让的原因
	 * 
	 * @return 无法转让的原因
	 */
	public String getCannotTransferReason() {
		// The checks run in the same order as in isCanTransfer, so only the first failing rule is
		// reported.
		if (!isCanTransfer()) {
			if (getEntity().getState() != RepaymentState.NORMAL) {
				return "非待收";
			}
			else if (isTransfering()) {
				return "转让中";
			}
			else if (!isVip()) {
				return "非VIP垫付";
			}
			else if (getRepayDaysLeft() <= 1) {
				return "只剩1天收款";
			}
		}
		return "";
	}
}
