/*
 * Web controller for a per-period prize draw. It adds entrants to the current period, draws first,
 * second and third prize and lucky winners through IFirstBidActLogic, archives the period, and
 * gives pages the results and a countdown. Draws must run in order: each level's action first
 * checks that the level before it already has a winner in the current period. Opening the roll
 * switch needs a first-prize winner and a roll time still ahead of the clock. The roll time and
 * the switch are static fields, so every prototype instance and request shares them, as it shares
 * the recipient id that updateUserForMsg writes into LunaSmsLogicNote.
 */
package cylavan.core.fistbidact;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.user.ILunaUserLogic;
import luna.core.bizz.basicdata.user.WebBeanUserSupportLunaDefault;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.sys.sms.LunaSmsLogicNote;
import luna.data.condition.page.LunaPage;
import luna.util.StrUtil;

import cylavan.core.fistbidacthistory.FirstBidActHistory;
import cylavan.core.fistbidacthistory.IFirstBidActHistoryLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserCondition;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope gives each request its own bean, so the cached firstBidActList is per instance,
 * while the static fields below are shared process-wide.
 */
@Scope("prototype")
@Controller("firstBidActBean")
public class FirstBidActBean extends  WebBeanUserSupportLunaDefault<FirstBidAct, IFirstBidActLogic, FirstBidActCondition>
{
	/**
	 * Today's roll time as "HH:mm" or "HH:mm:ss", shared by all instances. doupdaterolltime
	 * replaces it, and openRollButton and getSecondsToRollTime read it.
	 */
	public static String TIMESTRINGTHREE="16:00:00";
	/**
	 * Values written to an entrant's checked field: 1 to 3 are the prize levels and 4 is the lucky
	 * prize. ROLL_STAT2 is also passed as the number of lucky winners to draw.
	 */
	public static int ROLL_STAT1=1;
	public static int ROLL_STAT2=2;
	public static int ROLL_STAT3=3;
	public static int ROLL_STAT4=4;
	/**
	 * Roll switch shown to pages through getRollFlag. openRollButton sets it, and closeRollButton
	 * and updateFirstBidAllStats clear it.
	 */
	public static Boolean ISROLLFLAG=false;
	
	
	private  List<FirstBidAct> firstBidActList ;
	
	/**
	 * @Title: getFirstBidActList
	 * @Description: *所有抽奖信息表
	 * @return 设定文件
	 */
	public List<FirstBidAct> getFirstBidActList() 
	{
		// Loaded once per bean instance. getFirstBidActForRoll also overwrites this field with a
		// fresh list.
		if (firstBidActList == null)
		{
			 firstBidActList =this
					 .getLogicService().findFirstBidActLists();
		}
		return firstBidActList;
	}
	
	/**
	 * @Title: getFirstBidActForRoll
	 * @Description: * roll界面显示本期所有抽奖人员，以逗号分隔
	 * @return
	 */
	public String getFirstBidActForRoll(){
		 String firstbidactname="";
		    firstBidActList =this
					 .getLogicService().findFirstBidActLists();
		    for (FirstBidAct firstBidAct : firstBidActList) {
		    	firstbidactname=firstbidactname+firstBidAct.getFirstbidactname()+",";
			}
		    // Drops the trailing comma. With no entrants the string stays "" and is returned as
		    // is. For example, "A,B," becomes "A,B".
		    if (StringUtils.isNotEmpty(firstbidactname)) {
		    	firstbidactname=firstbidactname.substring(0,firstbidactname.length()-1);
			}
		   
		    return firstbidactname;
	}
	
	/**
	 * @Title: getRollChecdedResult  
	 * @Description: *抽奖结果在界面上的显示
	 * @return
	 */
	public List<List<FirstBidAct>> getRollChecdedResult(){
		return this
				 .getLogicService().getRollChecdedResult();
	}
	
	/**
	 * @Title: getRollChecdedResultMap
	 * @Description: * 获取抽奖结果封装为map类型
	 * @return
	 */
	public List<Map<String, String>> getRollChecdedResultMap(){
		return this
				 .getLogicService().getRollChecdedResultMap();
	}
	
	
	
