package luna.core.bizz.basicdata.user;

/**
 * 本Bean没有定义Entity。 使用系统LunaUser定义的情况下。 <br>提供用户登录信息。用户相关业务的Bean支撑类。
 */
public abstract class WebBeanUserSupportNoEntityLunaDefault extends WebBeanUserSupportNoEntity<LunaUser, ILunaUserLogic>
{

}
