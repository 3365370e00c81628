/*
 * Builds loan listings (borrows) for tests and moves them through their workflow by calling the
 * same UI beans a request would, asserting each bean's notify code after every action. The single
 * enum constant holds one draft borrow, built with defaults on first use. The fluent setters
 * change that draft, and submitDraftBorrow pushes it through four config steps and draft
 * submission, then drops it. Static helpers then advance the stored borrow: auditApprove2State
 * approves until a target state, makeSuccessful marks it successful, and makeRepayment runs both
 * in that order. Most actions clear the Hibernate session and reload the borrow by id, so callers
 * get the stored state rather than an object held in the session.
 */
package cylavan.core.test;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import luna.core.test.TestCaseLunaCoreBase;
import luna.data.hibernate.HibernateUtil;
import luna.util.TestUtil;

import cylavan.core.borrowing.bid.ICylaVanBidLogic;
import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.bid.CylaVanBidCondition;
import cylavan.core.borrowing.bid.reward.ICylaVanBidRewardLogic;
import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.BorrowPurposeType;
import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowBean;
import cylavan.core.borrowing.borrow.fee.BorrowFeeConfigUtil;
import cylavan.core.borrowing.borrow.fee.IBorrowFeeHandler;
import cylavan.core.borrowing.borrow.state.audit.CylaVanBorrowAuditBean;
import cylavan.core.borrowing.borrow.state.undo.CylaVanBorrowUndoBean;
import cylavan.core.borrowing.calculator.InterestCalculationType;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserState;
import cylavan.core.user.auth.ICylaVanAuthorityLogic;

import org.junit.Assert;

/**
 * 标的工具类
 *
 */
public enum CylaVanBorrowUtil {
	SINGLETON;
	/**
	 * Draft being configured for the next submission; null means the next getBorrow call builds a
	 * new one with defaults, and a successful submit sets it back to null.
	 */
	private CylaVanBorrow _borrow;

	/**
	 * 将标的置为成功，再审核通过直到 BorrowState.REPAYMENT(还款中)
	 * @param borrow 标的
	 * @param time 当前时间
	 * @return 返回持久对像
	 */
	public static CylaVanBorrow makeRepayment(CylaVanBorrow borrow, Date time) {
		// Success must come first; the audits then move the state on from there until it reaches
		// REPAYMENT.
		borrow = makeSuccessful(borrow, time);
		return auditApprove2State(borrow, time, BorrowState.REPAYMENT);
	}

	/**
	 * 将标的置为借款成功
	 *
	 * @param borrow 标的
	 * @param time 当前时间
	 * @return 返回持久对像
	 */
	public static CylaVanBorrow makeSuccessful(CylaVanBorrow borrow, Date time) {
		CylaVanBorrowAuditBean auditBean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanBorrowAuditBean.class);

		// 确保有操作权限
		CylaVanAuthUtil.grantAuth(auditBean.getLoginUser(), "R_MAKE_BORROW_SUCCESS");
		// The login user is reloaded after the grant and before the action runs.
		auditBean.refreshLoginUser();

		auditBean.setCurrentTime(time);
		// The borrow id goes in as a string request parameter named brid, the way a web request
		// would send it.
		auditBean.getRequestEnv().addParam("brid", borrow.getId().toString());

		auditBean.makeBorrowSuccess();
		// The notify code is the only success check, so a refused action fails the test here
		// rather than returning an unchanged borrow.
		Assert.assertEquals("makeBorrowSuccessOK", auditBean.getNotify());
		// Clearing the session before getEntity makes the returned borrow reflect what was stored,
		// not the object the bean changed in memory.
		HibernateUtil.clearSession();