	/**
	 * @Title: addFirstBidAct
	 * @Description: * 添加每期抽取的人员
	 * @return
	 */
	public String addFirstBidAct(){
		FirstBidAct firstbidact;
		String firstbidactname= getParam("firstbidactname").trim();
		int number=0;
		  List<FirstBidAct> firstbidactfirst=
				  this.getLogicService().findFirstBidActLists();
		  // The period number comes from the first entrant already in the current period. If the
		  // period is still empty, it is the first history record's number plus one, so a new
		  // entrant joins the existing period or opens the next one.
		  if (firstbidactfirst.size()==0) {
			  IFirstBidActHistoryLogic ifbah=getLogicService(IFirstBidActHistoryLogic.class);
		    	List<FirstBidActHistory> firstbidacthistory=ifbah.queryFirstBidActHistorys();
		    	number=firstbidacthistory.get(0).getNumber()+1;
		  }else {
			  number=firstbidactfirst.get(0).getNumber();
		  }
		  // An empty name adds nothing, and neither does a resolved period number of 0.
		  if (StringUtils.isNotEmpty(firstbidactname)&& number!=0) {

			  firstbidact=new FirstBidAct();
			  firstbidact.setFirstbidactname(firstbidactname);
			  firstbidact.setNumber(number);
			  this.getLogicService().addFirstBidActNames(firstbidact);
		}
		  return this.redirect();
	}
	
	
	
	/**
	 * @Title: firstbidactcheckedone
	 * @Description: * 抽取一等奖
	 * @return
	 */
	public String firstbidactcheckedone(){

		// First prize has no earlier level to check. Calling it again redraws: the logic returns
		// the previous winner to undrawn first.
		this.getLogicService().updateFirstBidActChecked(ROLL_STAT1);
		this.setNotify("抽取一等奖成功！！");
		return this.redirect();
	}
	
	
	/**
	 * @Title: firstbidactcheckedtwo
	 * @Description: * 抽取二等奖
	 * @return
	 */
	public String firstbidactcheckedtwo(){
		// Second prize needs at least one current-period entrant already marked as first prize.
		// The same rule holds for third prize (needs second) and for lucky (needs third).
		List<FirstBidAct> firstBidActList =this.getLogicService()
				 .findFirstBidActCheckedLists(ROLL_STAT1);
		if (firstBidActList.size()>0) {
			this.getLogicService().updateFirstBidActChecked(ROLL_STAT2);
			this.setNotify("抽取二等奖成功！！");
		}else {
			this.setNotify("请先抽取一等奖！！");
		}
		
		return this.redirect();
	}
	
	
	
	
	/**
	 * @Title: firstbidactcheckedthree
	 * @Description: * 抽取三等奖
	 * @return
	 */
	public String firstbidactcheckedthree(){
		
		List<FirstBidAct> firstBidActList =this.getLogicService()
				 .findFirstBidActCheckedLists(ROLL_STAT2);
		if (firstBidActList.size()>0) {
			this.getLogicService().updateFirstBidActChecked(ROLL_STAT3);
			this.setNotify("抽取三等奖成功！！");
		}else {
			this.setNotify("请先抽取二等奖！！");
		}
		
		return this.redirect();
	}
	
	
	/**
	 * @Title: firstbidactcheckedluck
	 * @Description: * 执行抽取幸运奖
	 * @return
	 */
	public String firstbidactcheckedluck(){
		
		List<FirstBidAct> firstBidActList =this.getLogicService()
				 .findFirstBidActCheckedLists(ROLL_STAT3);
		if (firstBidActList.size()>0) {
			// Picks two lucky winners (ROLL_STAT2) and marks them with level 4. A single remaining
			// undrawn entrant gets the lucky prize alone.
			this.getLogicService().updateFirstBidActLuckChecked(ROLL_STAT4,ROLL_STAT2);
			this.setNotify("抽取幸运奖成功！！");
		}else {
			this.setNotify("请先抽取三等奖！！");
		}
		
		return this.redirect();
	}
	
	
	/**
	 * @Title: delfirstBidAct
	 * @Description: * 删除表中抽取的人员
	 * @return
	 */
	public String  delfirstBidAct(){
		Long tid =getRequestEnv().getParamLong("tid");
		// The logic returns false when no entrant has this id, so the notice then reports an
		// error.
		Boolean  bool=this.getLogicService().delfirstBidAct(tid);
		if (bool) {
			this.setNotify("删除用户成功！！");
		}else {
			this.setNotify("删除用户出错！！");
		}
		
		return redirect();
	}
	
