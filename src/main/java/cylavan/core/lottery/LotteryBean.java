/*
 * Prototype-scoped Spring controller that runs a prize draw for two groups of entries, selected by
 * rollflag 0 ("Wan") and 1 ("Qian"), through ILotteryLogic. Each action reads request parameters,
 * calls the service, sets a notice and returns redirect(). The draw time and the two open switches
 * are static, so every instance and request shares them. Query results are cached lazily in
 * instance fields. Opening a group's switch checks four things in order: the draw time is still
 * ahead, the group has exactly COUNTNUMBER entries, the other switch is closed, and the group's
 * fixed prizes have been drawn.
 */
package cylavan.core.lottery;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import luna.core.bizz.basicdata.user.ILunaUserLogic;
import luna.core.bizz.basicdata.user.WebBeanUserSupportLunaDefault;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.data.condition.page.LunaPage;
import luna.util.StrUtil;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("lotteryBean")
public class LotteryBean extends WebBeanUserSupportLunaDefault<LunaLottery,ILotteryLogic,LotteryCondition>{
	
	/**
	 * Static, so every bean instance and request shares one draw time. The open methods read only
	 * its hour and minute, while getSecondsToRollTime parses it as HH:mm:ss, adding zero seconds to HH:mm.
	 */
	public static String TIMESTRINGTWO = "10:00:00";
	/**
	 * ROLL_STAT1 to ROLL_STAT3 are the levels passed to updateLuckDrawChecked for first, second
	 * and third prize; levels 4 and 5 are passed to rollLuckLottery.
	 */
	public static int ROLL_STAT1 = 1;
	public static int ROLL_STAT2 = 2;
	public static int ROLL_STAT3 = 3;
	public static int ROLL_STAT4 = 4;
	public static int ROLL_STAT5 = 5;
	/**
	 * Entries drawn per rollLuckLottery call: 10 at level 4, the same count getRollFlagForWan
	 * requires and the literal limit in updateLuckChecked, and 5 at level 5.
	 */
	public static int ROLL_NUMBER1 = 10;
	public static int ROLL_NUMBER2 = 5;
	/**
	 * Group selector passed as rollflag: 0 for the Wan methods and 1 for the Qian ones. ROLLFLAG0
	 * also supplies the status value 0 in the paging queries.
	 */
	public static int ROLLFLAG0 = 0;
	public static int ROLLFLAG1 = 1;
	
	/**
	 * Each cache here is filled on first access and kept for this instance only, because the bean
	 * is prototype-scoped. A null result is not kept, so the query runs again on the next call.
	 */
	private List<LunaLottery> lotterlr1;//查询数据用缓存
	private List<LunaLottery> lotterlr2;//查询数据用缓存
	private List<LunaLottery> lotteryluck;
	
	private List<List<LunaLottery>> lotterchecks1;//查询数据用缓存
	private List<List<LunaLottery>> lotterchecks2;//查询数据用缓存
	
	/**
	 * Hold each group's first-prize winner for getLotteryNumberForWan and getLotteryNumberForQian.
	 */
	private LunaLottery lotterywan;//查看抽奖时候用
	private LunaLottery lotteryqian;//查看抽奖时候用
	/**
	 * lottery1 to lottery4 and lotteryqian1 to lotteryqian3 hold the prize winners read by
	 * getRollFlagForWan and getRollFlagForQian. Because only non-null results are kept, a prize
	 * drawn after an earlier empty result is still picked up.
	 */
	private LunaLottery lottery1;//判断抽奖条件是否满足用
	private LunaLottery lottery2;//判断抽奖条件是否满足用
	private LunaLottery lottery3;//判断抽奖条件是否满足用
	private List<LunaLottery> lottery4;//判断抽奖条件是否满足用
	
	private LunaLottery lotteryqian1;//千元查询
	private LunaLottery lotteryqian2;//千元查询
	private LunaLottery lotteryqian3;//千元查询
	
	private LunaPage<LunaLottery> lotterypage1;//分页数据用缓存
	private LunaPage<LunaLottery> lotterypage2;//分页数据用缓存
	
