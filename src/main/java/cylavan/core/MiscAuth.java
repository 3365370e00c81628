package cylavan.core;

/**
 * 管理员相关的权限
 */

public final class MiscAuth {
    // R_ADMIN 管理人员
    public static final String R_ADMIN = "R_ADMIN";
    // R_SERVICE_ADMIN 客服人员管理权限。
    public static final String R_SERVICE_ADMIN = "R_SERVICE_ADMIN";
    // R_SERVICE 客服操作权限。
    public static final String R_SERVICE = "R_SERVICE";
    // R_SERVICE_QUERY 客服查询权限，只能查询，不能对其它的数据进行操作。
    public static final String R_SERVICE_QUERY = "R_SERVICE_QUERY";
    // R_DEVELOP 开发权限，可查询，可进行部分数据库数据的操作。
    public static final String R_DEVELOP = "R_DEVELOP";
    
    // 用户筛选管理
    public static final String R_MODIFY_USER_FILTER = "R_MODIFY_USER_FILTER";
    // 活动管理
    public static final String R_MODIFY_ACTIVITY = "R_MODIFY_ACTIVITY";
    // 后台 - 红包筛选器增加/修改
    public static final String R_HONG_BAO_FILTER_EX = "R_HONG_BAO_FILTER_EX";
    // 后台 - 红包——管理
    public static final String R_HONG_BAO_ADMIN = "R_HONG_BAO_ADMIN";
    // 后台 : 积分系统 ---- 管理积分
    public static final String R_INTEGRAL_ADMIN = "R_INTEGRAL_ADMIN";
    // 后台: 手机密码重置......
    public static final String R_RESET_PASSWORD = "R_RESET_PASSWORD";
    // 选项管理
    public static final String R_MODIFY_OPTION = "R_MODIFY_OPTION";
    // 积分商城 - 礼品兑换-vip礼品赠送
    public static final String R_GIFT_VIP = "R_GIFT_VIP";
    // 后台：管理Banner广告......
    public static final String R_BANNER_ADMIN = "R_BANNER_ADMIN";
    // 后台：管理平台公告......
    public static final String R_ADMIN_ANNOUNCEMENT = "R_ADMIN_ANNOUNCEMENT";
    // 后台：管理圈子模块......
    public static final String R_PLATE_ADMIN = "R_PLATE_ADMIN";
    // 后台：管理版主......
    public static final String R_MODERATORS_ADMIN = "R_MODERATORS_ADMIN";
    // 后台：管理管黑......
    public static final String R_BLACK_ADMIN = "R_BLACK_ADMIN";
    
    // 圈子管理标识定义
    public static final String R_LABEL_ADMIN = "R_LABEL_ADMIN";
    
    // 后台：管理站点静态资源......
    public static final String R_STATIC_SITE = "R_STATIC_SITE";
    
    //二端权限
    //用户查询:查看用户详情中的大部分信息
    public static final String R_USER_DETAIL = "R_USER_DETAIL";
    
    //后台：短信群发
    public static final String R_SMS_BATCH = "R_SMS_BATCH";
    
    //VIP生日赠送......
    public static final String R_VIP_BIRTHDAY = "R_VIP_BIRTHDAY";
}
