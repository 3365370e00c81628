/*
 * Entity wrapper that can carry the LunaUserBase the entity belongs to; FillUsersBase sets it. It
 * renders that user either as a masked name or as an HTML link.
 */
package luna.core.bizz.basicdata.user;

import luna.data.EntityAbstract;
import luna.data.EntityWrapper;
import luna.util.StrUtil;

public abstract class EntityWrpperWithUser<T extends EntityAbstract> extends EntityWrapper<T>{
	private LunaUserBase _user;
	
	public EntityWrpperWithUser(T entity) {
		super(entity);
	}
	
	public LunaUserBase getUser() {
		return _user;
	}

	public void setUser(LunaUserBase user) {
		this._user = user;
	}
	
	public String getUsernameMask(){
		// Expects setUser to have been called with a user; unlike getUserUrl, it does not check
		// for one.
		return StrUtil.getNameMask(getUser().getName());
	}
	
	public String getUserUrl(){
		if(getUser() != null){
			return getAuditShowItemUserValue(getUser());
		}
		return "";
	}
	
	public static String getAuditShowItemUserValue(LunaUserBase user){
		// The username is escaped before it goes into the anchor text.
		return String.format("<a href='###' target='_blank'>%1$s</a>", escapeHtml(user.getUsername()));
	}
	
	private static String escapeHtml(String text){
		if(text == null){
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		// Example: O'Neil<b> becomes O&#39;Neil&lt;b&gt;.
		for(char c : text.toCharArray()){
			switch(c){
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
