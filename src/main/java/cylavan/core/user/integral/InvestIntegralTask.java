/*
 * Task whose action runs investment point processing through the handler named by
 * "data_invest_point_handler" and returns how many bids it processed.
 */
package cylavan.core.user.integral;

import java.util.Date;

import luna.core.bizz.sys.task.LunaTaskAbstract;
import luna.util.WebEnv;

import cylavan.core.activity.ActivityHandlerUtil;

import org.springframework.stereotype.Service;

@Service
public class InvestIntegralTask extends LunaTaskAbstract {

    /**
     * 按配置的处理器名称取得投资积分处理器，并处理投资积分
     */
    @Override
    protected int doAction(Date time) {
        String investIntegralHandlerName = WebEnv
                .SINGLETON.getConfig("data_invest_point_handler");
        // The cast needs the configured handler to implement IInvestIntegralActivityHandler, or
        // ClassCastException is thrown; a null handler fails on the next call.
        IInvestIntegralActivityHandler handler = (IInvestIntegralActivityHandler) ActivityHandlerUtil
                .getHandler(investIntegralHandlerName);
        return handler.handleInvestIntegral(time);
    }
}
