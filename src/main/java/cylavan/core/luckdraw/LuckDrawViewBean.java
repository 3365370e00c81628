/*
 * Backs the draw admin page. Its getters read undrawn entries, the current winner and past winners
 * through the view logic. Its action methods add entries (capped at ten undrawn), set the draw
 * time, pick a winner, close a round and delete entries; each sets a notice and redirects. The
 * draw time is a time of day held in the static TIMESTRING, so every bean instance shares it, and
 * getSecondsToRollTime turns it into seconds left today. A round is run by picking a winner with
 * toUpdateLuckDrawChecked and then closing it with toUpdateLuckDrawStatus.
 */
package cylavan.core.luckdraw;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import luna.core.bizz.basicdata.user.ILunaUserLogic;
import luna.core.bizz.basicdata.user.WebBeanUserSupportLunaDefault;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.util.StrUtil;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("luckDrawViewBean")
public class LuckDrawViewBean extends WebBeanUserSupportLunaDefault<LunaLuckDraw, ILuckDrawViewLogic, LuckDrawCondition>{

	/**
	 * Draw time of day as H:M or H:M:S. Because it is static, a change made by updateRollTime
	 * applies to every instance for the life of the class.
	 */
	public static String TIMESTRING = "10:00:00";
	
	/**
	 * Each of these fields is refilled by a fresh query on every getter call.
	 */
	private List<LunaLuckDraw> _luckdraw1;
	private LunaLuckDraw _luckdraw2;
	private List<LunaLuckDraw> _luckdraw3;
	
	public List<LunaLuckDraw> getLuckDrawNames(){
		_luckdraw1 = this.getLogicService().findLuckDrawNames();
		return _luckdraw1;
	}
	
	/**
	 * Returns the number of the first undrawn entry in query order, or 1 when there are none.
	 */
	public int getLuckDrawNumber(){
		_luckdraw1 = this.getLogicService().findLuckDrawNames();
		Integer number = 1;
		if(_luckdraw1.size()>0){
		  number = _luckdraw1.get(0).getNumber();
		}
		return number;
	}
	
	/**
	 * Joins undrawn drawnames with commas and cuts the trailing comma. For example, entries A and
	 * B give "A,B", and no entries give an empty string.
	 */
	public String getLuckDrawNamesForRoll(){
		String luckdrawnames = "";
		_luckdraw1 = this.getLogicService().findLuckDrawNames();
		for (LunaLuckDraw lunaLuckDraw : _luckdraw1) {
			luckdrawnames += lunaLuckDraw.getDrawname()+",";
		}if(StringUtils.isNotEmpty(luckdrawnames)){
		  luckdrawnames = luckdrawnames.substring(0, luckdrawnames.length()-1);
		}
		return luckdrawnames;
	}
	
	public List<LunaLuckDraw> getLuckDrawCheckNames(){
		_luckdraw3 = this.getLogicService().findLuckDrawCheckeds();
		return _luckdraw3;
	}
	
	public LunaLuckDraw getLuckDrawChecked(){
		_luckdraw2 = getLogicService().findLuckDrawChecked();
		return _luckdraw2;
	}
	
	/**
	 * Reads drawname and number from the request and saves a new entry that starts undrawn and
	 * unchecked.
	 */
	public void getSaveLuckDraw(){
		String drawname = this.getParam("drawname").trim();
		String number = this.getParam("number").trim();
		if(StringUtils.isNotEmpty(drawname) && StrUtil.isInt(number)){
			LunaLuckDraw lld = new LunaLuckDraw();
			lld.setChecked(LuckDrawViewLogic.LUCKDRAW_CHECKED_FLAG0);
			lld.setStatus(LuckDrawViewLogic.LUCKDRAW_STATUS_ROOL0);
			lld.setDrawname(drawname);
			// A non-numeric number parameter or a blank drawname saves
			// nothing.
			lld.setNumber(Integer.parseInt(number));
			this.getLogicService().saveLunaLuckDraw(lld);
		}
	}
	
	/**
	 * Seconds from now until today's draw time; negative once that time has passed.
	 */
	public Long getTotlTime(){
		return getSecondsToRollTime();
	}
	
	/**
	 * Only undrawn entries count toward the cap of ten, so drawn entries never block an add.
	 */
	public String addLunaLuckDraw(){
	   _luckdraw1 = this.getLogicService().findLuckDrawNames();
		if(_luckdraw1.size()<10){
		 this.getSaveLuckDraw();
		 this.setNotify("添加用户成功！！");
		}else {
		 this.setNotify("已经存在十个用户！！！");
		}
    return redirect();
	}
	