	/**
	 * @Title: updateFirstBidAllStats
	 * @Description: *每期抽奖完后更新历史信息
	 * @return
	 */
	public String updateFirstBidAllStats(){
		this.getLogicService().updateFirstBidAllStats();
		// The archived period is closed, so the shared roll switch is turned off for the next
		// period.
		ISROLLFLAG=false;
		setNotify("全部更新完成！！");
		return redirect();
	}
	
	
	/**
	 * @Title: doupdaterolltime 
	 * @Description: *设置抽奖时间
	 * @return
	 */
	public String   doupdaterolltime(){
		String rolltime = getParam("rolltime").trim();
		// The time is expected as HH:mm[:ss], and seconds are ignored in the check. With the clock
		// at 15:30:10, "15:31" is accepted and "15:30:59" is rejected. Any other form is refused.
		String[] rollarr=rolltime.split(":");
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Current time of day as "HH:mm:ss", split into hour, minute and second for the check
		// below.
		String hhmmss = df.format(date).split(" ")[1];
		String[] hmsarr=hhmmss.split(":");
		if (StringUtils.isEmpty(rolltime)) {
			this.setNotify("时间不能为空！！");
		}else if (!StrUtil.isMatch(rolltime, "\\d+:\\d+(:\\d+)?")) {
			this.setNotify("时间格式不正确！！");
		}else {
			
			// Hours and minutes are parsed as numbers, so "9:05" and "09:05" compare the same.
			if ((Integer.parseInt(rollarr[0])>Integer.parseInt(hmsarr[0]))||(Integer.parseInt(rollarr[0])==Integer.parseInt(hmsarr[0])&&Integer.parseInt(rollarr[1])>Integer.parseInt(hmsarr[1]))) {
				// Stored exactly as typed. getSecondsToRollTime adds zero seconds to a value like "16:30"
				// before parsing it.
				TIMESTRINGTHREE=rolltime;
				this.setNotify("修改抽奖时间成功！！");
			}else {
				this.setNotify("抽奖时间必须要大于现在的时间！！");
			}
		}
		return redirect();
	}
	
	/**
	 * @Title: openRollButton
	 * @Description: *开始抽奖
	 * @return
	 */
	public String openRollButton(){
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String hhmmss = df.format(date).split(" ")[1];
		String[] hmsarr=hhmmss.split(":");
		
		String [] rollarr=TIMESTRINGTHREE.split(":");
		// Same hour-and-minute check as doupdaterolltime. The stored time must still be at least
		// one minute ahead: with the clock at 15:59:10 and a roll time of "16:00", it passes.
		if ((Integer.parseInt(rollarr[0])>Integer.parseInt(hmsarr[0]))||(Integer.parseInt(rollarr[0])==Integer.parseInt(hmsarr[0])&&Integer.parseInt(rollarr[1])>Integer.parseInt(hmsarr[1]))) {
			List<FirstBidAct> firstBidActList =this.getLogicService()
					 .findFirstBidActCheckedLists(ROLL_STAT1);
			// The switch opens only once the current period has a first-prize winner.
			if (firstBidActList.size()>0) {
				ISROLLFLAG=true;
			}else {
				this.setNotify("请先进行奖项抽取！！");
			}
		}else {
			this.setNotify("抽奖时间必须要大于现在的时间！！");
		}
		
		
		return redirect();
	}
	
	/**
	 * Read by pages to decide whether the roll is open. It reflects the shared static flag, not
	 * per-instance state.
	 */
	public Boolean getRollFlag(){
	
		
		return ISROLLFLAG;
	}
	
