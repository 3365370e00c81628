package cylavan.core.user.register;

import luna.core.bizz.basicdata.user.register.ILunaRegisterUserLogic;

/**
 * 注册用户相关操作
 */
public interface ICylaVanRegisterUserLogic extends ILunaRegisterUserLogic{
	
}
