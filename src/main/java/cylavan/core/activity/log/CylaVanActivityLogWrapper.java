/*
 * Carries display-only links for a log: its activity and the user named by its fkey, both set by
 * the log page bean.
 */
package cylavan.core.activity.log;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;

import cylavan.core.activity.CylaVanActivity;
import cylavan.core.user.CylaVanUser;

public class CylaVanActivityLogWrapper extends EntityWrpperWithUser<CylaVanActivityLog>
{

	private static final long serialVersionUID = -3998867117194473307L;

	public CylaVanActivityLogWrapper(CylaVanActivityLog entity)
	{
		super(entity);
	}

	public CylaVanActivity getActivity() 
	{
		return _activity;
	}

	public void setActivity(CylaVanActivity activity)
	{
		this._activity = activity;
	}

	public void setUserReferred(CylaVanUser user)
	{
		this._userReferred = user;
	}
	
	/***
	 * 被推荐人
	 * @return
	 */
	public CylaVanUser getUserReferred() 
	{
		return _userReferred;
	}

	/**
	 * Null until the page bean's fillActivity sets it.
	 */
	private CylaVanActivity _activity;
	
	/**
	 * Set only for logs from the two referrer reward handlers whose fkey matches a user.
	 */
	private CylaVanUser _userReferred;
}
