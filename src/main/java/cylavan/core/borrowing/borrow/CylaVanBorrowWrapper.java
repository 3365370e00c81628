/*
 * Wraps one borrow entity for display, turning its title, amounts, rates, dates and state into
 * formatted strings, HTML links and boolean flags for pages and audit views. Callers inject
 * related data through setters: life-cycle entries, repayment plans, bidding info and per-user
 * bidding results. Several getters read that data lazily. Repayment totals, counts and dates are
 * computed together by the first plan-related getter and cached, and the trimmed life list and the
 * countdown to bidding are cached the same way. No setter clears these caches, so plans and lives
 * must be set before the first getter that reads them.
 */
package cylavan.core.borrowing.borrow;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.data.audit.AuditShowItem;
import luna.data.audit.AuditShowItemLink;
import luna.data.audit.IAuditShowItem;
import luna.util.DateUtil;
import luna.util.MiscUtil;
import luna.util.StrUtil;

import cylavan.core.borrowing.borrow.bidding.CylaVanBorrowBiddingInfo;
import cylavan.core.borrowing.borrow.life.CylaVanBorrowLife;
import cylavan.core.borrowing.calculator.InterestCalculationType;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlanWrapper;
import cylavan.core.borrowing.plan.repayment.RepaymentState;
import cylavan.core.user.CylaVanUserWrapper;

public class CylaVanBorrowWrapper extends EntityWrpperWithUser<CylaVanBorrow> {	
	private static final long serialVersionUID = 5233802840484754368L;
	
	/**
	 * Starts as an empty list, so life-based getters work before setBorrowLifes is called.
	 * getClosedDateFull reads this field directly, not through the getter.
	 */
	private List<CylaVanBorrowLife> _borrowLifes = new ArrayList<CylaVanBorrowLife>();
	/**
	 * Stays null until setBorrowRepayPlans is called. initPlanData iterates it, so it must be set
	 * before any repayment total, count or date getter runs.
	 */
	private List<CylaVanRepaymentPlan> _borrowRepayPlans;
	/**
	 * Built on the first call to getBorrowLifes4BorrowPage and not rebuilt afterwards, even if
	 * setBorrowLifes later replaces the source list.
	 */
	private List<CylaVanBorrowLife> _borrowLifes4BorrowPage;
	
	public CylaVanBorrowWrapper(CylaVanBorrow entity) {
		super(entity);
	}
	
	/**
	 * True when the trimmed page list kept every entry: five or fewer lives, or exactly six on a
	 * closed borrow. Any longer list loses its oldest entries and gives false. Only sizes are
	 * compared, so the answer relies on the cached page list still matching the current life list.
	 */
	public boolean isBorrowLifeHas1stPoint(){
		  if (getBorrowLifes().size() == getBorrowLifes4BorrowPage().size()){
			  return true;
		  }
		  return false;
	}
	
	/**
	 * Keeps the tail of the life list: at most five entries, or six when the borrow is closed and
	 * has at least six. Example: eight lives on a closed borrow give subList(2, 8), the last six;
	 * the same eight on an open borrow give subList(3, 8). Entries are copied into a new list, so
	 * later structural changes to the source list do not show here.
	 */
	public List<CylaVanBorrowLife> getBorrowLifes4BorrowPage(){
		if (_borrowLifes4BorrowPage == null){
			_borrowLifes4BorrowPage = new ArrayList<CylaVanBorrowLife>();
			List<CylaVanBorrowLife> all = getBorrowLifes();			
			
			if (all.size() <= 5){
				_borrowLifes4BorrowPage.addAll(all);
				return _borrowLifes4BorrowPage;
			}
			else{
				int count = 5;
				if ( isClosed() && all.size() >= 6){
					count = 6;
				}
				
				_borrowLifes4BorrowPage.addAll(all.subList(all.size() - count, all.size()));			
				return _borrowLifes4BorrowPage;
			}
		}
		
		return _borrowLifes4BorrowPage;
	}
	
	public List<CylaVanBorrowLife> getBorrowLifes(){
		return _borrowLifes;
	}
	
	public void setBorrowLifes(List<CylaVanBorrowLife> borrowLifes){
		_borrowLifes = borrowLifes;
	}
	
	public List<CylaVanRepaymentPlan> getBorrowRepayPlans(){
		return _borrowRepayPlans;
	}
	
	public void setBorrowRepayPlans(List<CylaVanRepaymentPlan> borrowRepayPlans){
		_borrowRepayPlans = borrowRepayPlans;
	}
	
	/**
	 * Passes the full title length as the limit, so the title is never cut and no ellipsis is
	 * added. The numbered variants below cap the shown title at that many characters. TypeSign
	 * variants add the borrow-type icon wrapper, and Dynamic variants force the dynamic URL.
	 */
	public String getUrl(){
		return getUrl(getEntity().getTitle().length(), false);
	}
	public String getUrl4(){
		return getUrl(4, false);
	}
	public String getUrl6(){
		return getUrl(6, false);
	}
	public String getUrl10(){
		return getUrl(10, false);
	}
	public String getUrl12(){
		return getUrl(12, false);
	}
	 
	public String getUrlTypeSign(){
		return getUrl(getEntity().getTitle().length(), false , true);
	}
	public String getUrl4TypeSign(){
		return getUrl(4, false , true);
	}
	public String getUrl6TypeSign(){
		return getUrl(6, false , true);
	}
	public String getUrl8TypeSign(){
		return getUrl(8, false , true);
	}
	public String getUrl10TypeSign(){
		return getUrl(10, false , true);
	}
	public String getUrl12TypeSign(){
		return getUrl(12, false , true);
	}
	
	public String getUrlDynamic(){
		return getUrl(getEntity().getTitle().length(), true);
	}	
	
	public String getUrl4Dynamic(){
		return getUrl(4, true);
	}	
	
	public String getUrl6Dynamic(){
		return getUrl(6, true);
	}
	
	public String getUrl10Dynamic(){
		return getUrl(10, true);
	}	
	
