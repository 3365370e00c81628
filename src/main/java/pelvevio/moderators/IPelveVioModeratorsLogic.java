package pelvevio.moderators;

import java.util.Map;

import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.logic.ILogic;

/**
 * Contract for plate moderator rights. It reads which plates a user moderates as a map from plate
 * id to boolean, checks one user on one plate, and replaces a user's rights from such a map.
 */
public interface IPelveVioModeratorsLogic extends ILogic<PelveVioModerators>{

	/**<pre>功能说明：
	 * 　　由指派板块版主的页面调用，删除该用户原有的版主权限，再按选中的板块重新授予
	 * 
	 * 参数说明：
	 * 　　_hasModeratorsMapById：根据板块ID存储灭个ID对应的用于是否具有该权限
	 * 　　lunaUser：需要指派版主权限的用户
	 * 	cid:当前操作人的ID*/
	public void resetModerators(Map<Long,Boolean> _hasModeratorsMapById,LunaUserBase lunaUser,Long cid);
	
	/**<pre>功能说明：
	 * 　　判断该uid对应的人在所有的板块上是否存在版主的权限,并按板块id存储
	 * 
	 * 返回参数：
	 * 　　_hasModeratorsMapById：根据板块ID存储灭个ID对应的用于是否具有该权限*/
	public Map<Long,Boolean> hasModeratorsMapById(Long uid);
	
	/**<pre>功能构造：
	 * 	用于判断某个用户在某个板块是否有管理员权限*/
	public boolean isHasModerators(Long id,Long pid);
	
}