	/**
	 * Static, so both switches are shared by every request. Each open method refuses while the
	 * other switch is on, so neither method sets one while the other is set.
	 */
	public static Boolean ISROLLFLAGWAN = false;
	public static Boolean ISROLLFLAGQIAN = false;
	/**
	 * Exact number of entries findLotteryLists must return for a group before that group's switch
	 * can open.
	 */
	public static int COUNTNUMBER = 50;
	
	/**
	 * Checks run in order: time, count, other switch, prizes. When getRollFlagForWan is false, no
	 * branch returns early, so the method ends with the final "no prize drawn" notice.
	 */
	public String openRollButtonWan(){//开启抽取锦鲤总阀门
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String now = df.format(date);
		String hhmmss = now.split(" ")[1];
		String[] hmsarr = hhmmss.split(":");//系统获取时间
		String[] rollarr = TIMESTRINGTWO.split(":");
		// Only hours and minutes are compared; seconds are ignored. With the draw at 10:00, 09:45
		// passes because 10 > 9. At 10:00 or 10:30 the hours match but the minute test fails, and
		// at 11:05 the check fails because the draw hour is earlier.
		if(Integer.parseInt(rollarr[0])<=Integer.parseInt(hmsarr[0])){//这里应该写一个单独的方法
			if(Integer.parseInt(rollarr[0])==Integer.parseInt(hmsarr[0])){//时
				// The empty branch means the time check passed, and flow continues to the count
				// check.
				if(Integer.parseInt(rollarr[1])>Integer.parseInt(hmsarr[1])){//判断分
					
				}else{
					setNotify("抽奖时间必须要大于现在的时间！！");
					return redirect();
				}
			}else{
				setNotify("抽奖时间必须要大于现在的时间！！");
				return redirect();
			}
		}
		// getLotteryCountForWan fills lotterlr1, the same cached list that getLotteryListsForWan
		// shows.
		if(getLotteryCountForWan()==COUNTNUMBER){
			if(!getRollFlagQian()){
				if(getRollFlagForWan()){
					ISROLLFLAGWAN = true;
					setNotify("万元抽奖开关已打开，可以进行抽奖");
					return redirect();
				}
			}else{
				setNotify("千元和万元抽奖都不能是打开状态！！");
				return redirect();
			}
		}else{
			setNotify("抽奖人数不正确！！");
			return redirect();
		}
		setNotify("没有进行奖项抽取！！");
		return redirect();
	}
	
	public Boolean getRollFlagWan(){
		return ISROLLFLAGWAN;
	}
	
	/**
	 * Needs no checks and takes effect for every instance at once, since the flag is static.
	 */
	public String closeRollButtonWan(){//关闭抽取锦鲤总阀门
		ISROLLFLAGWAN = false;
		setNotify("万元抽奖开关已关闭！！");
		return redirect();
	}
	
	/**
	 * Mirrors openRollButtonWan for group 1, except that getRollFlagForQian requires only the
	 * first three prizes, not the lucky-prize quota.
	 */
	public String openRollButtonQian(){//开启抽取锦鲤总阀门
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String now = df.format(date);
		String hhmmss = now.split(" ")[1];
		String[] hmsarr = hhmmss.split(":");//系统获取时间
		String[] rollarr = TIMESTRINGTWO.split(":");
		if(Integer.parseInt(rollarr[0])<=Integer.parseInt(hmsarr[0])){//这里应该写一个单独的方法
			if(Integer.parseInt(rollarr[0])==Integer.parseInt(hmsarr[0])){//时
				if(Integer.parseInt(rollarr[1])>Integer.parseInt(hmsarr[1])){//判断分
					
				}else{
					setNotify("抽奖时间必须要大于现在的时间！！");
					return redirect();
				}
			}else{
				setNotify("抽奖时间必须要大于现在的时间！！");
				return redirect();
			}
		}
		if(getLotteryCountForQian()==COUNTNUMBER){
			if(!getRollFlagWan()){
				if(getRollFlagForQian()){
					ISROLLFLAGQIAN = true;
					setNotify("千元开关已打开，可以进行抽奖");
					return redirect();
				}
			}else{
				setNotify("千元和万元抽奖都不能是打开状态！！");
				return redirect();
			}
		}else{
			setNotify("抽奖人数不正确！！");
			return redirect();
		}
		setNotify("没有进行奖项抽取！！");
		return redirect();
	}
	
	public Boolean getRollFlagQian(){
		return ISROLLFLAGQIAN;
	}
	
