package cylavan.core;

/**
 * 借款相关权限
 */
public final class BorrowingAuth {
    
    // 借款人在系统中的认证/授权管理
    public static final String R_TI_BORROWER = "R_TI_BORROWER";
    // 联建一端：创建并发布帮宝贷券
    public static final String R_MAKE_BORROW_TI = "R_MAKE_BORROW_TI";
    // 联建一端：撤销帮宝贷券
    public static final String R_UNDO_BORROW = "R_UNDO_BORROW";
    // 联建一端：发布借款标
    public static final String R_PUBLISH_BORROW = "R_PUBLISH_BORROW";
    // 修改借款（正常状态下的借款标、信用贷券、帮宝贷券）
    public static final String R_MODIFY_BORROW = "R_MODIFY_BORROW";
    // 在系统中处理相关借款人事务
    public static final String R_ADMIN_SYS_BORROWER = "R_ADMIN_SYS_BORROWER";
    // 权限：联建二端：借款成功后流程权限
    public static final String R_MAKE_BORROW_SUCCESS = "R_MAKE_BORROW_SUCCESS";
    // 联建二端： - 权限：更新保兑公司数据
    public static final String R_BOND_COM = "R_BOND_COM";
    // 联建二端： - 权限：审核 借款人 手机绑定
    public static final String R_AUDIT_PHONE_BAND = "R_AUDIT_PHONE_BAND";
    
    // 联建二端： - 权限：审核借款人身份认证
    public static final String R_AUDIT_IDENTITY = "R_AUDIT_IDENTITY";
    //联建二端： -- 联建借款人补偿
    public static final String R_GRANT_BORROWER = "R_GRANT_BORROWER";
    // 二端 - 联建通园区流水审核资料--撤销
    public static final String R_UNDO_RECEIPT_TRANSFER = "R_UNDO_RECEIPT_TRANSFER";
    // 联建二端： - 权限：更新自己的介绍人设置
    public static final String R_MODIFY_USER_REFERENCE = "R_MODIFY_USER_REFERENCE";
    // 二端权限 - 管理管黑
    public static final String R_ADMIN_BLACK = "R_ADMIN_BLACK";
    
    //查看借款合同
    public static final String R_VIEW_CONTRACT = "R_VIEW_CONTRACT";
    //查看投标数据
    public static final String R_QUERY_BIDS = "R_QUERY_BIDS";
}
