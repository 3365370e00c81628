/*
 * Builds and registers test users through the real registration and activation beans, keeping
 * builder state in a single enum instance. The fluent setters fill a lazily created template user.
 * create registers that template's username, password, phone and created date, then copies the
 * template's fields onto the stored user and saves it. After each creation the template and
 * referrer are cleared, so setter values apply to one creation only. The loginUser variants layer
 * real-name locking and an online recharge on top of create. getRawPassword reflects only the most
 * recent create, so read it before creating another user.
 */
package cylavan.core.test;

import java.math.BigDecimal;
import java.util.Date;

import junit.framework.Assert;

import luna.core.bizz.sys.sms.user.ILunaUserSmsInfoLogic;
import luna.core.bizz.sys.sms.user.LunaUserSmsInfo;
import luna.core.bizz.test.AutoLoginTest;
import luna.core.test.TestCaseLunaCoreBase;
import luna.data.hibernate.HibernateUtil;
import luna.util.StrUtil;
import luna.util.TestUtil;
import luna.util.encode.EncodeUtil;

import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserBean;
import cylavan.core.user.CylaVanUserState;
import cylavan.core.user.CylaVanUserWrapper;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;
import cylavan.core.user.register.CylaVanRegisterUserBean;

public enum CylaVanUserUtil
{
	/**
	 * The one instance holds the three fields below, and every caller of the utility shares them.
	 */
	SINGLETON;
	/**
	 * Template for the next user, built lazily by getCylaVanUser and reset to null after each
	 * create.
	 */
	private CylaVanUser _cylaVanUser;
	/**
	 * Raw password passed to the latest create, kept because the stored password is encoded.
	 */
	private String _rawPassword;
	/**
	 * Its name is sent as referrerByInput during registration. It is cleared after each create.
	 */
	private CylaVanUser _referrer;
	
	/**
	 * Saves the flag through the logic service, then clears the Hibernate session and resets the
	 * user's cache entry. The returned value is rebuilt from the saved state rather than the stale
	 * cached copy.
	 */
	public static CylaVanUser updateState( Long userId, CylaVanUserState state, boolean value )
	{
		ICylaVanUserLogic userLogic = TestCaseLunaCoreBase.getLogicServiceStatic( ICylaVanUserLogic.class );
		CylaVanUser user = userLogic.getEntity( userId );
		user.setBool( state, value );
		userLogic.saveEntityTX( user );
		HibernateUtil.clearSession();
		ICylaVanUserCacheLogic userCacheLogic = TestCaseLunaCoreBase.getLogicServiceStatic( ICylaVanUserCacheLogic.class );
		userCacheLogic.resetCache( userId );
		return (CylaVanUser) userCacheLogic.getValueFromCache( userId );
	}
	
	public String getRawPassword()
	{
		return _rawPassword;
	}
	
	/**
	 * Uses a fresh random raw password instead of the template's, and create stores it for
	 * getRawPassword.
	 */
	public CylaVanUser loginUser()
	{
		String rawPassword = TestUtil.getRandom8CharStr();
		CylaVanUser user = create( rawPassword );
		return user;
	}
	
	/**
	 * Puts the username in the request params and allows a special real name before locking a
	 * random 8-character real name.
	 */
	public CylaVanUser loginUserWithRealNameLocked()
	{
		CylaVanUser user = loginUser();
		CylaVanUserBean bean = getCylaVanUserBean();
		bean.getRequestEnv().addParam( "user", user.getUsername() );
		bean.setUserCanHaveSpecialRealName();
		return lockSpecialRealName( user, TestUtil.getRandom8CharStr() );
	}
	
	public CylaVanUser loginUser( String rechargeAmount, Date time )
	{
		return loginUser( new BigDecimal( rechargeAmount ), time );
	}
	
	/**
	 * The raw password must be read right after loginUserWithRealNameLocked, because the next
	 * create overwrites it. The recharge then runs with that user and password at the given time.
	 */
	public CylaVanUser loginUser( BigDecimal rechargeAmount, Date time )
	{
		CylaVanUser bidder = SINGLETON.loginUserWithRealNameLocked();
		String passwordBidder = SINGLETON.getRawPassword();
		CylaVanRechargeOnlineUtil.recharge( bidder, passwordBidder, rechargeAmount, time );
		return bidder;
	}
	
	/**
	 * Unlike the no-argument variant, this one skips setUserCanHaveSpecialRealName and goes
	 * straight to locking.
	 */
	public CylaVanUser loginUserWithRealNameLocked( String realName )
	{
		return lockSpecialRealName( loginUser(), realName );
	}
	
	/**
	 * Submits the real name together with a phone code from sendVcodePhoneTest, then locks it. The
	 * user is reloaded through the cache so the asserted wrapper shows the lock.
	 */
	private CylaVanUser lockSpecialRealName( CylaVanUser user, String realName )
	{
		CylaVanUserBean bean = getCylaVanUserBean();
		bean.getParams().put( "realName", realName );
		bean.getParams().put( "vcodePhone", bean.sendVcodePhoneTest() );
		bean.lockRealName();
		bean.getNotify();
		user = get( user.getId() );
		CylaVanUserWrapper wrapper = (CylaVanUserWrapper) user.getEntityWrapper();
		Assert.assertTrue( wrapper.isLockedRealName() );
		Assert.assertEquals( realName, wrapper.getRealName() );
		return user;
	}
	
