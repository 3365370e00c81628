/*
 * Holds fixed numeric ids for user filter templates, one for chosen users and one for registration
 * time.
 */
package cylavan.core.user.filter.template;

public final class UserFilterTemplateId {

    /**
     * 指定用户
     */
    public static final Long SPECIFY_USERS = 1L;

    /**
     * 基于用户的注册时间
     */
    public static final Long REGISTER_IN_TIME_RANGE = 2L;
}
