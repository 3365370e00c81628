/*
 * Web bean for editing an existing borrow, loaded from the brid request parameter. On first load
 * it snapshots the fields named in _cannotModifyFields. checkExtra then rejects a missing borrow,
 * a borrow that is neither before bidding nor bidding, and, once the borrow is past the
 * before-bidding stage, any change to the snapshotted fields. The owner may edit without further
 * checks, while other users need the R_MODIFY_BORROW right.
 */
package cylavan.core.borrowing.borrow;

import java.util.HashMap;
import java.util.Map;

import luna.util.MiscUtil;

import cylavan.core.user.CylaVanUser;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@SuppressWarnings("serial")
@Scope("prototype")
@Controller("cylaVanBorrowModifyBean")
public class CylaVanBorrowModifyBean extends CylaVanBorrowBean {
	public static final String NOTIFY_CANNOT_MODIFY_BORROW = "cannotModifyBorrow";

	private CylaVanBorrow _borrowLocal;
	private Map<String, Object> _origineData = new HashMap<String, Object>();// 保存借款的原始数据
	/**
	 * Property names compared against the snapshot; they are read by name through
	 * MiscUtil.getField.
	 */
	private String[] _cannotModifyFields = new String[] { "_timeCount", "_borrowTypeInt", "_rewardRate", "_rate","_amount",
			"_interestCalculationTypeInt" };

	public CylaVanBorrow getBorrow() {
		// Loaded once per bean instance, and the snapshot is taken at that moment, so later edits
		// to the same object show up as differences.
		if (_borrowLocal == null) {
			Long borrowId = getRequestEnv().getParamLong("brid");
			_borrowLocal = getLogicService().getEntity(borrowId);
			if (_borrowLocal != null) {
				for (String field : _cannotModifyFields) {
					_origineData.put(field, MiscUtil.getField(field, _borrowLocal));
				} 
			}
		}
		return _borrowLocal;
	}

	protected boolean isModifyingBorrow() {
		return true;
	}

	public CylaVanUser getBorrower() {
		if (getBorrow() != null) {
			ICylaVanUserCacheLogic userCacheLogic = getLogicService(ICylaVanUserCacheLogic.class);
			return (CylaVanUser )userCacheLogic.getValueFromCache(getBorrow().getUserId());
		}
		return null;
	}
	
	protected boolean checkCanMakeNewBorrow(){// 修改状态，不需要检查是否能发布新的借款
		return true;
	}

	/**
	 * 检查不能被修改的值
	 */
	private boolean checkCannotModifyValues() {
		CylaVanBorrowWrapper borrowWrapper = (CylaVanBorrowWrapper) getBorrow().getEntityWrapper();
		
		// Before bidding, every field may still change, so the snapshot is not compared.
		if(borrowWrapper.isBeforeBidding()){
			return true;
		}

		for (String field : _cannotModifyFields) {
			Object origineValue = _origineData.get(field);
			Object currentValue = MiscUtil.getField(field, getBorrow());
			// Values are compared with equals, so a field counts as unchanged only when its
			// current value equals the snapshot value.
			if (!origineValue.equals(currentValue)) {
				setNotify(NOTIFY_CANNOT_MODIFY_BORROW);
				return false;
			}
		}

		return true;
	}

	private boolean checkBorrowState() {
		CylaVanBorrowWrapper borrowWrapper = (CylaVanBorrowWrapper) getBorrow().getEntityWrapper();
		if (borrowWrapper.isBeforeBidding() || borrowWrapper.isBidding()) {
			return true;
		} else {
			setNotify(NOTIFY_CANNOT_MODIFY_BORROW);
			return false;
		}
	}

	protected boolean checkExtra() {
		if (getBorrow() == null) {
			setNotify("noBorrow");
			return false;
		}

		// The state is checked before the frozen fields, so a borrow past bidding gets the notice
		// without any field comparison.
		if (!checkBorrowState()) {
			return false;
		}

		return checkCannotModifyValues();
	}

	protected boolean checkAuth(CylaVanBorrow borrow) {
		if (getLoginUser().getId().equals(borrow.getUserId())) {
			return true;
		} else {
			return checkAuth("R_MODIFY_BORROW");
		}

	}
}
