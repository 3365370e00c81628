/*
 * Backs the restriction management page: it loads the record being edited, validates it, saves or
 * removes it and writes an operation log entry for each change. getPelveVioBlack resolves the
 * record once per bean instance (prototype scope), and later calls reuse it, so checkParams, the
 * save and the log all see the same instance. editBlack runs the checks in a fixed order, saves
 * only if all of them pass, and always redirects.
 */
package pelvevio.black;

import java.util.List;
import java.util.Map;

import luna.aj.TX;
import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.runtime.RuntimeUserService;
import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;
import luna.util.StrUtil;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import pelvevio.common.WebBeanSnsUserSupport;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/** 
 * 网站黑名单管理界面 
 */
@Scope("prototype")
@Controller("pelveVioBlackBean")
public class PelveVioBlackBean extends WebBeanSnsUserSupport<PelveVioBlack, IPelveVioBlackLogic, PelveVioBlackCondition, LunaUserBase, ILunaUserLogicBase<LunaUserBase>> {
	/**
	 * Request parameter that carries a record id, read both when editing and when removing.
	 */
	public static final String CAFF_SNS_BLACK_ID = "bid";
	private PelveVioBlack _pelveVioBlack;

	private LunaPage<PelveVioBlack> _lunaPage;
	private List<PelveVioBlackType> _blackTypes;

	public List<PelveVioBlackType> getBlackTypes() {
		if (_blackTypes == null) {
			// The options are offered in this order, which is not the enum's declaration order.
			_blackTypes = ArrayUtil.toList(PelveVioBlackType.UNDEFINED, PelveVioBlackType.NOT_ALLOWED_POST, PelveVioBlackType.NOT_ALLOWED_REPLY, PelveVioBlackType.READ_ONLY);
		}
		return _blackTypes;
	}

	public PelveVioBlack getPelveVioBlack() {
		if (_pelveVioBlack == null) {
			_pelveVioBlack = getEntity();
			if (_pelveVioBlack != null) {
				// 没有id，那么就是第一次执行...
				if (_pelveVioBlack.getId() == null) {
					// _pelveVioBlack is already set at this point, so this call returns it without
					// reloading.
					getPelveVioBlack().setCreatedDate(getCurrentTime());// 设置一下创建日期
				}
				// A non-negative id in the request replaces the blank entity with the stored row
				// of that id.
				Long bid = getRequestEnv().getParamLong(CAFF_SNS_BLACK_ID);
				if (bid >= 0) {
					_pelveVioBlack = getEntity(bid);
				}
			}

			if (_pelveVioBlack != null) {
				Map<String, Object> params = getParams();
				refreshSession2Params(params);// 优先刷新
				refreshSessionParams2Entity(_pelveVioBlack);// 后刷新
				clearSessionParams(params);
			}

		}
		return _pelveVioBlack;
	}

	public LunaPage<PelveVioBlack> getLunaPage() {
		if (_lunaPage == null) {
			PelveVioBlackCondition condition = getPagingCondition(new PelveVioBlackCondition());
			// Newest records come first, and the page is served from the logic's cache.
			condition.orderByDescCreatedDate();
			_lunaPage = getLogicService().getPageFromCache(condition);
		}
		return _lunaPage;
	}

	public static final String NOTIFY_EDIT_BLACK_OK = "editBlackOk";

	/** 
	 * 修改或新建一条黑名单 
	 */
	public String editBlack() {
		// The success notice is only set when every check passes; a failed check has already set
		// its own error notice.
		if (checkParams()) {
			doEditBlack();
			setNotify(NOTIFY_EDIT_BLACK_OK);
		}
		return redirect();
	}

	@LunaOpLog(type = LunaOpType.EDIT_SNSBLACK)
	private LunaOpReturn doEditBlack() {
		doEditBlackTX();
		return getBlackOpLogData(getPelveVioBlack());
	}

	private LunaOpReturn getBlackOpLogData(PelveVioBlack pelveVioBlack) {
		// The log text is the user id in brackets followed by the type caption, e.g. user 42 with
		// READ_ONLY gives "[42]" plus that caption.
		return new LunaOpReturn(LunaOpResult.SUCCEED, pelveVioBlack.getId(), String.format("[%1$s]%2$s", pelveVioBlack.getUserId(),
				pelveVioBlack.getPelveVioBlackType().getCaption()), this.getLoginUser().getId());
	}

	@TX
	private void doEditBlackTX() {
		// Saving first gives a new record its generated id, which the cache reset then uses.
		getLogicService().saveEntity(getPelveVioBlack());
		getLogicService().resetCache(getPelveVioBlack().getId());
	}

	/** 
	 * 删除一条黑名单 
	 */
	public String removeBlack() {
		Long bid = getParamLong(CAFF_SNS_BLACK_ID);
		PelveVioBlack pelveVioBlack = getLogicService().getEntity(bid);
		// An id with no stored record does nothing but redirect.
		if (pelveVioBlack != null) {
			doRemoveBlak(pelveVioBlack);
		}
		return redirect();
	}

	@LunaOpLog(type = LunaOpType.REMOVE_SNSBLACK)
	private LunaOpReturn doRemoveBlak(PelveVioBlack entity) {
		getLogicService().removeEntityTX(entity.getId());
		return getBlackOpLogData(entity);
	}

	private boolean checkParams() {
		// Checks stop at the first failure, so at most one error notice is set per submission.
		if (!checkUserId(getPelveVioBlack().getUserId())) {
			return false;
		}
		if (!checkType(getPelveVioBlack().getType())) {
			return false;
		}
		if (!checkReason(getPelveVioBlack().getReason())) {
			return false;
		}
		if (!checkTypeExist(getPelveVioBlack().getType(), getPelveVioBlack().getUserId())) {
			return false;
		}
		return true;
	}

	public static final String BLACK_USER_EXIST = "blackUserExist";

	private boolean checkTypeExist(int type, Long userId) {
		// Passing the record's own id lets an edit keep its current type without clashing with
		// itself.
		if (getLogicService().checkTypeExist(type, userId, getPelveVioBlack().getId())) {
			setNotify(BLACK_USER_EXIST);
			return false;
		}
		return true;
	}

	public static final String BLACK_USER_ERROR = "blackUserError";

	private boolean checkUserId(Long userId) {
		if (userId == null || userId <= 0) {
			setNotify(BLACK_USER_ERROR);
			return false;
		}
		return true;
	}

	public static final String REASON_ERROR = "reasonError";

	private boolean checkReason(String reason) {
		// Blank or whitespace-only reasons fail, as do ones longer than 500 characters after
		// trimming, matching the column length.
		if (!StrUtil.hasText(reason) || reason.trim().length() > 500) {
			setNotify(REASON_ERROR);
			return false;
		}
		return true;
	}

	public static final String BLACK_TYPE_ERROR = "blacktypeError";

	private boolean checkType(int type) {
		// Code 0 (UNDEFINED) is rejected along with unknown codes.
		if (!PelveVioBlackType.UNDEFINED.isHasMatchingEnum(type)) {
			setNotify(BLACK_TYPE_ERROR);
			return false;
		}
		return true;
	}

	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return null;
	}

	@Override
	public ILunaUserLogicBase<LunaUserBase> getUserLogic() {
		return RuntimeUserService.getRuntimeUserLogic();
	}
}
