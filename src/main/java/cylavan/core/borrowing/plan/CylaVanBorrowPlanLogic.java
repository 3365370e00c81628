/*
 * Sums a user's repayment-plan amounts per repayment state. getPlanAmountSumData gets a fresh
 * condition from the subclass's getNewCondition and sets the grouped query on it. It runs that
 * query through the repayment-plan service and copies each row's five summed amounts into a map
 * that already holds zero for every state in getPlanAmountStates. Rows whose state is not in that
 * list are dropped. Subclasses can change the list of states and can adjust the finished map in
 * postHandlePlanAmountSumData.
 */
package cylavan.core.borrowing.plan;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.DbUtil;

import cylavan.core.borrowing.plan.repayment.ICylaVanRepaymentPlanLogic;
import cylavan.core.borrowing.plan.repayment.RepaymentState;
import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

public abstract class CylaVanBorrowPlanLogic<T extends CylaVanBorrowPlan> extends LogicCacheUserBeseAbstract<T> implements ICylaVanBorrowPlanLogic<T> {

    protected abstract CylaVanBorrowPlanCondition<T> getNewCondition();

    @Override
    public Map<RepaymentState, Map<String, BigDecimal>> getPlanAmountSumData(Long userId) {
        CylaVanBorrowPlanCondition<T> cd = this.getNewCondition();
        cd.queryAmountGroupByState(userId);
        ICylaVanRepaymentPlanLogic logic = this.getService(ICylaVanRepaymentPlanLogic.class);
        // The grouped SQL is run by the ICylaVanRepaymentPlanLogic service, not by this logic, and
        // each result row comes back as a column-name map.
        List<Map<String,Object>> data = logic.getDataMap(cd);
        // Pre-filling means states with no plans still report 0.00. A user who has only NORMAL
        // plans gets NORMAL filled from the query, while OK, EXPIRE and the other listed states
        // stay at zero for all five keys.
        Map<RepaymentState, Map<String,BigDecimal>> target = this.getInitData();
        List<String> keys = CylaVanBorrowPlanLogic.getAmountKeys();
        for(Map<String,Object> map : data){
            int stateInt = DbUtil.getColumnValue(map,"stateInt",Integer.class);
            RepaymentState state = RepaymentState.UNDEFINED.getEnum(stateInt);
            // A state outside getPlanAmountStates has no entry, so its row is skipped rather than
            // added.
            if(target.containsKey(state)){
                Map<String,BigDecimal> amountMap = target.get(state);
                for(String k : keys){
                    // The queried sum replaces the zero placed by getInitData for that key.
                    amountMap.put(k,DbUtil.getColumnValue(map,k,BigDecimal.class));
                }
            }
        }

        // The hook runs after all rows are copied and may change the map in place; the default
        // does nothing.
        this.postHandlePlanAmountSumData(userId,target);

        return target;
    }

    /**
     * {@link #getPlanAmountSumData(Long)}的后续处理
     * @param userId 用户主键Id
     * @param amountSumData {@link #getPlanAmountSumData(Long)}获得
     */
    protected void postHandlePlanAmountSumData(Long userId,Map<RepaymentState, Map<String,BigDecimal>> amountSumData){

    }

    /**
     * The same five keys are used to zero-fill the map and to read each row, so they must stay
     * equal to the aliases in the grouped SQL.
     */
    private static List<String> getAmountKeys(){
        return ArrayUtil.toList("capital", "interest", "repaidAmount", "lateFee", "payAmount");
    }

    /**
     * 计算金额所涉及的{@link RepaymentState}值<br/>
     *     默认实现为：<br/>
     *     <pre>
     *         ArrayUtil.toList(RepaymentState.NORMAL, RepaymentState.OK, RepaymentState.EXPIRE,
     *                 RepaymentState.PAID, RepaymentState.OK_PAID, RepaymentState.OK_PARTIAL_PAID);
     *     </pre>
     * @return
     */
    @Override
    public List<RepaymentState> getPlanAmountStates() {

        return ArrayUtil.toList(RepaymentState.NORMAL, RepaymentState.OK, RepaymentState.EXPIRE,
                RepaymentState.PAID, RepaymentState.OK_PAID, RepaymentState.OK_PARTIAL_PAID);
    }

    private Map<RepaymentState, Map<String,BigDecimal>> getInitData(){
        Map<RepaymentState, Map<String,BigDecimal>> target = new HashMap<>();
        List<RepaymentState> repaymentStates = this.getPlanAmountStates();
        List<String> keys = CylaVanBorrowPlanLogic.getAmountKeys();
        for(RepaymentState state : repaymentStates){
            // The guard means a state listed twice shares one map and is simply zeroed again.
            if(!target.containsKey(state)){
                target.put(state,new HashMap<String, BigDecimal>());
            }
            Map<String,BigDecimal> amounts = target.get(state);
            for(String k : keys){
                // The zero is built from "0.00", so it has scale 2.
                amounts.put(k,new BigDecimal("0.00"));
            }
        }
        return target;
    }

}