	/**
	 * Accepts a new time only if its hour is later than now, or the hour is the same and the
	 * minute is later; seconds are ignored. For example, at 09:30, 09:45 and 10:00 pass, while
	 * 09:30:50 fails.
	 */
	public String updateRollTime(){
		String rolltime = this.getParam("rolltime").trim();
		// The split runs before the format check, but the parts are read only after the check
		// passes.
		String[] rollarr = rolltime.split(":");
		Date date=new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
        // Keeps only the time part, so hmsarr holds the hour, minute and second strings of now.
        String hhmmss = df.format(date);
        hhmmss = hhmmss.split(" ")[1];
        String[] hmsarr = hhmmss.split(":");
        if(!"".equals(rolltime.trim()) && rolltime!=null){
        	// The pattern allows H:M or H:M:S digit groups, so rollarr has at least an hour and a
        	// minute.
        	if(!StrUtil.isMatch(rolltime, "\\d+:\\d+(:\\d+)?")){
        		this.setNotify("时间格式不正确！！");
        	}else if(Integer.parseInt(rollarr[0])>Integer.parseInt(hmsarr[0])||
        			(Integer.parseInt(rollarr[0])==Integer.parseInt(hmsarr[0])&&Integer.parseInt(rollarr[1])>Integer.parseInt(hmsarr[1]))){
        		LuckDrawViewBean.TIMESTRING = rolltime;
        		this.setNotify("修改抽奖时间成功！！");
        	}else {
        		this.setNotify("抽奖时间必须要大于现在的时间！！");
        	}
        }else {
        	this.setNotify("时间不能为空！！");
        }
        return redirect();
	}
	
	public String getRollTime(){
		return LuckDrawViewBean.TIMESTRING;
	}
	
	/**
	 * Picks a random winner among undrawn entries. The empty check matters because the pick calls
	 * SecureRandom.nextInt with the list size, and nextInt throws on a zero bound.
	 */
	public String toUpdateLuckDrawChecked(){
		// The draw needs at least one undrawn entry.
		if(this.getLuckDrawNames().isEmpty()){
			this.setNotify("没有可抽奖的用户！！");
		}else{
			this.getLogicService().updateLuckDrawChecked();
			this.setNotify("抽奖成功！！");
		}
        return redirect();
	}
	
	/**
	 * Closes the round only once a winner has been picked. Every undrawn entry, the winner
	 * included, is marked drawn, so the winner then appears in getLuckDrawCheckNames.
	 */
	public String toUpdateLuckDrawStatus(){
		LunaLuckDraw lld =  this.getLuckDrawChecked();
		if(lld != null){
		  this.getLogicService().updateLuckDrawStatus();
		  this.setNotify("修改状态成功！！");
		}else {
		  this.setNotify("请先进行抽奖！！");
		}
		return redirect();
	}
	
	public String delLuckDrawUser(){
	  Long tid = this.getRequestEnv().getParamLong("tid");
	  // This call returns false when no entry has the given id, which gives the error notice.
	  Boolean bool = this.getLogicService().deletLuckDrawUser(tid);
	  if(bool){
	    this.setNotify("删除用户成功！！");
	  }else {
		this.setNotify("删除用户出错！！");  
	  }
	  return redirect();
	}
	
	@Override
	public ILunaUserLogic getUserLogic() {
		return null;
	}

	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return null;
	}
	
	/**
	 * Builds today's date plus TIMESTRING, padding H:M with ":00", parses it with the same pattern
	 * and subtracts now. For example, at 09:59:30 with a draw time of 10:00 the result is 30.
	 */
	public Long getSecondsToRollTime(){
		Date da = new Date();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String now = df.format(da);
		String[] strarr = now.split(" ");
		StringBuffer sb = new StringBuffer();
		sb.append(strarr[0]).append(" ").append(LuckDrawViewBean.TIMESTRING);
		if(LuckDrawViewBean.TIMESTRING.split(":").length==2){
			sb.append(":00");
		}
		String rollTime = sb.toString();
		// Stays 0 if parsing fails, which reads the same as a draw time of now.
		Long subtime = 0L;
		try {
			Date rollDate = df.parse(rollTime);
			// Integer division drops partial seconds, truncating toward zero.
			subtime = (rollDate.getTime()-da.getTime())/1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return subtime;
	}

}
