/*
 * Answers the lotteryresult request with the one winner of a level, their 1-based wheel slot and
 * the angle to spin to, as JSON.
 */
package cylavan.core.lottery;

import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import luna.core.logic.LogicAbstract;
import luna.util.ArrayUtil;
import luna.util.JsonUtil;

import org.springframework.stereotype.Service;

@Service("iLotteryServletLogic")
public class LotteryServletLogic extends LogicAbstract implements ILotteryServletLogic{

	@Override
	public String getKey() {
		return "lotteryresult";
	}

	@Override
	public String getServletResponse(HttpServletRequest request, ServletContext servletContext) {
		//参数
		String levelluck = request.getParameter("level");
		String rollflag = request.getParameter("rollflag");
		ILotteryLogic isl = (ILotteryLogic) getService(ILotteryLogic.class);
		List<LunaLottery> list=isl.findLotteryLists(Integer.parseInt(rollflag));
		LunaLottery listcheck = isl.findLotteryCheckedList(Integer.parseInt(levelluck),Integer.parseInt(rollflag));
		//圆盘转
		int count=0;
		// count stays 0 both for a winner in the first slot and when no row matches.
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).equals(listcheck)){
				count=i;
				break;
			}
		}
		// Each slot adds 7.2 and the random extra is 3, 4 or 5; for example index 4 gives 28.8 and
		// a final angle from 31.8 to 33.8.
		Double baseAngle=7.2*count;
		/**增加转几圈*/
		int random=new Random().nextInt(3);
		int[] randomn=new int[]{3,4,5};
		Double angle=baseAngle+randomn[random];
		
		Map<String,String> target;
		if (listcheck!=null){
			target = ArrayUtil.toMap(new Object[][]{{"lotteryname",listcheck.getLunalotteryname()},
					{"number",count+1},
					{"angle",angle}});
		}else{
			// With no winner, every value is an empty string instead of a number.
			target = ArrayUtil.toMap(new Object[][]{{"lotteryname",""},
					{"number",""},{"angle",""}});
		}
		
		
		return JsonUtil.toJson(target);
	}

}