	/**
	 * @Title: closeRollButton
	 * @Description: 关闭抽奖开关
	 * @return
	 */
	public String closeRollButton() {
		ISROLLFLAG=false;
		setNotify("抽奖开关已关闭！！");
		return redirect();
	}
	
	/**
	 * @Title: getRollTime
	 * @Description: * 定时时间显示页面
	 * @return
	 */
	public String getRollTime(){

		return TIMESTRINGTHREE;
	}
	
	/**
	 * @Title: getTotlTime
	 * @Description: * 距离抽奖时间的秒数，见getSecondsToRollTime
	 * @return
	 */
	public  Long getTotlTime() {
		return getSecondsToRollTime();
	}
	
	/**
	 * @Title: getSecondsToRollTime
	 * @Description: * 今天的抽奖时间与当前时间相差的秒数
	 * @return
	 */
	public Long getSecondsToRollTime() {
		Date da =new Date();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String now = df.format(da);
		String [] strarr=now.split(" ");
		
		StringBuffer sb=new StringBuffer();
		sb.append(strarr[0]);
		sb.append(" ");
		sb.append(TIMESTRINGTHREE);
		// A time stored without seconds, such as "16:30", gets ":00" so it matches the yyyy-MM-dd
		// HH:mm:ss pattern.
		if (TIMESTRINGTHREE.split(":").length==2) {
			sb.append(":00");
		}
		String rollTime =sb.toString();
		Date rollDate;
		Long subtime = 0L;
		try {
			rollDate = df.parse(rollTime);
			
			// Millisecond difference divided by 1000 and truncated. At 15:59:30 with a roll time
			// of 16:00 this is 30. Once the time has passed the result is negative.
			subtime = (rollDate.getTime()-da.getTime())/1000;
			
		} catch (ParseException e) {
			// If parsing fails, the value stays 0, the same as a roll time that is due now.
			e.printStackTrace();
		}

		return subtime;
	}

	/**
	 * @Title: getUserForMsg 
	 * @Description: * 谁来接收备注信息
	 * @return
	 */
	public LunaPage<CylaVanUser> getUserForMsg() {
		// Returns null when no lunap2pusername parameter is given. Otherwise it returns the cached
		// page of users whose name equals that parameter.
		LunaPage<CylaVanUser> _allUsers=null;
		String lunap2pusername=getRequestEnv().getParam("lunap2pusername");
		if (!StringUtils.isEmpty(lunap2pusername)) {
			CylaVanUserCondition cd=new CylaVanUserCondition();
			cd.eqName(lunap2pusername);
			ICylaVanUserCacheLogic userCacheLogic=getLogicService(ICylaVanUserCacheLogic.class);
			_allUsers=userCacheLogic.getPageFromCache(cd);
		}
		return _allUsers;
	}
	
	public LunaPage<CylaVanUser> getUserForMsgDing() {
		// Looks up the user whose id is the current shared recipient id, which updateUserForMsg
		// sets.
		Long lunauserID =LunaSmsLogicNote.NOTEPHONEID;
			CylaVanUserCondition cd=new CylaVanUserCondition();
			cd.eqUserId(lunauserID);
			ICylaVanUserCacheLogic userCacheLogic=getLogicService(ICylaVanUserCacheLogic.class);
			return userCacheLogic.getPageFromCache(cd);
		
	}
	
	/**
	 * @Title: updateUserForMsg
	 * @Description: * 更改接收备注信息的用户
	 * @return
	 */
	public String updateUserForMsg(){
		String lunap2puserID=getRequestEnv().getParam("lunap2puserID");
		if (!StringUtils.isEmpty(lunap2puserID)) {
			// Changes the recipient for every request in the process. A value that is not a number
			// makes Long.parseLong throw NumberFormatException.
			LunaSmsLogicNote.NOTEPHONEID=Long.parseLong(lunap2puserID);
		}
		return  redirect();
	}
	

	@Override
	public ILunaUserLogic getUserLogic() {
		return null;
	}
	@Override
	protected  ISafePasswordChecker getSafePasswordChecker() {
		return null;
	}
	
}