	public String closeRollButtonQian(){//关闭抽取锦鲤总阀门
		ISROLLFLAGQIAN = false;
		setNotify("千元抽奖开关已关闭！！");
		return redirect();
	}
	
	/**
	 * Group 0 entries with status 0, ordered by lunalotteryId ascending. Paging parameters come
	 * from getPagingCondition, and the page is cached in lotterypage1.
	 */
	public LunaPage<LunaLottery> getLotteryPageWan(){
		if(lotterypage1 == null){
			LotteryCondition lc = this.getPagingCondition(new LotteryCondition());
			lc.eqStatusId(LotteryBean.ROLLFLAG0);
			lc.eqRollFlag( LotteryBean.ROLLFLAG0);
			lc.orderByAscCondition("lunalotteryId");
			lotterypage1 = this.getLogicService().getPageFromCache(lc);
		}
		return lotterypage1;
	}
	
	/**
	 * Same query as getLotteryPageWan, for rollflag 1, cached in lotterypage2.
	 */
	public LunaPage<LunaLottery> getLotteryPageQian(){
		if(lotterypage2 == null){
			LotteryCondition lc = this.getPagingCondition(new LotteryCondition());
			lc.eqStatusId(LotteryBean.ROLLFLAG0);
			lc.eqRollFlag( LotteryBean.ROLLFLAG1);
			lc.orderByAscCondition("lunalotteryId");
			lotterypage2 = this.getLogicService().getPageFromCache(lc);
		}
		return lotterypage2;
	}
	
	/**
	 * Changes the static draw time, so every instance and the countdown from getSecondsToRollTime
	 * see the new value at once.
	 */
	public String doupdaterolltime(){
		String rolltime = getParam("rolltime").trim();//接收抽奖时间
		String[] rollarr = rolltime.split(":");
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//获取当前的时间
		String now = df.format(date);
		String hhmmss = now.split(" ")[1];
		String[] hmsarr = hhmmss.split(":");//系统获取时间
		// A new time is accepted when its hour is later than now, or the hour is the same and the
		// minute is later. It is stored exactly as typed; getSecondsToRollTime adds zero seconds to a
		// value like "16:30" before parsing it.
		if(!rolltime.trim().equals("")&&rolltime!=null){
			// The pattern is tested before any Integer.parseInt of the parts, so text that fails
			// it gets the format notice and is never parsed.
			if(!StrUtil.isMatch(rolltime, "\\d+:\\d+(:\\d+)?")){
				setNotify("时间格式不正确！！");
			}else if(Integer.parseInt(rollarr[0])<=Integer.parseInt(hmsarr[0])){//这里应该写一个单独的方法
				if(Integer.parseInt(rollarr[0])==Integer.parseInt(hmsarr[0])){//时
					if(Integer.parseInt(rollarr[1])>Integer.parseInt(hmsarr[1])){//判断分
						TIMESTRINGTWO = rolltime;
						setNotify("修改抽奖时间成功！！");
					}else{
						setNotify("抽奖时间必须要大于现在的时间！！");
					}
				}else{
					setNotify("抽奖时间必须要大于现在的时间！！");
				}
			}else{
				TIMESTRINGTWO = rolltime;
				setNotify("修改抽奖时间成功！！");
			}
		}else{
			setNotify("时间不能为空！！");
		}
		return redirect();
	}
	
	public String getRollTime(){
		return TIMESTRINGTWO;
	}
	
	/**
	 * Seconds until today's draw time, which becomes negative once the time has passed.
	 */
	public Long getTotlTime(){
		 return getSecondsToRollTime();
	}
	
	/**
	 * The notice follows the Boolean returned by deleLotteryUser for the tid request parameter.
	 */
	public String delLotteryUser(){//删除用户
		Long tid = getRequestEnv().getParamLong("tid");
		Boolean bool = this.getLogicService().deleLotteryUser(tid);
		if(bool){
			setNotify("删除用户成功！！");
		}else{
			setNotify("删除用户出错！！");
		}
		return redirect();
	}
	
	/**
	 * Shares lotterlr1 with getLotteryCountForWan, so the list and the count on one instance come
	 * from a single query.
	 */
	public List<LunaLottery> getLotteryListsForWan(){
		if(lotterlr1 == null){
			lotterlr1 = this.getLogicService().findLotteryLists(LotteryBean.ROLLFLAG0);
		}
		return lotterlr1;
	}

