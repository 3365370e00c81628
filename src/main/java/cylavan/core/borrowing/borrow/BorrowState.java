/*
 * Defines each borrow lifecycle state, from draft through twenty numbered audit steps, bidding and
 * repayment to bad debt, each with a stored integer value and caption. Audit states also carry a
 * pre-audit or post-audit config key and a step number. Static helpers group the states into
 * audit, success and unsuccess lists, each built on first call and then reused. The first time any
 * caption is read, the audit states' captions are rewritten once from names that
 * BorrowAuditStepUtil supplies per borrow type.
 */
package cylavan.core.borrowing.borrow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.ConstConfig;
import luna.util.IValueCaptionEnum;
import luna.util.StrUtil;

import cylavan.core.borrowing.borrow.state.audit.BorrowAuditStepUtil;

/**
 * <p>发布状态</p>
 */
public enum BorrowState implements IValueCaptionEnum<BorrowState> {
	UNDEFINED(0, "未定义"),
	DRAFT(1, "准备发布"),
	PRE_AUDI_1(2, "贷前审核1", ConstConfig.BORROW_AUDIT_PRE_KEY, 1),
	PRE_AUDI_2(3, "贷前审核2", ConstConfig.BORROW_AUDIT_PRE_KEY, 2),
	PRE_AUDI_3(4, "贷前审核3", ConstConfig.BORROW_AUDIT_PRE_KEY, 3),
	PRE_AUDI_4(5, "贷前审核4", ConstConfig.BORROW_AUDIT_PRE_KEY, 4),
	PRE_AUDI_5(6, "贷前审核5", ConstConfig.BORROW_AUDIT_PRE_KEY, 5),
	PRE_AUDI_6(7, "贷前审核6", ConstConfig.BORROW_AUDIT_PRE_KEY, 6),
	PRE_AUDI_7(8, "贷前审核7", ConstConfig.BORROW_AUDIT_PRE_KEY, 7),
	PRE_AUDI_8(9, "贷前审核8", ConstConfig.BORROW_AUDIT_PRE_KEY, 8),
	PRE_AUDI_9(10, "贷前审核9", ConstConfig.BORROW_AUDIT_PRE_KEY, 9),
	PRE_AUDI_10(11, "贷前审核10", ConstConfig.BORROW_AUDIT_PRE_KEY, 10),
	POST_AUDI_1(12, "满标审核1", ConstConfig.BORROW_AUDIT_POST_KEY, 1),
	POST_AUDI_2(13, "满标审核2", ConstConfig.BORROW_AUDIT_POST_KEY, 2),
	POST_AUDI_3(14, "满标审核3", ConstConfig.BORROW_AUDIT_POST_KEY, 3),
	POST_AUDI_4(15, "满标审核4", ConstConfig.BORROW_AUDIT_POST_KEY, 4),
	POST_AUDI_5(16, "满标审核5", ConstConfig.BORROW_AUDIT_POST_KEY, 5),
	POST_AUDI_6(17, "满标审核6", ConstConfig.BORROW_AUDIT_POST_KEY, 6),
	POST_AUDI_7(18, "满标审核7", ConstConfig.BORROW_AUDIT_POST_KEY, 7),
	POST_AUDI_8(19, "满标审核8", ConstConfig.BORROW_AUDIT_POST_KEY, 8),
	POST_AUDI_9(20, "满标审核9", ConstConfig.BORROW_AUDIT_POST_KEY, 9),
	POST_AUDI_10(21, "满标审核10", ConstConfig.BORROW_AUDIT_POST_KEY, 10),
	AUDI_REJECT(22, "审核拒绝"),
	BIDDING(23, "招标中"),
	UNDO(24, "已撤销"),
	BIDDING_EXPRIE(25, "流标"),
	REPAYMENT(26, "还款中"),
	PAY_OFF(27, "已还清"),
	REPAYMENT_EXPIRE(28, "逾期"),
	BAD_DEBT(29, "坏账"),
	BID_PENDING(30, "待招标");
	
	/**
	 * Both lookup maps are built during class initialisation, before setAuditStateNames can run,
	 * so caption lookup matches the captions written in the constant list.
	 */
	private static Map<Integer, BorrowState> _enumData = ArrayUtil.toMap("_value", EnumSet.allOf(BorrowState.class));
	private static Map<String, BorrowState> _enumDataCaption = ArrayUtil.toMap("_caption", EnumSet.allOf(BorrowState.class));
	private static List<BorrowState> _preAuditStates;
	private static List<BorrowState> _postAuditStates;
	private static List<BorrowState> _allAuditStates;
	private static List<BorrowState> _successStates;
	private static List<BorrowState> _unsuccessStates;
	/**
	 * Set once the caption rewrite has begun; later calls skip it.
	 */
	private static boolean _statesNameInited = false;
	