	public CylaVanUser create()
	{
		// Registers with the template's own password as the raw password.
		return create( getCylaVanUser().getPassword() );
	}
	
	public CylaVanUser create( String rawPassword )
	{
		// Stored before registration so getRawPassword returns the password this user was
		// registered with.
		_rawPassword = rawPassword;
		CylaVanUser user = getCylaVanUser();
		CylaVanUser userRegistered = registerTheUserFirst( user.getUsername()
				, rawPassword, user.getPhone(), user.getCreatedDate() );
		// The encoded password is saved before copy and restored after it, so the stored password
		// stays the one registration encoded and not a value from the template.
		String encodedPassword = userRegistered.getPassword();
		CylaVanUserWrapper lunaUserWrapper = (CylaVanUserWrapper) userRegistered.getEntityWrapper();
		lunaUserWrapper.copy( user, userRegistered );
		userRegistered.setPassword( encodedPassword );
		// A trade password is set only when the template has one. It is encoded with the
		// registered user's exkey as the second argument.
		if( StrUtil.hasText( user.getTradePassword() ) )
		{
			userRegistered.setTradePassword(
					EncodeUtil.getEncodedPassword( user.getTradePassword()
							, userRegistered.getExkey().toString() ) );
		}
		ICylaVanUserLogic userLogic = getCylaVanUserBean().getLogicFacade().getService( ICylaVanUserLogic.class );
		userLogic.saveEntityTX( userRegistered );
		ILunaUserSmsInfoLogic lunaUserSmsInfoLogic = getCylaVanUserBean().getLogicService( ILunaUserSmsInfoLogic.class );
		lunaUserSmsInfoLogic.resetDaySentCount();
		// Clearing both means the next create starts from a new random template with no referrer.
		setReferrer( null );
		setCylaVanUser( null );
		// Looked up again by name so the caller gets the cached form of the saved user.
		return get( user.getUsername() );
	}
	
	/**
	 * Runs in two bean instances. The first registers the username and password with an image
	 * code. The second sends a phone code, reads it back from the user's SMS info and activates
	 * the account by phone. Both beans use the given time, which is null unless setCreatedDate was
	 * called.
	 */
	private CylaVanUser registerTheUserFirst(
			String username, String rawPassword, String phone, Date time )
	{
		// An empty referrer name is sent when no referrer is set.
		String referrerName = "";
		if( getReferrer() != null )
		{
			referrerName = getReferrer().getName();
		}
		CylaVanRegisterUserBean bean = TestCaseLunaCoreBase.getUiBeanStatic( CylaVanRegisterUserBean.class );
		bean.setAutoLogin( new AutoLoginTest() );
		bean.setCurrentTime( time );
		bean.getParams().put( "referrerByInput", referrerName );
		bean.getParams().put( "username", username );
		bean.getParams().put( "originalPassowrd", rawPassword );
		bean.getParams().put( "confirmPassowrd", rawPassword );
		bean.getParams().put( "vcodeImage", TestCaseLunaCoreBase.getVcodeImageStatic( bean ) );
		bean.registerUser();
		// A fresh bean is fetched, and its auto login and current time are set again for the phone
		// activation steps.
		bean = TestCaseLunaCoreBase.getUiBeanStatic( CylaVanRegisterUserBean.class );
		bean.setAutoLogin( new AutoLoginTest() );
		bean.setCurrentTime( time );
		bean.getParams().put( "userPhone", phone );
		bean.sendVcodePhone2PhoneTest();
		CylaVanUser user = get( username );
		ILunaUserSmsInfoLogic lunaUserSmsInfoLogic = bean.getLogicService( ILunaUserSmsInfoLogic.class );
		// The SMS info is looked up by the just-registered user's id, so get(username) must
		// already find the user here.
		LunaUserSmsInfo info = lunaUserSmsInfoLogic.getLunaUserSmsInfo( user.getId() );
		bean.getParams().put( "userPhone", phone );
		bean.getParams().put( "vcodePhone", info.getVcode() );
		bean.activateUserByPhone();
		bean.getNotify();
		bean.getNotifySendVcodePhone();
		bean.getNotifyVcodeImage();
		bean.getNotifyVcodePhone();
		return get( username );
	}
	
	/**
	 * Reads through the user cache; getFromDB below goes to the logic service instead.
	 */
	public CylaVanUser get( Long userId )
	{
		ICylaVanUserCacheLogic userCacheLogic = getCylaVanUserBean().getLogicService( ICylaVanUserCacheLogic.class );
		return (CylaVanUser) userCacheLogic.getValueFromCache( userId );
	}
	
	public CylaVanUser getFromDB( Long userId )
	{
		ICylaVanUserLogic userLogic = getCylaVanUserBean().getLogicService( ICylaVanUserLogic.class );
		return userLogic.getEntity( userId );
	}
	