	public List<LunaLottery> getLotteryListsForQian(){
		if(lotterlr2 == null){
			lotterlr2 = this.getLogicService().findLotteryLists(LotteryBean.ROLLFLAG1);
		}
		return lotterlr2;
	}
	
	/**
	 * Grouped lists from findLotteryCheckeds for group 0, cached in lotterchecks1.
	 */
	public List<List<LunaLottery>> getLotteryCheckNamesWan(){
		if(lotterchecks1 == null){
			lotterchecks1 = this.getLogicService().findLotteryCheckeds(LotteryBean.ROLLFLAG0);
		}
		return lotterchecks1;
	}
	
	public List<List<LunaLottery>> getLotteryCheckNamesQian(){
		if(lotterchecks2 == null){
			lotterchecks2 = this.getLogicService().findLotteryCheckeds(LotteryBean.ROLLFLAG1);
		}
		return lotterchecks2;
	}
	
	public String addLotteryNameForWan(){
		String lunalotteryname = getParam("lunalotteryname").trim();
		String number = getParam("number").trim();
		// The entry is added only when both fields are non-empty after trimming. Otherwise the
		// request redirects silently, as it does for a non-numeric number.
		if(StringUtils.isNotEmpty(lunalotteryname)&&StrUtil.isInt(number)){
			LunaLottery lottery = new LunaLottery();
			lottery.setLunalotteryname(lunalotteryname);
			lottery.setNumber(Integer.parseInt(number));
			lottery.setRollflag(LotteryBean.ROLLFLAG0);
			this.getLogicService().addLotteryNames(lottery);
		}
		return redirect();
	}
	
	/**
	 * Same as addLotteryNameForWan, but the entry is stored with rollflag 1.
	 */
	public String addLotteryNameForQian(){
		String lunalotteryname = getParam("lunalotteryname").trim();
		String number = getParam("number").trim();
		if(StringUtils.isNotEmpty(lunalotteryname)&&StrUtil.isInt(number)){
			LunaLottery lottery = new LunaLottery();
			lottery.setLunalotteryname(lunalotteryname);
			lottery.setNumber(Integer.parseInt(number));
			lottery.setRollflag(LotteryBean.ROLLFLAG1);
			this.getLogicService().addLotteryNames(lottery);
		}
		return redirect();
	}
	
	/**
	 * After the service update for group 0, the Wan switch is forced closed, so reopening it must
	 * pass every check in openRollButtonWan again.
	 */
	public String updateStatUserForWan(){
		this.getLogicService().updateStatUser(LotteryBean.ROLLFLAG0);
		ISROLLFLAGWAN = false;
		setNotify("用户更新成功！！");
		return redirect();
	}
	
	public String updateStatUserForQian(){
		this.getLogicService().updateStatUser(LotteryBean.ROLLFLAG1);
		ISROLLFLAGQIAN = false;
		setNotify("用户更新成功！！");
		return redirect();
	}
	
	/**
	 * A prize is drawn only while the group still has an entry without a prize.
	 */
	private boolean checkCandidates(int rollflag){
		// A null result sets the notice and returns false; the calling draw action then skips its
		// draw and only redirects.
		if(this.getLogicService().findLotteryCheckedList(LotteryLogic.LUCKDRAW_CHECKED_FLAG0, rollflag) == null){
			setNotify("没有可抽奖的用户！！");
			return false;
		}
		return true;
	}
	
	/**
	 * Draws level 3 for group 0. Every draw action is gated by checkCandidates alone and does not
	 * read the open switches.
	 */
	public String rollThirdChecdedForWan(){
		if(checkCandidates(LotteryBean.ROLLFLAG0)){
			this.getLogicService().updateLuckDrawChecked(LotteryBean.ROLL_STAT3,LotteryBean.ROLLFLAG0);
			setNotify("抽取三等奖成功！！");
		}
		return redirect();
	}
	
	public String rollSecondCheckedForWan(){
		if(checkCandidates(LotteryBean.ROLLFLAG0)){
			this.getLogicService().updateLuckDrawChecked(LotteryBean.ROLL_STAT2,LotteryBean.ROLLFLAG0);
			setNotify("抽取二等奖成功！！");
		}
		return redirect();
	}
	
