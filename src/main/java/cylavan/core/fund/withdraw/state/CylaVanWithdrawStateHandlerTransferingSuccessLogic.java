/*
 * Handles a successful transfer: from TRANSFERING, TRANSFER_SUCCESS moves the withdraw to
 * TRANSFERED and stamps the transfer date. After the transition it replaces the parent's
 * failed-action release with success releases for the withdraw amount, its fee and its cost, each
 * keyed by the withdraw id. The cost entry's note is built from the withdraw amount, a recharge
 * amount read from the withdraw's amount details, and the current cost rate.
 */
package cylavan.core.fund.withdraw.state;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.MiscUtil;

import cylavan.core.fund.account.AccountAmountType;
import cylavan.core.fund.account.all.ICylaVanAccountAllLogic;
import cylavan.core.fund.account.amount.ICylaVanAmountDetailLogic;
import cylavan.core.fund.account.amount.CylaVanAmountDetail;
import cylavan.core.fund.account.amount.CylaVanAmountDetailCondition;
import cylavan.core.fund.tally.FundTallyType;
import cylavan.core.fund.withdraw.ICylaVanWithdrawAmountLogic;
import cylavan.core.fund.withdraw.CylaVanWithdraw;
import cylavan.core.fund.withdraw.WithdrawAction;
import cylavan.core.fund.withdraw.WithdrawState;

import org.springframework.stereotype.Service;

@Service
public class CylaVanWithdrawStateHandlerTransferingSuccessLogic extends CylaVanWithdrawStateHandlerUnfrozenAmountBaseLogic {

    public CylaVanWithdrawStateHandlerTransferingSuccessLogic() {
        setCurrentState(WithdrawState.TRANSFERING);
        setActionEnum(WithdrawAction.TRANSFER_SUCCESS);
        setNextState(WithdrawState.TRANSFERED);
    }

    @Override
    protected void modifyNewState(CylaVanWithdraw target, Map<String, Object> args, WithdrawState newState, Date time) {
        target.setTransferedDate(time);

        super.modifyNewState(target, args, newState, time);
    }

    @Override
    protected void unfreezeAmount(CylaVanWithdraw target, Date time) {
        // Used as the fkey filter for the detail query; the release calls below build their own
        // one-element lists from the same id.
        List<Long> amountDetailFkeys = ArrayUtil.toList(target.getCylaVanWithdrawId());
        ICylaVanAmountDetailLogic detailLogic = getService(ICylaVanAmountDetailLogic.class);
        // Starts at zero, so if no RECHARGE detail is found the cost note reports a zero recharge
        // amount.
        BigDecimal rechargeAmount = new BigDecimal("0.00");
        // 查询已充值资金
        {
            CylaVanAmountDetailCondition cd = new CylaVanAmountDetailCondition();
            cd.eqTallyType(FundTallyType.WITHDRAW);
            cd.inFkeys(amountDetailFkeys);

            List<CylaVanAmountDetail> details = detailLogic.getItems(cd);
            // Assigns rather than adds: if two RECHARGE details matched, say 30.00 then 20.00,
            // rechargeAmount ends as 20.00, the last one returned.
            for (CylaVanAmountDetail detail : details) {
                if (detail.getAccountAmountType() == AccountAmountType.RECHARGE) {
                    rechargeAmount = detail.getAmount();
                }
            }
        }


        ICylaVanAccountAllLogic logic = getService(ICylaVanAccountAllLogic.class);
        // The main amount is released first, with an empty note and true, while the fee and cost
        // calls below pass false.
        logic.unfreezeAmountWhenActionSuccess(FundTallyType.WITHDRAW,
                ArrayUtil.toList(target.getCylaVanWithdrawId()),
                "",
                true,
                time);
        String feeTallyNote = String.format("提现%1$s元", MiscUtil.getMoneyFormat(target.getAmount()));
        logic.unfreezeAmountWhenActionSuccess(FundTallyType.WITHDRAW_FEE,
                ArrayUtil.toList(target.getCylaVanWithdrawId()),
                feeTallyNote,
                false,
                time);

        ICylaVanWithdrawAmountLogic withdrawAmountLogic = getService(ICylaVanWithdrawAmountLogic.class);
        // Fetched only for the cost note text; the cost release itself takes no rate argument
        // here.
        BigDecimal costRate = withdrawAmountLogic.getCostRate();
        String costTallyNote = String.format("提现%1$s元, 充值资金%2$s元*%3$s", MiscUtil.getMoneyFormat(target.getAmount()), MiscUtil.getMoneyFormat(rechargeAmount), MiscUtil.getPercentFormat(costRate));

        logic.unfreezeAmountWhenActionSuccess(FundTallyType.WITHDRAW_COST,
                ArrayUtil.toList(target.getCylaVanWithdrawId()),
                costTallyNote,
                false,
                time);
    }
}
