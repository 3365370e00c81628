package cylavan.core;

/**
 * 管理员相关的权限
 */

public final class FinanceAuth {
    
    // 联建一端：管理帮投分红
    public static final String R_RECHARGE_SYS = "R_RECHARGE_SYS";
    // # 借款人
    // 还款
    public static final String R_REPAY_BORROW = "R_REPAY_BORROW";
    
    // --- 线下账户 ---
    // 管理线下人名币的线下存提，系统对账
    public static final String R_ADMIN_OFFLINE_ACCOUNT = "R_ADMIN_OFFLINE_ACCOUNT";
    // 审核提现申请
    public static final String R_AUDIT_WITHDRAW = "R_AUDIT_WITHDRAW";
    // 确认线下提现
    public static final String R_CONFIRM_WITHDRAW = "R_CONFIRM_WITHDRAW";
    
    //线上充值：操作线下转账到线上 
    public static final String R_AUDIT_RECHARGE_OFFLINE = "R_AUDIT_RECHARGE_OFFLINE";
    
    //线下转账
    public static final String R_RECHARGE_OFFLINE = "R_RECHARGE_OFFLINE";
    //出借人线上充值补录权限
    public static final String R_RECHARGE_ONLINE_MAKEUP = "R_RECHARGE_ONLINE_MAKEUP";
}