	public String rollFirstCheckedForWan(){
		if(checkCandidates(LotteryBean.ROLLFLAG0)){
			this.getLogicService().updateLuckDrawChecked(LotteryBean.ROLL_STAT1,LotteryBean.ROLLFLAG0);
			setNotify("抽取一等奖成功！！");
		}
		return redirect();
	}
	
	/**
	 * Draws ROLL_NUMBER1 (10) entries at level 4 for group 0. Group 1 has no such draw here.
	 */
	public String rollLucksForWan(){
		if(checkCandidates(LotteryBean.ROLLFLAG0)){
			this.getLogicService().rollLuckLottery(LotteryBean.ROLL_STAT4, LotteryBean.ROLL_NUMBER1, LotteryBean.ROLLFLAG0);
			setNotify("抽取幸运奖完成！！");
		}
		return redirect();
	}

	/**
	 * Draws ROLL_NUMBER2 (5) entries at level 5 for group 0.
	 */
	public String rollViewForWan(){
		if(checkCandidates(LotteryBean.ROLLFLAG0)){
			this.getLogicService().rollLuckLottery(LotteryBean.ROLL_STAT5, LotteryBean.ROLL_NUMBER2,LotteryBean.ROLLFLAG0);
			setNotify("抽取免费考察奖！！");
		}
		return redirect();
	}
	
	/**
	 * The count is taken before the assignment and always from group 0, whatever group tid belongs
	 * to. With 9 holders the assignment runs and the notice reports 9; with 10 it is refused.
	 */
	public String updateLuckChecked(){//指定幸运奖
		Long tid = getRequestEnv().getParamLong("tid");
		List<LunaLottery> lunaLottery = this.getLogicService().findLotteryCheckedLists(LotteryBean.ROLL_STAT4, LotteryBean.ROLLFLAG0);
		if(lunaLottery.size()<10){
			this.getLogicService().updateLuckChecked(tid);
			setNotify("更新幸运奖成功！！"+"已经有幸运用户"+lunaLottery.size()+"个");
		}else{
			setNotify("已经存在10个幸运用户！！");
		}
		return redirect();
	}
	
	/**
	 * Unlike updateLuckChecked, no count is checked before resetting.
	 */
	public String resetLuckChecked(){//恢复幸运奖
		Long tid = getRequestEnv().getParamLong("tid");
		this.getLogicService().resetLuckChecked(tid);
		setNotify("恢复成功！！");
		return redirect();
	}
	
	/**
	 * The Qian draws cover only the first three levels, each gated by checkCandidates for group 1.
	 */
	public String rollThirdChecdedForQian(){
		if(checkCandidates(LotteryBean.ROLLFLAG1)){
			this.getLogicService().updateLuckDrawChecked(LotteryBean.ROLL_STAT3, LotteryBean.ROLLFLAG1);
			setNotify("抽取三等奖成功！！");
		}
		return redirect();
	}
	
	public String rollSecondCheckedForQian(){
		if(checkCandidates(LotteryBean.ROLLFLAG1)){
			this.getLogicService().updateLuckDrawChecked(LotteryBean.ROLL_STAT2,LotteryBean.ROLLFLAG1);
			setNotify("抽取二等奖成功！！");
		}
		return redirect();
	}
	
	public String rollFirstCheckedForQian(){
		if(checkCandidates(LotteryBean.ROLLFLAG1)){
			this.getLogicService().updateLuckDrawChecked(LotteryBean.ROLL_STAT1,LotteryBean.ROLLFLAG1);
			setNotify("抽取一等奖成功！！");
		}
		return redirect();
	}
	
	/**
	 * Returns the number field of group 0's first-prize winner, or 1 when none is found. A found
	 * winner stays cached in lotterywan.
	 */
	public int getLotteryNumberForWan(){
		int number = 1;
		if(lotterywan == null){
			lotterywan = this.getLogicService().findLotteryCheckedList(LotteryBean.ROLL_STAT1,LotteryBean.ROLLFLAG0);
		}
		if(lotterywan != null){
			number = lotterywan.getNumber();
		}
		return number;
	}
	
