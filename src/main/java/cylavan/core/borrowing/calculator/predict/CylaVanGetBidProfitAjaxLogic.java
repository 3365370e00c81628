/*
 * Answers an Ajax request with the expected return on a bid of a given amount into a given borrow,
 * as JSON with interest, reward and their sum. It validates the parameters, loads the borrow from
 * cache, and runs the profit calculator logic with the borrow's rate, term, reward rate and type.
 * Any invalid input or unknown borrow produces an empty string instead of JSON.
 */
package cylavan.core.borrowing.calculator.predict;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import luna.core.logic.LogicAbstract;
import luna.util.JsonUtil;
import luna.util.StrUtil;

import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;

import org.springframework.stereotype.Service;

//******************************************************************************
/**
 * 根据借款ID和当前投标金额，获得投标预期收益Ajax逻辑
 */
@Service("iCylaVanGetBidProfitAjaxLogic")
public class CylaVanGetBidProfitAjaxLogic extends LogicAbstract	implements ICylaVanGetBidProfitAjaxLogic {

	// -------------------------------------------------------------------------
	/**
	 * @see ILunaAjaxLogic#getKey()
	 */
	@Override
	public String getKey() {
		return "getBidProfit";
	}
	// -------------------------------------------------------------------------
	/**
	 * @see ILunaAjaxLogic#getServletResponse(HttpServletRequest,
	 *      ServletContext)
	 */
	@Override
	public String getServletResponse(HttpServletRequest request,
			ServletContext servletContext) {
		// 获得借款ID
		String borrowIdStr = request.getParameter("brid");
		// 获得投标金额
		String bidAmountStr = request.getParameter("amount");
		// 参数检查
		if (!StrUtil.isLong(borrowIdStr) || !StrUtil.isDouble(bidAmountStr)) {
			// The id must parse as a long and the amount as a decimal; otherwise the response is
			// empty.
			return "";
		}
		// 投标金额进行精确
		BigDecimal bidAmount = new BigDecimal(bidAmountStr).setScale(2,
				RoundingMode.HALF_UP);
		// 检查投标金额
		if (bidAmount.compareTo(BigDecimal.ZERO) <= 0) {
			// The check runs after rounding to 2 decimals, so 0.004 becomes 0.00 and is rejected,
			// while 12.345 becomes 12.35 and passes.
			return "";
		}
		// 获得借款数据
		ICylaVanBorrowLogic borrowLogic = (ICylaVanBorrowLogic) getService(ICylaVanBorrowLogic.class);
		CylaVanBorrow borrow = borrowLogic.getValueFromCache(Long
				.valueOf(borrowIdStr));
		// 检查借款数据
		if (borrow == null) {
			// An id with no cached borrow also gives an empty response.
			return "";
		}
		// 计算利息
		Map<String, Object> data = new HashMap<String, Object>();
		ICylaVanProfitCalculatorLogic profitCalculatorLogic = (ICylaVanProfitCalculatorLogic) getService(ICylaVanProfitCalculatorLogic.class);
		// The plan lists are fresh and discarded; only the values written into data are used. The
		// calculation date is the moment of the request.
		profitCalculatorLogic.calculateData(bidAmount, borrow.getRate(),
				borrow.getTimeCount(), borrow.getRewardRate(),
				borrow.getInterestCalculationType(), new ArrayList<CylaVanRepaymentPlan>(),
				new ArrayList<CylaVanReceiptPlan>(), data, new Date());
		
		// 获得利息
		BigDecimal interestActual = (BigDecimal) data.get(ICylaVanProfitCalculatorLogic.PARAM_INTEREST_ACTUAL);
		// 获得奖励
		BigDecimal reward = (BigDecimal) data.get(ICylaVanProfitCalculatorLogic.PARAM_REWARD);
		// 计算总收益
		BigDecimal sum = interestActual.add(reward).setScale(2, RoundingMode.HALF_UP);
		
		//　收益主要是这几个字段，用json方式传给界面
		Map<String, String> jsonData = new HashMap<String, String>();
		// Interest and reward are sent as plain decimal strings. The sum is rounded to 2 decimals,
		// so 12.50 interest plus 1.25 reward gives 13.75.
		jsonData.put("interest", interestActual.toString());
		jsonData.put("reward", reward.toString());
		jsonData.put("sum", sum.toString());
		
		return JsonUtil.toJson(jsonData);
	}
}