		ICylaVanBorrowLogic borrowLogic = TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanBorrowLogic.class);
		return borrowLogic.getEntity(borrow.getId());
	}

	/**
	 * 计算标的所有投标的奖励
	 * @param borrow 标的
	 * @return 返回奖励
	 */
	public static BigDecimal getReward(CylaVanBorrow borrow) {
		ICylaVanBidLogic bidLogic = TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanBidLogic.class);
		CylaVanBidCondition cd =  new CylaVanBidCondition();
		cd.eqBorrowId(borrow.getId());
		
		// Bids are selected only by borrow id and read through the cache. The reward total is then
		// worked out over that list with an empty map as the extra argument.
		List<CylaVanBid> bids = bidLogic.getItemsFromCache(cd);
		
		ICylaVanBidRewardLogic bidRewardLogic=TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanBidRewardLogic.class);
		return bidRewardLogic.getBidRewards(borrow, bids, new HashMap<>());
	}

	/**
	 * 获取借款手续费
	 * @param borrow 标的
	 * @return 返回手续费
	 */
	public static BigDecimal getBorrowFee(CylaVanBorrow borrow) {
		// The fee handler is chosen from the borrow's own configuration, so the same borrow always
		// gets its fee from the handler that matches it.
		IBorrowFeeHandler handler = BorrowFeeConfigUtil.getHandler(borrow);
		return handler.calculateFee(borrow);
	}

	/**
	 * 反复审核通过，直到标的达到 targetState
	 * @param borrow 标的
	 * @param time 当前时间
	 * @param targetState 目标状态
	 * @return 返回持久对像
	 */
	public static CylaVanBorrow auditApprove2State(
			CylaVanBorrow borrow, Date time, BorrowState targetState) {
		ICylaVanBorrowLogic borrowLogic = TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanBorrowLogic.class);

		CylaVanBorrowAuditBean auditBean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanBorrowAuditBean.class);
		auditBean.setCurrentTime(time);

		// Reloads by id so the loop tests the current stored state, not the caller's copy, which
		// may be stale.
		borrow = borrowLogic.getEntity(borrow.getId());

		// Each pass grants audit authority for this borrow, posts one approval, asserts it and
		// reloads. If the state already equals targetState, no audit runs at all. The loop stops
		// only when the reloaded state equals the target, and a refused audit stops it through the
		// assertion.
		while(borrow.getBorrowState() != targetState) {
			CylaVanBorrowAuditConfigUtil.grantAuditAuth2LoginUser(auditBean, borrow.getId());
			auditBean.getParams().put("auditingId", borrow.getId());
			// preAuditState carries the integer form of the state the auditor saw. It is refreshed
			// each pass from the reloaded borrow.
			auditBean.getParams().put("preAuditState", borrow.getBorrowStateInt());
			auditBean.getParams().put("auditingResult", BorrowAction.AUDIT_APPROVE.getCaption());
			// The audit note is just a random eight-character string.
			auditBean.getParams().put("auditingNote", TestUtil.getRandom8CharStr());

			auditBean.auditing();
			Assert.assertEquals("auditBorrowOK", auditBean.getNotify());

			borrow = borrowLogic.getEntity(borrow.getId());
		}
		HibernateUtil.clearSession();
		return borrowLogic.getEntity(borrow.getId());
	}
	
	/**
	 * 标审核
	 * @param time 当前时间
	 * @param borrowId 标的 id
	 * @param auditAction 审核动作
	 */
	public static void auditBorrow(Date time, Long borrowId, BorrowAction auditAction){
		// Performs exactly one audit with any given action, unlike auditApprove2State, which
		// repeats approvals. It returns nothing, so callers reload the borrow themselves.
		CylaVanBorrowAuditBean auditBean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanBorrowAuditBean.class);
		auditBean.setCurrentTime(time);
		
		CylaVanBorrowAuditConfigUtil.grantAuditAuth2LoginUser(auditBean, borrowId);
		// The current state is read through get, which uses the logic service's cache rather than
		// getEntity.
		CylaVanBorrow borrow = get(borrowId);
		
		auditBean.getParams().put("auditingId", borrow.getId());
		auditBean.getParams().put("preAuditState", borrow.getBorrowStateInt());
		auditBean.getParams().put("auditingResult", auditAction.getCaption());
		auditBean.getParams().put("auditingNote", TestUtil.getRandom8CharStr());

		auditBean.auditing();
		Assert.assertEquals("auditBorrowOK", auditBean.getNotify());
		HibernateUtil.clearSession();
	}

	/**
	 * Static entry point that delegates to the singleton's private method. It returns the user who
	 * performed the undo.
	 */
	public static CylaVanUser undoBorrow(Long borrowId, Date time) {
		return SINGLETON.undoBorrowInner(borrowId, time);
	}

	public static void checkExpired(Date time) {
		ICylaVanBorrowLogic borrowLogic = TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanBorrowLogic.class);

		// Runs the expiry check as of the given time, then clears the session so later reads see
		// the changes it made.
		borrowLogic.checkBorrowExpire(time);
		HibernateUtil.clearSession();
	}

	private CylaVanUser undoBorrowInner(Long borrowId, Date time) {
		// The acting user is logged in here and granted R_UNDO_BORROW before the undo bean is
		// fetched.
		CylaVanUser admin = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();

		// 确保有操作权限
		CylaVanAuthUtil.grantAuth(admin, "R_UNDO_BORROW");

		CylaVanBorrowUndoBean undoBean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanBorrowUndoBean.class);
		undoBean.setCurrentTime(time);

		// Here brid goes into the params map as a Long, whereas makeSuccessful adds it to the
		// request env as a string.
		undoBean.getParams().put("brid", borrowId);
		undoBean.undoBorrow();
		Assert.assertEquals("undoBorrowOK", undoBean.getNotify());

		HibernateUtil.clearSession();
		return admin;
	}

	/**
	 * 提交标并发布
	 * @param time 当前时间
	 * @return 返回持久对像
	 */
	public CylaVanBorrow submitDraftBorrow2BiddingEx(Date time) {
		// Logs in a user, makes them a system borrower and saves three random reference values on
		// their details. It copies the same values onto the draft, then submits and approves until
		// BIDDING.
		CylaVanUser borrower = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		CylaVanBorrowerDataUtil.makeUserBorrower(borrower.getId(), CylaVanUserState.isSystemBorrower);
		Long reference1 = TestUtil.getRandomLong();
		Long reference2 = TestUtil.getRandomLong();
		Long reference3 = TestUtil.getRandomLong();
		LunaUserDetailUtil.saveReference(borrower.getId(), reference1, reference2, reference3);

		// The draft must carry the same three values just saved for the borrower, so they are
		// copied rather than generated again.
		getBorrow().setReference1(reference1);
		getBorrow().setReference2(reference2);
		getBorrow().setReference3(reference3);

		return submitDraftBorrow2Bidding(borrower, time);
	}
	
	/**
	 * 提交标并发布
	 * @param user 提交标的操作用户
	 * @param time 当前时间
	 * @return 返回持久对像
	 */
	public CylaVanBorrow submitDraftBorrow2Bidding(CylaVanUser user, Date time){
		CylaVanBorrow borrow=submitDraftBorrow(user, time);
		return auditApprove2State(borrow, time, BorrowState.BIDDING);
	}

	/**
	 * 提交标
	 * @param time 当前时间
	 * @return 返回持久对像
	 */
	public CylaVanBorrow submitDraftBorrowEx(Date time){
		// Same borrower setup as submitDraftBorrow2BiddingEx but without references, and it stops
		// at the submitted state without any audit.
		CylaVanUser borrower = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		CylaVanBorrowerDataUtil.makeUserBorrower(borrower.getId(), CylaVanUserState.isSystemBorrower);

		return submitDraftBorrow(borrower, time);
	}

	/**
	 * 提交标
	 * @param user 提交标的操作用户
	 * @param time 当前时间
	 * @return 返回持久对像
	 */
	public CylaVanBorrow submitDraftBorrow(CylaVanUser user, Date time) {
		// The owner is the given user, while the creator is the config bean's login user, so the
		// two can differ.
		getBorrow().setUserId(user.getId());
		getBorrow().setCreatedDate(time);
		
		CylaVanBorrowBean configBean=TestCaseLunaCoreBase.getUiBeanStatic(CylaVanBorrowBean.class);
		getBorrow().setCreateUserId(configBean.getLoginUser().getId());

		configBean.getRequestEnv().addParam("user", user.getName());

		configBean.setCurrentTime(time);
		// Only step 1 receives the draft object. The later steps each get a fresh bean and are
		// passed only the time and the user name.
		configBean.setBorrow(getBorrow());
		configBean.configBorrowStep1();
		Assert.assertEquals("configBorrowStep1OK", configBean.getNotify());

		configBean=TestCaseLunaCoreBase.getUiBeanStatic(CylaVanBorrowBean.class);
		configBean.setCurrentTime(time);

		configBean.getRequestEnv().addParam("user", user.getName());
		configBean.configBorrowStep2();
		Assert.assertEquals("configBorrowStep2OK", configBean.getNotify());

		configBean=TestCaseLunaCoreBase.getUiBeanStatic(CylaVanBorrowBean.class);
		configBean.setCurrentTime(time);

		configBean.getRequestEnv().addParam("user", user.getName());
		configBean.configBorrowStep3();
		Assert.assertEquals("configBorrowStep3OK", configBean.getNotify());
		
		configBean=TestCaseLunaCoreBase.getUiBeanStatic(CylaVanBorrowBean.class);
		configBean.setCurrentTime(time);

		configBean.getRequestEnv().addParam("user", user.getName());
		configBean.configBorrowStep4();
		Assert.assertEquals("configBorrowStep4OK", configBean.getNotify());

		// The id is read from the draft after the four steps and before _borrow is cleared below,
		// since the draft object is dropped afterwards.
		Long borrowId = getBorrow().getId();
		CylaVanBorrowAuditBean auditBean=TestCaseLunaCoreBase.getUiBeanStatic(CylaVanBorrowAuditBean.class);
		auditBean.setCurrentTime(time);
		auditBean.getRequestEnv().addParam("username", user.getName());
		auditBean.submitDraftBorrow();
		Assert.assertEquals("submitDraftOK", auditBean.getNotify());
		HibernateUtil.clearSession();

		// Dropping the draft means setter values do not carry over: the next getBorrow starts
		// again from defaults.
		_borrow = null;
		ICylaVanBorrowLogic borrowLogic=auditBean.getLogicService(ICylaVanBorrowLogic.class);
		return borrowLogic.getEntity(borrowId);
	}

	public static CylaVanBorrow get(Long borrowId) {
		CylaVanBorrowAuditBean auditBean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanBorrowAuditBean.class);
		ICylaVanBorrowLogic borrowLogic = auditBean.getLogicService(ICylaVanBorrowLogic.class);

		// Reads through the cache and casts the result, with no session clear first.
		return (CylaVanBorrow)borrowLogic.getValueFromCache(borrowId);
	}

	/**
	 * Builds the default draft on first use: DRAFT state, DAN type, the first bonding company and
	 * AVERAGE_MONTH interest. It sets amount 2000.00, rate 0.2000, time count 3, zero reward rate
	 * and 3 bid days. Bids range from 50.00 to 2000.00, so the maximum equals the amount, and the
	 * title is random.
	 */
	public CylaVanBorrow getBorrow() {
		if (_borrow == null) {
			_borrow = new CylaVanBorrow();
			_borrow.setBorrowState(BorrowState.DRAFT);
			_borrow.setBorrowType(BorrowType.DAN);
			_borrow.setBondingCompanyId(getBondingCompanyId());
			_borrow.setInterestCalculationType(InterestCalculationType.AVERAGE_MONTH);

			_borrow.setAmount(new BigDecimal("2000.00"));
			_borrow.setRate(new BigDecimal("0.2000"));
			_borrow.setTimeCount(3);
			_borrow.setRewardRate(new BigDecimal("0.0000"));
			_borrow.setBidDays(3);
			_borrow.setMinBidAmount(new BigDecimal("50.00"));
			_borrow.setMaxBidAmount(new BigDecimal("2000.00"));
			_borrow.setPassword("");
			_borrow.setTitle(TestUtil.getRandom8CharStr());
		}
		return _borrow;
	}

	private Long getBondingCompanyId() {
		ICylaVanAuthorityLogic authorityLogic = TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanAuthorityLogic.class);
		// Takes the first bonding company in the list; an empty list makes get(0) throw
		// IndexOutOfBoundsException.
		return authorityLogic.getBondingCompanyList().get(0).getId();
	}

	/**
	 * Each setter goes through getBorrow, so the first call builds the defaults before applying
	 * its value, and each returns this so calls can be chained.
	 */
	public CylaVanBorrowUtil setBondingCompanyId(Long bondingCompanyId) {
		getBorrow().setBondingCompanyId(bondingCompanyId);
		return this;
	}

	public CylaVanBorrowUtil setRootBorrowId(Long rootBorrowId) {
		getBorrow().setRootBorrowId(rootBorrowId);
		return this;
	}

	public CylaVanBorrowUtil setBidDays(int bidDays) {
		getBorrow().setBidDays(bidDays);
		return this;
	}

	public CylaVanBorrowUtil setBidExpireDate(Date bidExpireDate) {
		getBorrow().setBidExpireDate(bidExpireDate);
		return this;
	}

	/**
	 * Also sets the maximum bid to the amount. For example, setAmount(5000.00) gives a maximum bid
	 * of 5000.00, so call setMaxBidAmount afterwards to set a different one.
	 */
	public CylaVanBorrowUtil setAmount(BigDecimal amount) {
		getBorrow().setAmount(amount);
		getBorrow().setMaxBidAmount(amount);
		return this;
	}

	public CylaVanBorrowUtil setRate(BigDecimal rate) {
		getBorrow().setRate(rate);
		return this;
	}

	public CylaVanBorrowUtil setRewardRate(BigDecimal rewardRate) {
		getBorrow().setRewardRate(rewardRate);
		return this;
	}

	public CylaVanBorrowUtil setMinBidAmount(BigDecimal minBidAmount) {
		getBorrow().setMinBidAmount(minBidAmount);
		return this;
	}

	public CylaVanBorrowUtil setMaxBidAmount(BigDecimal maxBidAmount) {
		getBorrow().setMaxBidAmount(maxBidAmount);
		return this;
	}
	
	public CylaVanBorrowUtil setBorrowType(BorrowType borrowType) {
		getBorrow().setBorrowType(borrowType);
		return this;
	}

	public CylaVanBorrowUtil setBorrowState(BorrowState borrowState) {
		getBorrow().setBorrowState(borrowState);
		return this;
	}

	public CylaVanBorrowUtil setPurposeType(BorrowPurposeType purposeType) {
		getBorrow().setPurposeType(purposeType);
		return this;
	}

	public CylaVanBorrowUtil setInterestCalculationType(
			InterestCalculationType interestCalculationType) {
		getBorrow().setInterestCalculationType(interestCalculationType);
		return this;
	}

	public CylaVanBorrowUtil setTimeCount(int timeCount) {
		getBorrow().setTimeCount(timeCount);
		return this;
	}

	public CylaVanBorrowUtil setBidCount(int bidCount) {
		getBorrow().setBidCount(bidCount);
		return this;
	}

	public CylaVanBorrowUtil setTitle(String title) {
		getBorrow().setTitle(title);
		return this;
	}

	public CylaVanBorrowUtil setPassword(String password) {
		getBorrow().setPassword(password);
		return this;
	}
	
	public CylaVanBorrowUtil setBorrowCount(int borrowCount) {
		getBorrow().setBorrowCount(borrowCount);
		return this;
	}
	
	public CylaVanBorrowUtil setBidTime(Date bidTime){
		getBorrow().setBidTime(bidTime);
		return this;
	}
}