	public int getLotteryNumberForQian(){
		int number = 1;
		if(lotteryqian == null){
			lotteryqian = this.getLogicService().findLotteryCheckedList(LotteryBean.ROLL_STAT1,LotteryBean.ROLLFLAG1);
		}
		if(lotteryqian != null){
			number = lotteryqian.getNumber();
		}
		return number;
	}
	
	public List<LunaLottery> getLotteryluck(){
		return lotteryluck;
	}
	
	public void setLotteryluck(List<LunaLottery> lotteryluck){
		this.lotteryluck = lotteryluck;
	}
	
	/**
	 * openRollButtonWan compares this size with COUNTNUMBER.
	 */
	public int getLotteryCountForWan(){
		if(lotterlr1 == null){
			lotterlr1 = this.getLogicService().findLotteryLists(LotteryBean.ROLLFLAG0);
		}
		return lotterlr1.size();
	}
	
	public int getLotteryCountForQian(){
		if(lotterlr2 == null){
			lotterlr2 = this.getLogicService().findLotteryLists(LotteryBean.ROLLFLAG1);
		}
		return lotterlr2.size();
	}
	
	/**
	 * True only when group 0 has a first, second and third prize winner and exactly ROLL_NUMBER1
	 * level-4 winners, so 9 or 11 lucky winners both give false.
	 */
	public Boolean getRollFlagForWan(){
		if(lottery1 == null){//一等奖
			lottery1 = this.getLogicService().findLotteryCheckedList(LotteryBean.ROLL_STAT1,LotteryBean.ROLLFLAG0);
		}
		if(lottery2 == null){//二等奖
			lottery2 = this.getLogicService().findLotteryCheckedList(LotteryBean.ROLL_STAT2,LotteryBean.ROLLFLAG0);
		}
		if(lottery3 == null){//三等奖
			lottery3 = this.getLogicService().findLotteryCheckedList(LotteryBean.ROLL_STAT3,LotteryBean.ROLLFLAG0);
		}
		if(lottery4 == null){//幸运奖
			lottery4 = this.getLogicService().findLotteryCheckedLists(LotteryBean.ROLL_STAT4,LotteryBean.ROLLFLAG0);
		}
		if(lottery1!=null&&lottery2!=null&&lottery3!=null&&lottery4.size() == LotteryBean.ROLL_NUMBER1){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Group 1 needs only its three single prize winners, with no lucky-prize count.
	 */
	public Boolean getRollFlagForQian(){
		if(lotteryqian1 == null){//一等奖
			lotteryqian1 = this.getLogicService().findLotteryCheckedList(LotteryBean.ROLL_STAT1,LotteryBean.ROLLFLAG1);
		}
		if(lotteryqian2 == null){//二等奖
			lotteryqian2 = this.getLogicService().findLotteryCheckedList(LotteryBean.ROLL_STAT2, LotteryBean.ROLLFLAG1);
		}
		if(lotteryqian3 == null){//三等奖
			lotteryqian3 = this.getLogicService().findLotteryCheckedList(LotteryBean.ROLL_STAT3,LotteryBean.ROLLFLAG1);
		}
		if(lotteryqian1!=null&&lotteryqian2!=null&&lotteryqian3!=null){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Both base-class hooks return null in this bean.
	 */
	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return null;
	}
	
	@Override
	public ILunaUserLogic getUserLogic() {
		return null;
	}
	
	/**
	 * 获取距离今天抽奖时间的秒数
	 */
	public Long getSecondsToRollTime(){
		 Date da = new Date();
		 DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 String now = df.format(da);
		 String[] strarr = now.split(" ");
		 StringBuffer sb = new StringBuffer();
		 sb.append(strarr[0]);
		 sb.append(" ");
		 sb.append(LotteryBean.TIMESTRINGTWO);
		 // A two-part time such as 16:30 gets ":00" appended, so it parses with the HH:mm:ss
		 // pattern of df.
		 if(LotteryBean.TIMESTRINGTWO.split(":").length==2){
			 sb.append(":00");
		 }
		 String rollTime = sb.toString();
		 Long subtime = 0L;
	  try {
		  Date rollDate = df.parse(rollTime);
		  // Integer division truncates toward zero, so 29.5 seconds to go yields 29 and 5 seconds
		  // past yields -5.
		  subtime = (rollDate.getTime()-da.getTime())/1000;
	  } catch (ParseException e) {
	   e.printStackTrace();
	  }
	  return subtime;
	}
}
