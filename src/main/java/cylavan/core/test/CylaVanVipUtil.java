/*
 * Test helpers that make a user a VIP and check VIP state. The gift paths grant the R_GIFT_VIP
 * authority to the bean's login user, call giftVipTX with a grant type and time, clear the
 * Hibernate session, and assert VIP status on the user re-read from the cache. The paid path logs
 * in as the user, applies through the VIP bean with a chosen service user, and expects the
 * "vipPayOK" notify.
 */
package cylavan.core.test;

import java.util.Date;

import luna.core.test.LoginUtil4Test;
import luna.core.test.TestCaseLunaCoreBase;
import luna.data.hibernate.HibernateUtil;

import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserWrapper;
import cylavan.core.user.vip.ICylaVanVipLogic;
import cylavan.core.user.vip.CylaVanVipBean;
import cylavan.core.user.vip.VipAchieveType;

import org.junit.Assert;

public final class CylaVanVipUtil
{
	/**
	 * Loads the user from the cache by id and delegates to the entity overload.
	 */
	public static void makeUserVipByGift( Long userId, Date time )
	{
		makeUserVipByGift( CylaVanUserUtil.SINGLETON.get( userId ), time );
	}
	
	public static void makeUserVipByGift( CylaVanUser user, Date time )
	{
		CylaVanVipBean bean = TestCaseLunaCoreBase.getUiBeanStatic( CylaVanVipBean.class );
		// The authority is granted to the bean's current login user, then refreshLoginUser reloads
		// that user so the bean sees the new grant.
		CylaVanAuthUtil.grantAuth( bean.getLoginUser(), "R_GIFT_VIP" );
		bean.refreshLoginUser();
		ICylaVanVipLogic vipLogic = bean.getLogicService();
		// The bean's login user id is passed as the last argument alongside the target user and
		// time.
		vipLogic.giftVipTX( user.getId(), VipAchieveType.GIFT_MANAUL, time, bean.getLoginUser().getId() );
		// Clearing the session before the re-read makes the VIP assertion check saved state.
		HibernateUtil.clearSession();
		
		user = CylaVanUserUtil.SINGLETON.get( user.getId() );
		CylaVanUserWrapper wrapper = (CylaVanUserWrapper) user.getEntityWrapper();
		Assert.assertTrue( wrapper.isVip() );
	}
	
	/**
	 * Same steps as the gift method but with GIFT_ACTIVITY as the grant type.
	 */
	public static void makeUserVipByActivity( CylaVanUser user, Date time )
	{
		CylaVanVipBean bean = TestCaseLunaCoreBase.getUiBeanStatic( CylaVanVipBean.class );
		CylaVanAuthUtil.grantAuth( bean.getLoginUser(), "R_GIFT_VIP" );
		bean.refreshLoginUser();
		ICylaVanVipLogic vipLogic = bean.getLogicService();
		vipLogic.giftVipTX( user.getId(), VipAchieveType.GIFT_ACTIVITY, time, bean.getLoginUser().getId() );
		HibernateUtil.clearSession();
		
		user = CylaVanUserUtil.SINGLETON.get( user.getId() );
		CylaVanUserWrapper wrapper = (CylaVanUserWrapper) user.getEntityWrapper();
		Assert.assertTrue( wrapper.isVip() );
	}
	
	/**
	 * Creates a new real-name-locked user as the service. This replaces CylaVanUserUtil's stored
	 * raw password, so take the caller's password before calling.
	 */
	public static CylaVanUser makeUserVipByPaid( CylaVanUser user, String password, Date time )
	{
		// Creating the service user runs CylaVanUserUtil.create, which overwrites its stored raw
		// password.
		CylaVanUser service = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		CylaVanServiceUtil.make2BeService( service.getId() );
		return makeUserVipByPaid( user, password, time, service );
	}
	
	public static CylaVanUser makeUserVipByPaid( CylaVanUser user, String password, Date time, CylaVanUser service )
	{
		// Fails if the user is already a VIP, so one user can take this path only once.
		user = CylaVanUserUtil.SINGLETON.get( user.getId() );
		CylaVanUserWrapper wrapper = (CylaVanUserWrapper) user.getEntityWrapper();
		Assert.assertFalse( wrapper.isVip() );
		// Logs in before the bean is fetched, so the bean acts as this user at the given time.
		LoginUtil4Test.login( user, password );
		CylaVanVipBean bean = TestCaseLunaCoreBase.getUiBeanStatic( CylaVanVipBean.class );
		bean.setCurrentTime( time );
		// Asserts the balance check first, so an unfunded user fails here instead of at applyVip.
		Assert.assertTrue( bean.isSufficient2PayVip() );
		bean.getParams().put( "serviceId", service.getId() );
		bean.applyVip();
		Assert.assertEquals( "vipPayOK", bean.getNotify() );
		HibernateUtil.clearSession();
		
		user = CylaVanUserUtil.SINGLETON.get( user.getId() );
		wrapper = (CylaVanUserWrapper) user.getEntityWrapper();
		Assert.assertTrue( wrapper.isVip() );
		return user;
	}
	
	public static void assertUserVip( CylaVanUser user, boolean isVip )
	{
		user = CylaVanUserUtil.SINGLETON.get( user.getId() );
		CylaVanUserWrapper wrapper = (CylaVanUserWrapper) user.getEntityWrapper();
		Assert.assertEquals( isVip, wrapper.isVip() );
	}
	
	/**
	 * Logs in as the user and compares the bean's formatted begin and end dates as strings.
	 */
	public static void assertUserVipDate( CylaVanUser user, String password, String beginDate, String endDate )
	{
		LoginUtil4Test.login( user, password );
		CylaVanVipBean bean = TestCaseLunaCoreBase.getUiBeanStatic( CylaVanVipBean.class );
		Assert.assertEquals( beginDate, bean.getVipBeginDateD() );
		Assert.assertEquals( endDate, bean.getVipEndDateD() );
	}
}
