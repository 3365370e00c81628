/*
 * Ajax handler, registered under the key "calculateTransferSuccessAmount", that works out the
 * range of amounts a receipt transfer could raise. It reads the amount, a percent rate and a day
 * range from the request, checks them, and asks ICylaVanReceiptTransferLogic for the amount at the
 * minimum and at the maximum days. It always answers with JSON holding result, maxAmount and
 * minAmount. On missing or invalid input, result is false and both amounts stay "0.00".
 */
package cylavan.core.borrowing.plan.receipt.transfer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import luna.core.logic.LogicAbstract;
import luna.util.JsonUtil;
import luna.util.StrUtil;

import org.springframework.stereotype.Service;

@Service("iCylaVanCalculateTransferSuccessAmountAjaxLogic")
public class CylaVanCalculateTransferSuccessAmountAjaxLogic extends LogicAbstract implements ICylaVanCalculateTransferSuccessAmountAjaxLogic{

	@Override
	public String getKey() {
		return "calculateTransferSuccessAmount";
	}

	@Override
	public String getServletResponse(HttpServletRequest request,ServletContext servletContext) {
		
		String transferAmountStr = request.getParameter("transferAmount");
		String profitRateBy100Str = request.getParameter("profitRateBy100");
		String minDaysStr = request.getParameter("minDays");
		String maxDaysStr = request.getParameter("maxDays");
		
		Boolean result = false;
		BigDecimal maxAmount = new BigDecimal("0.00");
		BigDecimal minAmount = new BigDecimal("0.00");
		
		// All four parameters must parse; if any does not, the defaults are returned unchanged.
		if(StrUtil.isDouble(transferAmountStr) && StrUtil.isDouble(profitRateBy100Str) && StrUtil.isInt(minDaysStr) && StrUtil.isInt(maxDaysStr)){
			BigDecimal transferAmount = new BigDecimal(transferAmountStr);
			// Turns the percent into a fraction with 4 decimals, matching the scale of the
			// profitRate column: "12.5" becomes 0.1250.
			BigDecimal profitRate = new BigDecimal(profitRateBy100Str).divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP);
			int minDays = Integer.valueOf(minDaysStr), maxDays = Integer.valueOf(maxDaysStr);
			
			/*
			 * APR：年化收益
			 * 转让金额须大于0，APR不能小于0，最大天数不能小于最小天数
			 */
			if(transferAmount.compareTo(BigDecimal.ZERO)>0 && profitRate.compareTo(BigDecimal.ZERO)>=0 && 
					minDays>0 && maxDays>0 && maxDays>=minDays){
				result = true;
				ICylaVanReceiptTransferLogic transferLogic = (ICylaVanReceiptTransferLogic) getService(ICylaVanReceiptTransferLogic.class);
				maxAmount = transferLogic.calculateSuccessAmount(transferAmount,profitRate, minDays); //假设出让的日期越短，所能标到的金额越大
				// The maximum days yield the lower bound, so the two calls must not be swapped.
				minAmount = transferLogic.calculateSuccessAmount(transferAmount,profitRate, maxDays);
			}
		}
		
		// These three keys form the whole reply that the client reads.
		Map<String,String> data = new HashMap<String,String>();
		data.put("result", result.toString());
		data.put("maxAmount",maxAmount.toString());
		data.put("minAmount", minAmount.toString());
		
		return JsonUtil.toJson(data);
	}

}
