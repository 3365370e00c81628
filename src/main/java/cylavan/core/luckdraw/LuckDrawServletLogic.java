/*
 * Answers the Ajax key getrollresult with a JSON object whose resultname holds the current
 * winner's drawname. When no undrawn entry is checked, resultname is an empty string. The winner
 * is looked up through the view logic service, not queried here.
 */
package cylavan.core.luckdraw;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import luna.core.logic.LogicAbstract;
import luna.util.ArrayUtil;
import luna.util.JsonUtil;

import org.springframework.stereotype.Service;

@Service("iLuckDrawServletLogic")
public class LuckDrawServletLogic extends LogicAbstract implements ILuckDrawServletLogic{

	/**
	 * These flag values match the 0 and 1 values that the entity stores in status and checked.
	 */
	public static int LUCKDRAW_STATUS_ROOL0 = 0; //未抽奖
	public static int LUCKDRAW_STATUS_ROOL1 = 1; //已抽奖
	
	public static int LUCKDRAW_CHECKED_FLAG0 = 0; //未选中状态
	public static int LUCKDRAW_CHECKED_FLAG1 = 1; //选中
	
	@Override
	public String getKey() {
	  return "getrollresult";
	}

	@Override
	public String getServletResponse(HttpServletRequest request,
			ServletContext servletContext) {
		LuckDrawCondition ldc = new LuckDrawCondition();
		ldc.eqStatusId(LUCKDRAW_STATUS_ROOL0);
		ldc.eqChecked(LUCKDRAW_CHECKED_FLAG1);
		ILuckDrawViewLogic idvl = (ILuckDrawViewLogic)getService(ILuckDrawViewLogic.class);
		// The winner lookup applies its own filter of status 0 and checked 1.
		LunaLuckDraw lld = idvl.findLuckDrawChecked();
		if(lld != null){
		  Map<String, String> target = ArrayUtil.toMap(
				  new Object[][]{{"resultname", lld.getDrawname()}});
		   return JsonUtil.toJson(target);
		}else {
		  Map<String, String> target = ArrayUtil.toMap(
			      new Object[][]{{"resultname", ""}});
		  return JsonUtil.toJson(target);
		}
	}
}