	public String getUrl12Dynamic(){
		return getUrl(12, true);
	}
	
	public String getUrl18Dynamic(){
		return getUrl(18, true);
	}
	
	
	public String getUrlDynamicTypeSign(){
		return getUrl(getEntity().getTitle().length(), true , true);
	}	
	public String getUrl4DynamicTypeSign(){
		return getUrl(4, true , true);
	}	
	public String getUrl6DynamicTypeSign(){
		return getUrl(6, true , true);
	}
	public String getUrl10DynamicTypeSign(){
		return getUrl(10, true , true);
	}	
	public String getUrl12DynamicTypeSign(){
		return getUrl(12, true , true);
	}
	
	/**
	 * Shortcut for a plain link without the borrow-type wrapper.
	 */
	private String getUrl(int titleLength, boolean isDynamic){
		return getUrl(titleLength, isDynamic, false);
	}
	
	/**
	 * Builds an anchor whose href is the entity URL, whose text is the possibly shortened title
	 * and whose title attribute is the full title, both HTML-escaped. Example: a 14-character
	 * title with limit 10 shows what StrUtil.getStrMax returns for 10, followed by "...".
	 */
	private String getUrl(int titleLength, boolean isDynamic, boolean hasBorrowType){
		String postfix = "";
		// The ellipsis test uses the raw title length before escaping, so entities added by
		// escapeHtml never trigger it.
		if (getEntity().getTitle().length() > titleLength){
			postfix = "...";
		}
		String htmlFormat = "<a href='%1$s' target='_blank' title='%3$s' class='cxls_target cxls_title'>%2$s</a>";
		// Formats twice. This first pass embeds the anchor pattern inside the type icon markup,
		// with its %1$s, %2$s and %3$s placeholders kept as literal text, while the type number
		// and caption are filled in right away. The second pass below then fills the anchor
		// placeholders.
		if (hasBorrowType){
			htmlFormat = String.format("<div class='funcico_blist borrow_type_%1$s fl' title='%2$s'></div><div class='fl ml_2'>%3$s</div>", getEntity().getBorrowTypeInt() , getEntity().getBorrowType().getCaption() , htmlFormat); 
		}
		// Truncation runs before escaping, so the limit counts source characters and an escaped
		// entity is never cut in half. The ellipsis is appended after escaping.
		return String.format(htmlFormat,getUrlOnly(isDynamic), 
				escapeHtml(StrUtil.getStrMax(getEntity().getTitle(), titleLength)) + postfix , escapeHtml(getEntity().getTitle()));
	}
	