	/**
	 * Finds the user by name, then returns the cached entry for its id. Returns null when the name
	 * is unknown.
	 */
	public CylaVanUser get( String username )
	{
		CylaVanUser user = getCylaVanUserBean().getLogicService().getUserByName( username );
		if( user != null )
		{
			return get( user.getCylaVanUserId() );
		}
		return null;
	}
	
	private CylaVanUserBean getCylaVanUserBean()
	{
		return TestCaseLunaCoreBase.getUiBeanStatic( CylaVanUserBean.class );
	}
	
	/**
	 * Lazily creates the template with random name, password and email, a fixed phone, and every
	 * listed account and SMS flag set to true.
	 */
	public CylaVanUser getCylaVanUser()
	{
		if( _cylaVanUser == null )
		{
			_cylaVanUser = new CylaVanUser();
			// The chained setters call getCylaVanUser(), which now returns the new object, so
			// there is no recursion.
			setName( TestUtil.getRandom8CharStr() )
			.setPassword( TestUtil.getRandom8CharStr() )
			.setEmail( TestUtil.getRandom8CharStr() + "@mail.example" )
			.setPhone( "13800001111" )
			.setAccountNonExpired( true )
			.setAccountNonLocked( true )
			.setCredentialsNonExpired( true )
			.setEnabled( true )
			.setSmsBidResult( true )
			.setSmsNotInRest( true )
			.setSmsReceiptPlan( true )
			.setSmsRechargeOffline( true )
			.setSmsWithdrawResult( true )
			;
		}
		return _cylaVanUser;
	}
	
	/**
	 * Passing null makes the next getCylaVanUser build a new random template.
	 */
	public void setCylaVanUser( CylaVanUser CylaVanUser )
	{
		_cylaVanUser = CylaVanUser;
	}
	
	/**
	 * Each setter creates the template if needed, changes one field, and returns the instance so
	 * calls can be chained.
	 */
	public CylaVanUserUtil setName( String name )
	{
		getCylaVanUser().setName( name );
		return this;
	}
	
	public CylaVanUserUtil setPassword( String password )
	{
		getCylaVanUser().setPassword( password );
		return this;
	}
	
	public CylaVanUserUtil setTradePassword( String tradePassword )
	{
		getCylaVanUser().setTradePassword( tradePassword );
		return this;
	}
	
	public CylaVanUserUtil setEmail( String email )
	{
		getCylaVanUser().setEmail( email );
		return this;
	}
	
	public CylaVanUserUtil setPhone( String phone )
	{
		getCylaVanUser().setPhone( phone );
		return this;
	}
	
	public CylaVanUserUtil setCreatedDate( Date createdDate )
	{
		getCylaVanUser().setCreatedDate( createdDate );
		return this;
	}
	
	/**
	 * The account and SMS flag setters store their value through setBool with the matching
	 * CylaVanUserState key.
	 */
	public CylaVanUserUtil setAccountNonExpired( boolean isAccountNonExpired )
	{
		getCylaVanUser().setBool( CylaVanUserState.isAccountNonExpired, isAccountNonExpired );
		return this;
	}
	
	public CylaVanUserUtil setAccountNonLocked( boolean isAccountNonLocked )
	{
		getCylaVanUser().setBool( CylaVanUserState.isAccountNonLocked, isAccountNonLocked );
		return this;
	}
	
	public CylaVanUserUtil setCredentialsNonExpired( boolean isCredentialsNonExpired )
	{
		getCylaVanUser().setBool( CylaVanUserState.isCredentialsNonExpired, isCredentialsNonExpired );
		return this;
	}
	
	public CylaVanUserUtil setEnabled( boolean isEnabled )
	{
		getCylaVanUser().setBool( CylaVanUserState.isEnabled, isEnabled );
		return this;
	}
	
	public CylaVanUserUtil setSmsNotInRest( boolean value )
	{
		getCylaVanUser().setBool( CylaVanUserState.isSmsNotInRest, value );
		return this;
	}
	
	public CylaVanUserUtil setSmsReceiptPlan( boolean value )
	{
		getCylaVanUser().setBool( CylaVanUserState.isSmsReceiptPlan, value );
		return this;
	}
	
	public CylaVanUserUtil setSmsRechargeOffline( boolean value )
	{
		getCylaVanUser().setBool( CylaVanUserState.isSmsRechargeOffline, value );
		return this;
	}
	
	public CylaVanUserUtil setSmsWithdrawResult( boolean value )
	{
		getCylaVanUser().setBool( CylaVanUserState.isSmsWithdrawResult, value );
		return this;
	}
	
	public CylaVanUserUtil setSmsBidResult( boolean value )
	{
		getCylaVanUser().setBool( CylaVanUserState.isSmsBidResult, value );
		return this;
	}
	
	public CylaVanUserUtil setReferrer( CylaVanUser referrer )
	{
		_referrer = referrer;
		return this;
	}
	
	public CylaVanUser getReferrer()
	{
		return _referrer;
	}
}
