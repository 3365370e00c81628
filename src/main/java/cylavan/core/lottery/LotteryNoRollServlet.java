/*
 * Answers the lotterynoroll request with a JSON map from each winner's 1-based wheel slot to their
 * name, for the given level and rollflag.
 */
package cylavan.core.lottery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import luna.core.logic.LogicAbstract;
import luna.util.JsonUtil;

import org.springframework.stereotype.Service;

@Service("iLotteryNoRollServlet")
public class LotteryNoRollServlet extends LogicAbstract implements ILotteryNoRollServlet {


	@Override
	public String getKey() {
		return "lotterynoroll";
	}

	@Override
	public String getServletResponse(HttpServletRequest request, ServletContext servletContext) {
		//参数
		String levelluck = request.getParameter("level");
		String rollflag = request.getParameter("rollflag");
		ILotteryLogic isl = (ILotteryLogic) getService(ILotteryLogic.class);
		// Slots follow the id order of findLotteryLists, so a winner found third gets key 3, and
		// winners missing from that list are left out. A missing or non-numeric parameter makes
		// parseInt throw NumberFormatException.
		List<LunaLottery> list=isl.findLotteryLists(Integer.parseInt(rollflag));
		List<LunaLottery> listcheck = isl.findLotteryCheckedLists(Integer.parseInt(levelluck),Integer.parseInt(rollflag));
		/**对应抽奖用户*/
		Map<String,String> map=new HashMap<>();
		for (int i = 0; i < listcheck.size(); i++) {
			for (int j=0;j<list.size();j++) {
				if(listcheck.get(i).equals(list.get(j))){
					map.put(String.valueOf(j+1),list.get(j).getLunalotteryname() );
					break;
				}
			}
		}
		return JsonUtil.toJson(map);
	}

}