	/**
	 * <p>生成借款状态的名字映射</p>
	 * <ul>
	 * <li>将所有的审核状态名称根据相关的借款类型进行指定</li>
	 * </ul>
	 */
	public static void setAuditStateNames() {
		if (!_statesNameInited) {
			// The flag is set before the loop, so a getCaption call reached from inside the loop
			// returns without restarting the rewrite.
			_statesNameInited = true;
			List<BorrowState> preAuthes = BorrowState.getAllAuditStates();
			List<BorrowType> borrowTypes = BorrowType.getAllBorrowTypes();
			// Every borrow type is visited in turn, so when several types name the same step, the
			// last type visited with a non-empty name decides the caption.
			for (BorrowType borrowType : borrowTypes) {
				for (BorrowState borrowState : preAuthes) {
					String authName = BorrowAuditStepUtil.getAuditStepName(borrowType, borrowState);
					if (StrUtil.hasText(authName)) {
						borrowState.setCaption(authName);
					}
				}
			}
		}
	}
	
	public static synchronized List<BorrowState> getUnsuccessStates() {
		if (_unsuccessStates == null) {
			// Six non-audit states plus the twenty audit states give twenty-six entries; together
			// with the four success states this covers every state except UNDEFINED.
			_unsuccessStates = ArrayUtil.toList(DRAFT, AUDI_REJECT, BIDDING, UNDO, BIDDING_EXPRIE, BID_PENDING);
			_unsuccessStates.addAll(getAllAuditStates());
		}
		return _unsuccessStates;
	}
	
	public static List<BorrowState> getSuccessStates() {
		if (_successStates == null) {
			_successStates = ArrayUtil.toList(REPAYMENT, REPAYMENT_EXPIRE, BAD_DEBT, PAY_OFF);
		}
		return _successStates;
	}
	
	public static List<BorrowState> getPreAuditStates() {
		if (_preAuditStates == null) {
			// Ordered by step, so index 0 is step 1; Arrays.asList gives a fixed-size list.
			_preAuditStates = Arrays.asList(PRE_AUDI_1, PRE_AUDI_2, PRE_AUDI_3, PRE_AUDI_4, PRE_AUDI_5, PRE_AUDI_6, PRE_AUDI_7, PRE_AUDI_8, PRE_AUDI_9, PRE_AUDI_10);
		}
		return _preAuditStates;
	}
	
	public static List<BorrowState> getPostAuditStates() {
		if (_postAuditStates == null) {
			_postAuditStates = Arrays.asList(POST_AUDI_1, POST_AUDI_2, POST_AUDI_3, POST_AUDI_4, POST_AUDI_5, POST_AUDI_6, POST_AUDI_7, POST_AUDI_8, POST_AUDI_9, POST_AUDI_10);
		}
		return _postAuditStates;
	}
	
	public static synchronized List<BorrowState> getAllAuditStates() {
		if (_allAuditStates == null) {
			// Ten pre-audit states followed by ten post-audit states.
			_allAuditStates = new ArrayList<BorrowState>();
			_allAuditStates.addAll(getPreAuditStates());
			_allAuditStates.addAll(getPostAuditStates());
		}
		return _allAuditStates;
	}
	
	private int _value = 0;
	private String _caption = "";
	private String _configKey = "";
	private int _auditStep = 0; 
	
	/**
	 * Non-audit states get an empty config key and step 0.
	 */
	BorrowState(int value, String caption) {
		this(value, caption, "", 0);
	}
	
	BorrowState(int value, String caption, String configKey, int auditStep) {
		_value = value;
		_caption = caption;
		_configKey = configKey;
		_auditStep = auditStep;
	}
	
	@Override
	public BorrowState getEnum(int value) {
		if (_enumData.containsKey(value)) {
			 return _enumData.get(value);
		}
		return UNDEFINED;
	}

	@Override
	public BorrowState getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)) {
			return _enumDataCaption.get(caption);
		}
		return UNDEFINED;
	}

	@Override
	public boolean isHasMatchingEnum(int value) {
		if (this.getEnum(value) != UNDEFINED) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isHasMatchingEnum(String caption) {
		if (this.getEnum(caption) != UNDEFINED) {
			return true;
		}
		return false;
	}

	public String getConfigKey() {
		return _configKey;
	}
	
	public int getAuditStep() {
		return _auditStep;
	}
	
	@Override
	public int getValue() {
		return _value;
	}

	@Override
	public String getCaption() {
		// Triggers the one-time rename, so even the first caption read of any state may return a
		// per-borrow-type audit name instead of the default.
		setAuditStateNames();
		return _caption;
	}
	
	/**
	 * Used by the rename pass; it changes what getCaption returns but not the caption lookup map.
	 */
	public void setCaption(String caption) {
		_caption = caption;
	}
}