	/**
	 * Replaces the five HTML-significant characters with entities, one character at a time, so
	 * text already holding "&amp;" becomes "&amp;amp;". Null yields an empty string. Example:
	 * "A<B" becomes "A&lt;B".
	 */
	private static String escapeHtml(String text){
		if (text == null){
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()){
			switch (c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public String getTitle4(){
		return getTitle(4);
	}
	public String getTitle6(){
		return getTitle(6);
	}
	public String getTitle8(){
		return getTitle(8);
	}
	public String getTitle10(){
		return getTitle(10);
	}
	public String getTitle15(){ 
		return getTitle(15);
	}
	public String getTitle20(){
		return getTitle(20);
	}
	public String getTitle25(){
		return getTitle(25);
	}
	public String getTitle30(){
		return getTitle(30);
	}
	
	
	/**
	 * Shortens the title as plain text with no escaping, adding "..." only when the title is
	 * longer than max. A title of exactly max characters gets no ellipsis.
	 */
	private String getTitle(int max){
		String postfix = "";
		if (getEntity().getTitle().length() > max){
			postfix = "...";
		}
		return StrUtil.getStrMax(getEntity().getTitle(), max) + postfix;
	}
	
	@Override
	public String getDynamicUrlRoot(){
		return "/trade/borrow/borrow.htm";
	}
	
	@Override
	protected String getUrlIdParamName() {
		return "brid";
	}
	
	/**
	 * Appends the created date's four-digit year and two-digit month as two extra path segments,
	 * so the dynamic URL depends on the creation date.
	 */
	@Override
	protected String getExtraDynamicUrlPart() {
		Date createdDate = getEntity().getCreatedDate();
		return "/" + DateUtil.getDateString(createdDate, "yyyy") + "/" + DateUtil.getDateString(createdDate, "MM");
	}
	
	/**
	 * Borrows still in draft, in pre-audit or waiting to start bidding get the dynamic URL. Every
	 * other state gets the static one.
	 */
	@Override
	public String getUrlOnly(){
		if (isDraftOrPreAuth() || isBidPending()){
			return getDynamicUrlEntity();
		}
		else{
			return getStaticUrlEntity();
		}
	}
	
	public String getUrlOnlyDynamic(){
		return getUrlOnly(true);
	}
	
	/**
	 * True forces the dynamic URL; false falls back to the state-based choice in getUrlOnly().
	 */
	public String getUrlOnly(boolean isDynamic){
		if (isDynamic){
			return getDynamicUrlEntity();
		}
		else{
			return getUrlOnly();
		}
	}
		
	/**
	 * Number of users handle this borrow.
	 */
	private int _totalHandleUserCount = 0;
	public int getTotalHandleUserCount() {
		return _totalHandleUserCount;
	}
	public void setTotalHandleUserCount(int totalHandleUserCount) {
		this._totalHandleUserCount = totalHandleUserCount;
	}
	
	public String getTotalAutoAmountD(){
		return MiscUtil.getMoneyFormat(getTotalAutoAmount());
	}
	/**
	 * Total auto bid amount.
	 */
	private BigDecimal _totalAutoAmount = new BigDecimal("0.00");
	public BigDecimal getTotalAutoAmount() {
		return _totalAutoAmount;
	}
	public void setTotalAutoAmount(BigDecimal totalAutoAmount) {
		this._totalAutoAmount = totalAutoAmount;
	}	
	/**
	 * Borrow amount minus the auto-bid total, rounded half-up to two decimals, with no floor at
	 * zero. Example: 10000.00 minus 6500.50 gives 3499.50.
	 */
	public BigDecimal getAmountLeft4Manual(){		
		return getEntity().getAmount().subtract(getTotalAutoAmount()).setScale(2, RoundingMode.HALF_UP);
	}
	public String getAmountLeft4ManualD(){
		return MiscUtil.getMoneyFormat(getAmountLeft4Manual());
	}
	
	public String getTotalAutoAmountBeforeUserD(){
		return MiscUtil.getMoneyFormat(getTotalAutoAmountBeforeUser());
	}
	/**
	 * Total auto bid amount before this user.
	 */	
	private BigDecimal _totalAutoAmountBeforeUser = new BigDecimal("0.00");
	public BigDecimal getTotalAutoAmountBeforeUser() {
		return _totalAutoAmountBeforeUser;
	}
	public void setTotalAutoAmountBeforeUser(
			BigDecimal totalAutoAmountBeforeUser) {
		this._totalAutoAmountBeforeUser = totalAutoAmountBeforeUser;
	}
	/**
	 * If the user not hit the borrow but also not 100% failed, it still has some position of hit the borrow.
	 */
	private int _userPosition = 0;
	public int getUserPosition() {
		return _userPosition;
	}
	public void setUserPosition(int userPosition) {
		this._userPosition = userPosition;
	}
	
	/**
	 * Returns a fixed caption while hitting and "-" otherwise.
	 */
	public String getHittingD(){
		if (isHitting()){
			return "是";
		}
		return "-";
	}
	/**
	 * If user hit the borrow.
	 */
	private boolean _hitting = false;
	public boolean isHitting() {
		return _hitting;
	}
	public void setHitting(boolean hitting) {
		this._hitting = hitting;
	}	
	
	public String getHitAmountD(){
		return MiscUtil.getMoneyFormat(getHitAmount());
	}
	/**
	 * Amount that user hit the borrow.
	 */
	private BigDecimal _hitAmount = new BigDecimal("0.00");
	public BigDecimal getHitAmount() {
		return _hitAmount;
	}
	public void setHitAmount(BigDecimal hitAmount) {
		this._hitAmount = hitAmount;
	}
	/**
	 * The note is shown only to users who did not hit; hitting users get an empty string.
	 */
	public String getHitAmountNoteD(){
		if(!isHitting()){
			return getHitAmountNote();
		}
		return "";
	}
	/**
	 * Some notes on why not hit the borrow.
	 */
	private String _hitAmountNote = "";
	public String getHitAmountNote() {
		return _hitAmountNote;
	}
	public void setHitAmountNote(String hitAmountNote) {
		this._hitAmountNote = hitAmountNote;
	}
	
	/**
	 * Runs the inherited copy first, then copies each borrow field from src to dist one by one. A
	 * field added to the entity is not copied until a line for it is added here.
	 */
	@Override
	public void copy(CylaVanBorrow src , CylaVanBorrow dist){
		super.copy(src, dist);
		dist.setUserId(src.getUserId());
		dist.setCreateUserId(src.getCreateUserId());
		dist.setBondingCompanyId(src.getBondingCompanyId());
		dist.setRootBorrowId(src.getRootBorrowId());		
		dist.setBidDays(src.getBidDays());
		dist.setBidExpireDate(src.getBidExpireDate());
		dist.setBidTime(src.getBidTime());	
		dist.setBorrowCount(src.getBorrowCount());
		dist.setAmount(src.getAmount());
		dist.setSuccessAmount(src.getSuccessAmount());
		dist.setRate(src.getRate());
		dist.setRewardRate(src.getRewardRate());
		dist.setMinBidAmount(src.getMinBidAmount());
		dist.setMaxBidAmount(src.getMaxBidAmount());
		dist.setBorrowType(src.getBorrowType());
		dist.setBorrowState(src.getBorrowState());
		dist.setPurposeType(src.getPurposeType());
		dist.setInterestCalculationType(src.getInterestCalculationType());
		dist.setTimeCount(src.getTimeCount());
		dist.setBidCount(src.getBidCount());
		dist.setTitle(src.getTitle());
		dist.setPassword(src.getPassword());
		dist.setReference1(src.getReference1());
		dist.setReference2(src.getReference2());
		dist.setReference3(src.getReference3());
	}	
	
	/**
	 * Items are added only when the inherited list is empty. The user's entity wrapper must be a
	 * CylaVanUserWrapper, or the cast throws.
	 */
	@Override
	public List<IAuditShowItem> getAuditingShowData(){		
		List<IAuditShowItem> auditShowItems = super.getAuditingShowData();
		if (auditShowItems.isEmpty()){			
			CylaVanUserWrapper userWrapper = (CylaVanUserWrapper)getUser().getEntityWrapper();			
			
			addAuditShowItem(new AuditShowItemLink("借款人",getAuditShowItemUserValue(getUser())));
			addAuditShowItem(new AuditShowItem("姓名",userWrapper.getRealName()));			
			addAuditShowItem(new AuditShowItem("借款标题",getEntity().getTitle()));
			addAuditShowItem(new AuditShowItem("借款金额",getAmountD()));
			addAuditShowItem(new AuditShowItem("年利率",getRateD()));
			addAuditShowItem(new AuditShowItem("期限",getTimeCountD()));
			addAuditShowItem(new AuditShowItem("还款方式",getEntity().getInterestCalculationType().getCaption()));
			addAuditShowItem(new AuditShowItem("目前状态",getBorrowStateD()));
			// The reward row is added only when the reward rate is above zero.
			if (isHasReward()){
				addAuditShowItem(new AuditShowItem("投标奖励",getRewardRateD()));
			}
		}
		return auditShowItems;
	}	
	
	/**
	 * True as soon as the entity has an id; no other check is made.
	 */
	public boolean isStep1OK(){
		if (getEntity().getId() != null ){ //TODO: check if the borrow does exist.
			return true;
		}
		return false;
	}
	
	/**
	 * Amount must be strictly positive; zero fails, and isStep3OK applies the same rule to the
	 * minimum bid amount.
	 */
	public boolean isStep2OK(){
		if (getEntity().getAmount().compareTo(BigDecimal.ZERO) > 0){
			return true;
		}
		return false;
	}
	
	public boolean isStep3OK(){
		if (getEntity().getMinBidAmount().compareTo(BigDecimal.ZERO) > 0){
			return true;
		}
		return false;
	}
	
	public boolean isStep4OK(){
		return StrUtil.hasText(getEntity().getTitle());
	}
	
	/**
	 * True only when all four earlier steps pass. They are evaluated left to right and stop at the
	 * first failure.
	 */
	public boolean isStep5OK(){
		if (isStep1OK() && isStep2OK() && isStep3OK() && isStep4OK()){
			return true;
		}
		return false;
	}
	
	public boolean isHasPassword(){
		return StrUtil.hasText(getEntity().getPassword());
	}
	
	public String getHasPasswordTip(){
		if (isHasPassword()){
			return "有投标密码";
		}
		return "";
	}
	
	public boolean isMiao(){
		if (getEntity().getBorrowType() == BorrowType.MIAO){
			return true;
		}
		return false;
	}
	
	public boolean isDan(){
		if (getEntity().getBorrowType()== BorrowType.DAN){
			return true;
		}
		return false;
	}
	
	public boolean isJing(){
		if (getEntity().getBorrowType()== BorrowType.JING){
			return true;
		}
		return false;
	}	
	
	public boolean isXin(){
		if (getEntity().getBorrowType()== BorrowType.XIN){
			return true;
		}
		return false;
	}	
	
	public boolean isBidding(){
		if (getEntity().getBorrowState() == BorrowState.BIDDING){
			return true;
		}
		return false;
	}
	
	public boolean isBidPending(){
		if (getEntity().getBorrowState() == BorrowState.BID_PENDING){
			return true;
		}
		return false;
	}
	
	/**
	 * A bid time stored as zero milliseconds means no start time has been set. getBorrowStateNote
	 * and initBidPendingTimeLeft both rely on that marker.
	 */
	public boolean isHasBidTime(){
		return !getEntity().getBidTimeLong().equals(0L);
	}
	
	public String getBidTimeD(){
		return DateUtil.getDateFull(getEntity().getBidTime());
	}
	
	public String getBidTimeM(){
		return DateUtil.getDateMonthDayHourMin(getEntity().getBidTime());
	}
	public String getSuccessDateD(){
		return DateUtil.getDateYearMonthDayHourMin(getEntity().getSuccessDate());
	}
	
	/**
	 * While bidding, and only if bidding info has been set, the live count from that info is
	 * returned instead of the count stored on the entity.
	 */
	public int getBidCount(){
		if (isBidding() && getBorrowBiddingInfo() != null){
			return getBorrowBiddingInfo().getBidCount();
		}
		return getEntity().getBidCount();
	}
	
	public String getBidTimeDEx(){
		return String.format("%1$s日%2$s:%3$s", DateUtil.getDay(getEntity().getBidTime()),
				DateUtil.getHour(getEntity().getBidTime()),DateUtil.getMinute(getEntity().getBidTime()));
	}
	
	public String getRateD(){		
		return getRateBy100().toString() + "%";
	}
	
	public String getRateM(){		
		return getRateBy100().toString();
	}
	
	/**
	 * Converts the stored fraction to a percentage with two decimals, rounding half-up. Example:
	 * 0.12345 times 100 is 12.345, which becomes 12.35. getRateD appends "%", while getRateM does
	 * not.
	 */
	public BigDecimal getRateBy100(){
		return getEntity().getRate().multiply(new BigDecimal("100")).setScale(2, RoundingMode.HALF_UP);
	}
	
	public boolean isHasReward(){
		if (getEntity().getRewardRate().compareTo(BigDecimal.ZERO) > 0){
			return true;
		}
		return false;
	}
	
	/**
	 * Applies the same scaling as getRateBy100 to the reward rate, so 0.015 becomes "1.50%".
	 */
	public String getRewardRateD(){
		BigDecimal rewardRate = getEntity().getRewardRate().multiply(new BigDecimal("100")).setScale(2, RoundingMode.HALF_UP);
		return rewardRate.toString() + "%";
	}
	
	public String getRewardRateM(){
		BigDecimal rewardRate = getEntity().getRewardRate().multiply(new BigDecimal("100")).setScale(2, RoundingMode.HALF_UP);
		return rewardRate.toString();
	}
	
	public String getRewardRateDEx(){
		if (isHasReward()){
			return getRewardRateD();
		}
		else {
			return "无";
		}
	}
	
	public String getPasswordD(){
		if (isHasPassword()){
			return getEntity().getPassword();
		}
		else {
			return "无";
		}
	}
	
	public String getAmountD(){
		return MiscUtil.getMoneyFormat(getEntity().getAmount());
	}
	
	/**
	 * Expresses the amount in units of ten thousand, truncating to two decimals. Example:
	 * 123456.78 / 10000 = 12.345678, shown as 12.34.
	 */
	public String getAmountW(){
		BigDecimal amount = getEntity().getAmount();
		amount = amount.divide(BigDecimal.valueOf(10000L), 2, RoundingMode.DOWN);
		return MiscUtil.getMoneyFormat(amount);
	}
	
	/**
	 * Rounds to whole units with HALF_DOWN, so an exact .50 goes down: 1234.50 becomes 1234 and
	 * 1234.51 becomes 1235.
	 */
	public String getAmountYuan(){
		BigDecimal amount = getEntity().getAmount();
		amount = amount.setScale(0, RoundingMode.HALF_DOWN);
		return MiscUtil.getMoneyFormatYuan(amount);
	}
	
	public String getSuccessAmountD(){
		return MiscUtil.getMoneyFormat(getEntity().getSuccessAmount());
	}
	
	public String getMaxBidAmountD(){
		return MiscUtil.getMoneyFormat(getEntity().getMaxBidAmount());
	}
	
	public String getMinBidAmountD(){
		return MiscUtil.getMoneyFormat(getEntity().getMinBidAmount());

	}
	
	/**
	 * MIAO borrows get a fixed unit whatever their interest type. Day-interest and interest-first
	 * loans count in days, and every other calculation type counts in months. getTimeCountUnitEx
	 * differs only in the month caption.
	 */
	public String getTimeCountUnit(){
		if (isMiao()){
			return "秒还";
		}
		else{
			if (getEntity().getInterestCalculationType() == InterestCalculationType.DAY_INTEREST || getEntity().getInterestCalculationType() == InterestCalculationType.INTEREST_FIRST){
				return "天";
			}
			else{
				return "月";
			}
		}
	}
	
	public String getTimeCountUnitEx(){
		if (isMiao()){
			return "秒还";
		}
		else{
			if (getEntity().getInterestCalculationType() == InterestCalculationType.DAY_INTEREST || getEntity().getInterestCalculationType() == InterestCalculationType.INTEREST_FIRST){
				return "天";
			}
			else{
				return "个月";
			}
		}
	}
	
	/**
	 * Only DAY_INTEREST and INTEREST_FIRST count as by-day, and only AVERAGE_MONTH and
	 * MONTH_INTEREST as by-month. Any other type makes both checks false.
	 */
	public boolean isInterestCalculationByDay(){
		if (getEntity().getInterestCalculationType() == InterestCalculationType.DAY_INTEREST || getEntity().getInterestCalculationType() == InterestCalculationType.INTEREST_FIRST){
			return true;
		}
		return false;
	}
	
	public boolean isInterestCalculationByMonth(){
		if (getEntity().getInterestCalculationType() == InterestCalculationType.AVERAGE_MONTH|| getEntity().getInterestCalculationType() == InterestCalculationType.MONTH_INTEREST){
			return true;
		}
		return false;
	}
	
	/**
	 * For MIAO borrows only the unit is shown, with no number in front of it.
	 */
	public String getTimeCountD(){
		if (isMiao()){
			return getTimeCountUnit();
		}
		return getEntity().getTimeCount() + getTimeCountUnit();
	}
	
	
	/**
	 * Extra bidding data for the view.
	 */
	private CylaVanBorrowBiddingInfo _borrowBiddingInfo;	
	public CylaVanBorrowBiddingInfo getBorrowBiddingInfo() {
		return _borrowBiddingInfo;
	}
	
	public void setBorrowBiddingInfo(CylaVanBorrowBiddingInfo borrowBiddingInfo) {
		this._borrowBiddingInfo = borrowBiddingInfo;
	}
		
	/**
	 * Repaying, paid-off, overdue and bad-debt borrows count as fully funded (1.0000). While
	 * bidding, current amount divided by borrow amount is truncated to four decimals; every other
	 * state gives zero. Example: 2000 of 3000 yields 0.6666. The bidding branch reads bidding
	 * info, so it must be set.
	 */
	public BigDecimal getCompletePercent(){
		if (getEntity().getBorrowState()== BorrowState.REPAYMENT || getEntity().getBorrowState()== BorrowState.PAY_OFF || getEntity().getBorrowState()== BorrowState.REPAYMENT_EXPIRE || getEntity().getBorrowState() == BorrowState.BAD_DEBT){
			return new BigDecimal("1.0000");
		}
		else if (getEntity().getBorrowState() == BorrowState.BIDDING){
			return getBorrowBiddingInfo().getCurrentAmount().divide(getBorrowBiddingInfo().getBorrowAmount(), 4, RoundingMode.DOWN);
		}
		else{
			return new BigDecimal("0.0000");
		}
	}
	
	public String getCompletePercentD(){
		return getCompletePercentDNoPercentSign() + "%";
	}
	
	/**
	 * Scales to a percentage with two decimals and caps the text at "100", which also drops the
	 * ".00" of the full case. Example: 0.6666 gives "66.66" and 1.0000 gives "100".
	 */
	public String getCompletePercentDNoPercentSign(){
		BigDecimal percent = getCompletePercent().multiply(new BigDecimal("100")).setScale(2, RoundingMode.HALF_UP);
		if (percent.compareTo(BigDecimal.valueOf(100L))>= 0 ){
			return "100";
		}
		return percent.toString();
	}
	
	public String getCompletePercentDScale0(){
		return getCompletePercentDNoPercentSignScale0() + "%";
	}
	
	/**
	 * Rounds to a whole percent with no cap. Example: 0.6666 gives "67", and 0.9950 gives 99.50,
	 * which rounds half-up to "100".
	 */
	public String getCompletePercentDNoPercentSignScale0(){
		BigDecimal percent = getCompletePercent().multiply(new BigDecimal("100")).setScale(0, RoundingMode.HALF_UP);		
		return percent.toString();
	}
	
	public String getBidExpireDateD(){
		return DateUtil.getDateFull(getEntity().getBidExpireDate());
	}
	
	public String getBorrowStateD(){		
		return getEntity().getBorrowState().getCaption();
	}
	
	/**
	 * 
	 * @return some notes on borrow state.
	 */
	public String getBorrowStateNote(){
		// The close date is looked up from the life list before any state check, and it is
		// non-empty only for closed borrows whose lives include a closed state. Checks run in
		// order: draft, pre-audit, waiting to bid (showing the start time if set), four closed
		// states with their close time, and finally a repaid and remaining plan count for repaying
		// borrows. A closed state with no matching life yields an empty note.
		String closeDateFull = getClosedDateFull();
		if (getEntity().getBorrowState() == BorrowState.DRAFT){
			return "借款参数设置中...";
		}
		else if (isPreAuth()){
			return "工作人员正在审核...";
		}	
		else if (getEntity().getBorrowState() == BorrowState.BID_PENDING){
			if (isHasBidTime()){
				return "开始招标：" + getBidTimeD();
			}
			else{
				return "招标排队中...";
			}			
		}
		else if (getEntity().getBorrowState() == BorrowState.AUDI_REJECT){
			return StrUtil.hasText(closeDateFull) ? "拒绝时间：" + closeDateFull:"";
		}
		else if (getEntity().getBorrowState() == BorrowState.UNDO){
			return StrUtil.hasText(closeDateFull) ? "撤销时间：" + closeDateFull:"";
		}
		else if (getEntity().getBorrowState() == BorrowState.BIDDING_EXPRIE){
			return StrUtil.hasText(closeDateFull) ? "流标时间：" + closeDateFull:"";
		}
		else if (getEntity().getBorrowState() == BorrowState.PAY_OFF){
			return StrUtil.hasText(closeDateFull) ? "还清时间：" + closeDateFull:"";
		}
		else{
			if (isRepaying()){
				// Reading these counts triggers initPlanData, so repayment plans must already be
				// set.
				return "已还" + getRepaidPlanCount() + "期，还剩余" + getRepayPendingPlanCount() + "期";
			}
			else{
				return "";
			}
		}
	}
	
	/**
	 * Amount that already repaid.
	 */
	private BigDecimal _repaidAmount;
	
	/**
	 * MiscUtil.getBigDecimalMoney is applied to the cached sum. getLatefeeAmount below returns its
	 * sum without that step.
	 */
	public BigDecimal getRepaidAmount() {		
		initPlanData();
		return MiscUtil.getBigDecimalMoney(_repaidAmount);
		
	}
	
	public String getRepaidAmountD(){
		return MiscUtil.getMoneyFormat(getRepaidAmount());
	}
	
	/**
	 * Amount that not repaid yet.
	 */
	private BigDecimal _repayPendingAmount;
	
	public BigDecimal getRepayPendingAmount() {
		initPlanData();
		return MiscUtil.getBigDecimalMoney(_repayPendingAmount);
	}
	
	public String getRepayPendingAmountD(){
		return MiscUtil.getMoneyFormat(getRepayPendingAmount());
	}
	
	/**
	 * Amount that already expire.
	 */
	private BigDecimal _expireAmount;	
	
	public BigDecimal getExpireAmount() {
		initPlanData();
		return MiscUtil.getBigDecimalMoney(_expireAmount);
	}
	
	public String getExpireAmountD(){
		return MiscUtil.getMoneyFormat(getExpireAmount());
	}
	
	/**
	 * Amount that already paid 
	 */
	private BigDecimal _paidAmount;	
	
	public BigDecimal getPaidAmount() {
		initPlanData();
		return MiscUtil.getBigDecimalMoney(_paidAmount);
	}
	
	public String getPaidAmountD(){
		return MiscUtil.getMoneyFormat(getPaidAmount());
	}
	
	/**
	 * Latest paid date
	 */
	private Date _latestPaidDate;
	public Date getLatestPaidDate() {
		initPlanData();
		return _latestPaidDate;
	}
	public String getLatestPaidDateD(){
		return DateUtil.getDateFull(getLatestPaidDate());
	}
	
	/**
	 * Latest repaid date
	 */
	private Date _latestRepaidDate;
	public Date getLatestRepaidDate() {
		initPlanData();
		return _latestRepaidDate;
	}
	public String getLatestRepaidDateD(){
		return DateUtil.getDateFull(getLatestRepaidDate());
	}
	/**
	 * Minimum repay pending date
	 */
	private Date _minRepayPendingDate;
	public Date getMinRepayPendingDate() {
		initPlanData();
		return _minRepayPendingDate;
	}
	public String getMinRepayPendingDateD(){
		return DateUtil.getDateYearMonthDay(getMinRepayPendingDate());
	}
	
	/**
	 * Late fee amount of plans not done yet
	 */
	private BigDecimal _latefeeAmount;
	public BigDecimal getLatefeeAmount() {
		initPlanData();
		return _latefeeAmount;
	}
	public String getLatefeeAmountD(){
		return MiscUtil.getMoneyFormat(getLatefeeAmount());
	}
	
	/**
	 * Computes every repayment total, count and date in one pass and caches them. A null pending
	 * count marks "not yet computed", so the pass runs once per wrapper. A plan whose wrapper
	 * reports it not done counts as pending; every other plan counts as repaid.
	 */
	private void initPlanData(){
		if (_repayPendingPlanCount == null){
			_repayPendingPlanCount = 0;
			_repaidPlanCount = 0;
			_expirePlanCount = 0;
			_paidPlanCount = 0;
			_repayPendingAmount = new BigDecimal("0.00");
			_repaidAmount = new BigDecimal("0.00");
			_expireAmount = new BigDecimal("0.00");
			_paidAmount = new BigDecimal("0.00");
			_latefeeAmount = new BigDecimal("0.00");
			// Sentinels: the earliest pending date starts at the largest possible time and the
			// latest dates start at time zero, so the first matching plan always replaces them. If
			// no plan matches, the getter returns the sentinel itself.
			_minRepayPendingDate = DateUtil.getDate(Long.valueOf(Long.MAX_VALUE));
			_latestRepaidDate = DateUtil.getDate(Long.valueOf(0));
			_latestPaidDate = DateUtil.getDate(Long.valueOf(0));

			// Example: three plans, one done and two pending of which one is EXPIRE, give repaid
			// count 1, pending count 2 and expire count 1. The pending amount sums capital,
			// interest and late fee of both pending plans.
			for(CylaVanRepaymentPlan plan: getBorrowRepayPlans()){
				CylaVanRepaymentPlanWrapper wrapper = (CylaVanRepaymentPlanWrapper)plan.getEntityWrapper();
				if (wrapper.isNotDoneYet()){//Get Min Repay Pending Date						
					if (_minRepayPendingDate.after(plan.getExpireDate())){
						_minRepayPendingDate = plan.getExpireDate();
					}
					
					_repayPendingPlanCount = _repayPendingPlanCount + 1;
					_repayPendingAmount = _repayPendingAmount.add(wrapper.getCapitalInterestLateFee());
					_latefeeAmount = _latefeeAmount.add(plan.getLateFee());
					// EXPIRE and PAID/OK_PARTIAL_PAID are counted only among pending plans, and
					// each plan falls into at most one of them. Pending plans in any other state
					// add to the pending totals only.
					if (plan.getState()== RepaymentState.EXPIRE){
						_expirePlanCount = _expirePlanCount + 1;
						// The expired amount uses capital plus interest without the late fee,
						// unlike the pending amount above.
						_expireAmount = _expireAmount.add(wrapper.getCapitalInterest());
					}
					else if (plan.getState() == RepaymentState.PAID || plan.getState() == RepaymentState.OK_PARTIAL_PAID){
						_paidPlanCount = _paidPlanCount + 1;
						// Sums the amount actually paid on each plan, not its scheduled amount.
						_paidAmount = _paidAmount.add(plan.getPayAmount());
						if (_latestPaidDate.before(plan.getPayDate())){
							_latestPaidDate = plan.getPayDate();
						}
					}
				}
				else{ //Get Latest Repay Date
					_repaidPlanCount = _repaidPlanCount + 1;
					// Unlike the expired amount, the repaid amount includes the late fee.
					_repaidAmount = _repaidAmount.add(wrapper.getCapitalInterestLateFee());
					if (_latestRepaidDate.before(plan.getRepaidDate())){
						_latestRepaidDate = plan.getRepaidDate();
					}
				}							
			}	
		}
	}
	
	/**
	 * How many borrow repay plans not done yet.
	 */
	private Integer _repayPendingPlanCount;
	/**
	 * Unboxes the cached Integer, which initPlanData sets before returning.
	 */
	public int getRepayPendingPlanCount() {
		initPlanData();
		return _repayPendingPlanCount;
	}
	/**
	 * How many borrow repay plans already repaid.
	 */
	private Integer _repaidPlanCount;
	public int getRepaidPlanCount() {
		initPlanData();
		return _repaidPlanCount;
	}
	
	/**
	 * How many borrow repay plans already paid 
	 */
	private Integer _paidPlanCount;
	public int getPaidPlanCount() {
		initPlanData();
		return _paidPlanCount;
	}
	
	/**
	 * Expire count
	 */
	private Integer _expirePlanCount;
	public int getExpirePlanCount() {
		initPlanData();
		return _expirePlanCount;
	}
	
	/**
	 * Repayment, overdue repayment and bad debt count as repaying; PAY_OFF does not.
	 */
	public boolean isRepaying(){
		if (getEntity().getBorrowState() == BorrowState.REPAYMENT || getEntity().getBorrowState() == BorrowState.REPAYMENT_EXPIRE || getEntity().getBorrowState() == BorrowState.BAD_DEBT){
			return true;
		}
		return false;
	}
	
	/**
	 * Scans lives in list order and returns the formatted time of the first one in any closed
	 * state. Returns "" when the borrow itself is not closed or no life matches.
	 */
	public String getClosedDateFull(){
		if (isClosed()){
			for(CylaVanBorrowLife life : _borrowLifes){
				if (isClosed(life.getBorrowState())){
					return DateUtil.getDateFull(life.getTime());
				}
			}
		}
		return "";
	}	
	
	public boolean isClosed(){
		return isClosed(getEntity().getBorrowState());
	}
	
	/**
	 * AUDI_REJECT, UNDO, BIDDING_EXPRIE and PAY_OFF count as closed. isFailed uses the same set
	 * without PAY_OFF.
	 */
	private boolean isClosed(BorrowState borrowState){
		if (borrowState == BorrowState.AUDI_REJECT || borrowState == BorrowState.UNDO 
				|| borrowState == BorrowState.BIDDING_EXPRIE
				|| borrowState == BorrowState.PAY_OFF){
			return true;
		}
		return false;
	}
	
	/**
	 * Membership in the set returned by BorrowState.getSuccessStates decides the answer.
	 */
	public boolean isSuccess(){
		return BorrowState.getSuccessStates().contains(getEntity().getBorrowState());
	}
	
	public boolean isExpire(){
		if (getEntity().getBorrowState() == BorrowState.REPAYMENT_EXPIRE || getEntity().getBorrowState() == BorrowState.BAD_DEBT){
			return true;
		}
		return false;
	}
	
	public boolean isDraftOrPreAuth(){
		if (getEntity().getBorrowState() == BorrowState.DRAFT 
				|| getEntity().getBorrowState() == BorrowState.PRE_AUDI_1
				|| getEntity().getBorrowState() == BorrowState.PRE_AUDI_2
				|| getEntity().getBorrowState() == BorrowState.PRE_AUDI_3
				|| getEntity().getBorrowState() == BorrowState.PRE_AUDI_4
				|| getEntity().getBorrowState() == BorrowState.PRE_AUDI_5
				|| getEntity().getBorrowState() == BorrowState.PRE_AUDI_6
				|| getEntity().getBorrowState() == BorrowState.PRE_AUDI_7
				|| getEntity().getBorrowState() == BorrowState.PRE_AUDI_8
				|| getEntity().getBorrowState() == BorrowState.PRE_AUDI_9
				|| getEntity().getBorrowState() == BorrowState.PRE_AUDI_10 ){
			return true;
		}
		return false;
	}
	
	/**
	 * Uses the same pre-audit set as isDraftOrPreAuth without DRAFT. isBeforeBidding uses that set
	 * plus DRAFT and BID_PENDING.
	 */
	public boolean isPreAuth(){
		if (getEntity().getBorrowState() == BorrowState.PRE_AUDI_1
				|| getEntity().getBorrowState() == BorrowState.PRE_AUDI_2
				|| getEntity().getBorrowState() == BorrowState.PRE_AUDI_3
				|| getEntity().getBorrowState() == BorrowState.PRE_AUDI_4
				|| getEntity().getBorrowState() == BorrowState.PRE_AUDI_5
				|| getEntity().getBorrowState() == BorrowState.PRE_AUDI_6
				|| getEntity().getBorrowState() == BorrowState.PRE_AUDI_7
				|| getEntity().getBorrowState() == BorrowState.PRE_AUDI_8
				|| getEntity().getBorrowState() == BorrowState.PRE_AUDI_9
				|| getEntity().getBorrowState() == BorrowState.PRE_AUDI_10 ){
			return true;
		}
		return false;
	}
	
	public boolean isBeforeBidding(){
		if (getEntity().getBorrowState() == BorrowState.DRAFT 
				|| getEntity().getBorrowState() == BorrowState.PRE_AUDI_1
				|| getEntity().getBorrowState() == BorrowState.PRE_AUDI_2
				|| getEntity().getBorrowState() == BorrowState.PRE_AUDI_3
				|| getEntity().getBorrowState() == BorrowState.PRE_AUDI_4
				|| getEntity().getBorrowState() == BorrowState.PRE_AUDI_5
				|| getEntity().getBorrowState() == BorrowState.PRE_AUDI_6
				|| getEntity().getBorrowState() == BorrowState.PRE_AUDI_7
				|| getEntity().getBorrowState() == BorrowState.PRE_AUDI_8
				|| getEntity().getBorrowState() == BorrowState.PRE_AUDI_9
				|| getEntity().getBorrowState() == BorrowState.PRE_AUDI_10 
				|| getEntity().getBorrowState() == BorrowState.BID_PENDING){
			return true;
		}
		return false;
	}
	
	public boolean isFailed(){
		if (getEntity().getBorrowState() == BorrowState.AUDI_REJECT || getEntity().getBorrowState() == BorrowState.UNDO || getEntity().getBorrowState() == BorrowState.BIDDING_EXPRIE){
			return true;
		}
		return false;
	}
	
	public boolean isPostAudit(){
		if (getEntity().getBorrowState() == BorrowState.POST_AUDI_1 
				|| getEntity().getBorrowState() == BorrowState.POST_AUDI_2
				|| getEntity().getBorrowState() == BorrowState.POST_AUDI_3
				|| getEntity().getBorrowState() == BorrowState.POST_AUDI_4
				|| getEntity().getBorrowState() == BorrowState.POST_AUDI_5
				|| getEntity().getBorrowState() == BorrowState.POST_AUDI_6
				|| getEntity().getBorrowState() == BorrowState.POST_AUDI_7
				|| getEntity().getBorrowState() == BorrowState.POST_AUDI_8
				|| getEntity().getBorrowState() == BorrowState.POST_AUDI_9
				|| getEntity().getBorrowState() == BorrowState.POST_AUDI_10){
			return true;
		}
		return false;
	}
	
	/**
	 * Both dates pass through DateUtil.getDayBegin, and the millisecond gap is divided by one day,
	 * truncating toward zero, so an end before begin gives a negative count. Example: begin at any
	 * time on one day and end at any time two days later gives 2.
	 */
	public static int getDayDifference(Date begin , Date end){
		begin = DateUtil.getDayBegin(begin);
		end = DateUtil.getDayBegin(end);
		
		Long count = (end.getTime() - begin.getTime()) / 86400000L;
		return count.intValue();
	}	
	
	/**
	 * Three countdown parts are filled together by initBidPendingTimeLeft; null means not yet
	 * computed, and any one getter fills all three.
	 */
	private Integer _daysToBidding;
	private Integer _hoursToBidding;
	private Integer _minsToBidding;
	
	/**
	 * The countdown is measured from the time of the first call and then cached, so it does not
	 * advance on a wrapper that lives longer.
	 */
	public Integer getDaysToBidding() {
		if (_daysToBidding == null){
			initBidPendingTimeLeft();
		}
		return _daysToBidding;
	}

	public Integer getHoursToBidding() {
		if (_hoursToBidding == null){
			initBidPendingTimeLeft();
		}
		return _hoursToBidding;
	}

	public Integer getMinsToBidding() {
		if (_minsToBidding == null){
			initBidPendingTimeLeft();
		}
		return _minsToBidding;
	}

	/**
	 * init Days to Bidding when Borrow State == BID PENDING
	 */
	private void initBidPendingTimeLeft() {
		// These zero defaults remain for any state other than BID_PENDING and for a bid time of
		// zero.
		_daysToBidding = 0;
		_hoursToBidding = 0;
		_minsToBidding = 0;
		
		if (getEntity().getBorrowState() == BorrowState.BID_PENDING ){
			if (getEntity().getBidTimeLong() > 0){
				Date begin = new Date();
				Date end = getEntity().getBidTime();		
				// Splits the gap between now and the bid time into whole days, hours and minutes.
				// Example: 90,061,000 ms is 1 day (86,400,000), leaving 3,661,000 ms, which is 1
				// hour, leaving 61,000 ms, which is 1 minute. A bid time already past gives zero
				// or negative parts, since Java division truncates toward zero.
				Long difference = end.getTime() - begin.getTime();
				int minUnit =60 * 1000; //60000
				int hourUnit = 60 * 60 * 1000; //3600000
				int dayUnit = 24 * 60 * 60 * 1000; //86400000
				
				//Days
				_daysToBidding = (int)(difference/dayUnit); 
				
				//Hours
				Long excludeDays = difference - (long) _daysToBidding * dayUnit;
				// The long cast in the day product above keeps that multiplication in long. As
				// int, days times 86,400,000 would overflow from 25 days on. The hour product
				// below stays under 24 × 3,600,000 and fits in int.
				_hoursToBidding = (int)(excludeDays / hourUnit);
				
				//Mins
				Long excludeHours = excludeDays - _hoursToBidding * hourUnit;
				_minsToBidding = (int)(excludeHours / minUnit);
			}
		}
	}
	
	private Boolean _beforeV2;
	/**
	 * Compares the creation date with a fixed cut-off parsed by DateUtil and caches the answer in
	 * a Boolean, whose null means not yet computed.
	 */
	public boolean isBeforeV2(){
		if (_beforeV2 == null){
			Date v2date = DateUtil.getDate("2014-06-15 00:00:00");
			_beforeV2 = getEntity().getCreatedDate().before(v2date);
		}
		return _beforeV2;
	}
}
