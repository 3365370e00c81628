package cylavan.core.fistbidact;

import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import luna.core.logic.LogicAbstract;
import luna.util.ArrayUtil;
import luna.util.JsonUtil;

import org.springframework.stereotype.Service;

/**
 * Servlet endpoint registered under the key "fistbidact". It returns the current period's winners
 * at the requested level as JSON.
 */
@Service("iFirstBidActServiceLogic")
public class FirstBidActServiceLogic extends LogicAbstract  implements IFirstBidActServiceLogic
{

	
	@Override
	public String getKey() {
		return "fistbidact";
	}

	@Override
	public String getServletResponse(HttpServletRequest request, ServletContext servletContext) {
		String actname="";
		// Integer.parseInt throws NumberFormatException when the "level" parameter is missing or
		// not a number.
		String levelluck=request.getParameter("level");
		//按奖项等级查找中奖的人
		IFirstBidActLogic isl = (IFirstBidActLogic) getService(IFirstBidActLogic.class);
		List<FirstBidAct> firstBidAct=isl.findFirstBidActCheckedLists(Integer.parseInt(levelluck));
		if (firstBidAct.size()>0) {
			for (FirstBidAct firstBidAct2 : firstBidAct) {
				// Keeps the trailing comma: level 4 with winners A and B gives {"actname":"A,B,"}.
				// With no winners, actname is "".
				actname=actname+firstBidAct2.getFirstbidactname()+",";
			}
		}
		
		Map<String, String> target = ArrayUtil.toMap(new Object[][]{{"actname",actname}});
		return JsonUtil.toJson(target);
	}

}
