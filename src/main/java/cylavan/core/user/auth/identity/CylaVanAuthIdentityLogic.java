/*
 * Business logic behind identity applications. applyTX writes the applicant's birth date, ID
 * number, native place and sex into the user detail at once, then saves a new AUDITING application
 * that holds the old and the requested real name. doAuditingTX moves an AUDITING item to the
 * decided state: approval marks the user as authed and may lock the real name, while rejection
 * blanks the stored ID number. It returns an op-log record. ID uniqueness depends on the
 * data_phone_id_unique config and is checked against ID numbers in user details, so a number
 * counts as taken from submission onward until a rejection clears it.
 */
package cylavan.core.user.auth.identity;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import luna.core.bizz.auditing.AuditState;
import luna.core.bizz.basicdata.user.LunaUserWrapperBase;
import luna.core.bizz.basicdata.user.userdetail.ILunaUserDetailLogic;
import luna.core.bizz.basicdata.user.userdetail.LunaUserDetail;
import luna.core.bizz.basicdata.user.userdetail.LunaUserDetailCondition;
import luna.core.bizz.sys.sms.ILunaSmsLogic;
import luna.core.exception.LunaLogicException;
import luna.data.IEntity;
import luna.util.ArrayUtil;
import luna.util.DateUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserDetailCondition;
import cylavan.core.user.CylaVanUserState;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;
import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

/**
 * 实名认证申请
 *
 */
@Service("iCylaVanAuthIdentityLogic")
public class CylaVanAuthIdentityLogic extends
		LogicCacheUserBeseAbstract<CylaVanAuthIdentity> implements
		ICylaVanAuthIdentityLogic {

	/**
	 * Used only to log failures in sendAuditingSmsNotify.
	 */
	private final Log _logger = LogFactory.getLog(CylaVanAuthIdentityLogic.class);

	@Override
	public Class<CylaVanAuthIdentity> getEntityClass() {
		return CylaVanAuthIdentity.class;
	}

	@Override
	protected <E extends IEntity> void postHandleEntity(List<E> entities) {
		ICylaVanUserLogic userLogic = this
				.getLogicFacade().getService(ICylaVanUserLogic.class);
		List<CylaVanUser> users = userLogic.fillUsersRaw(entities);
		userLogic.fillNeccessaryUserDetailInfo(users);
	}

	/**
	 * 查询当前用户有无审核中的实名认证申请
	 * @param userId
	 */
	@Override
	public boolean isHavingAuditingIdentityAuth(Long userId) {
		CylaVanAuthIdentityCondition cd = new CylaVanAuthIdentityCondition();
		cd.eqUserId(userId);
		cd.eqAuditState(AuditState.AUDITING);
		// Counts this user's rows in AUDITING state; any count above zero means a pending
		// application.
		if (this.getDataCount(cd) > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 身份认证申请待审核记录数
	 * @return
	 */
	@Override
	public int getIdentityAuthAuditPendingCount() {
		// Same count as above, but over all users.
		CylaVanAuthIdentityCondition cd = new CylaVanAuthIdentityCondition();
		cd.eqAuditState(AuditState.AUDITING);
		return this.getDataCount(cd);
	}

	/**
	 * 提交申请
	 * @param userId
	 * @param realName
	 * @param idNumber
	 * @param birthdayStr
	 * @param provinceCode 籍贯-省
	 * @param cityCode  籍贯-市
	 * @param sex 性别
	 * @param time
	 * @return
	 */
	@Override
	public CylaVanAuthIdentity applyTX(Long userId, String realName,
			 String idNumber, String birthdayStr,
			int provinceCode,int cityCode,int sex, Date time) {
		// birthdayStr is expected to hold the date part only; a fixed midnight time is appended
		// before parsing.
		Date birthDate = DateUtil.getDate(birthdayStr + " 00:00:00");
		//1、UserDetail
		ILunaUserDetailLogic userDetailLogic = getLogicFacade().getService(ILunaUserDetailLogic.class);
		// Detail fields are written at submission, before any review takes place.
		LunaUserDetail userDetail = userDetailLogic.getUserDetailWithCreateTempIfNull(userId, time);
		userDetail.setBirthDate(birthDate);
		userDetail.setIdNumber(idNumber);
		userDetail.setNativeProvinceInt(provinceCode);
		userDetail.setNativeCityInt(cityCode);
		userDetail.setSexInt(sex);
		userDetailLogic.saveEntity(userDetail);
		//2、Identity
		CylaVanAuthIdentity cylaVanAuthIdentity = new CylaVanAuthIdentity();
		cylaVanAuthIdentity.setUserId(userId);
		cylaVanAuthIdentity.setAuditState(AuditState.AUDITING);
		//第一次创建审核记录
		cylaVanAuthIdentity.setCreatedDate(time);
		// The current detail name is kept as the original name. A new name is set only when one is
		// given, so a null newRealName means no change is requested, which doAuditingTX checks.
		cylaVanAuthIdentity.setOriginalRealName(userDetail.getRealName());
		if(StrUtil.hasText(realName)) {
			cylaVanAuthIdentity.setNewRealName(realName);
		}
		this.saveEntity(cylaVanAuthIdentity);
		return cylaVanAuthIdentity;
	}
	
	/**
	 * 审核结果
	 * 
	 * @param itemId
	 *            审核记录id
	 * @param auditState
	 *            APPROVED/REJECT
	 * @param auditNote
	 * @param time
	 * @param userId
	 * @return
	 */
	@Override
	@LunaOpLog(type = LunaOpType.AUDIT_AUTH_IDENTITY)
	public LunaOpReturn doAuditingTX(Long itemId, AuditState auditState, String auditNote, Date time,
			Long userId) {
		// The item must exist; the state check then allows each application to be decided once,
		// and a second audit of an approved item throws.
		CylaVanAuthIdentity cylaVanAuthIdentity = getEntity(itemId);
		if (!cylaVanAuthIdentity.isAuditing()) {
			throw new LunaLogicException("实名认证申请不处于审核中状态，cylaVanAuthIdentityId=" + itemId + ", 状态=" + cylaVanAuthIdentity.getAuditState().getCaption());
		}
		// Only APPROVED and REJECT trigger follow-up below; any other state is saved with no side
		// effects.
		cylaVanAuthIdentity.setAuditState(auditState);
		//保存审核结果
		this.saveEntity(cylaVanAuthIdentity);
		//重置缓存
		this.resetCache(cylaVanAuthIdentity.getId());
		
		//Item
		ILunaUserDetailLogic userDetailLogic = this.getLogicFacade().getService(ILunaUserDetailLogic.class);
		LunaUserDetail userDetail = userDetailLogic.getUserDetailWithCreateTempIfNull(cylaVanAuthIdentity.getUserId(),time);
		// Read before a rejection blanks it, so the op log still records the number.
		String idNumber = userDetail.getIdNumber();
		
		//确认
		if (auditState == AuditState.APPROVED) {
			//用户修改
			ICylaVanUserLogic userLogic = this.getLogicFacade().getService(ICylaVanUserLogic.class);
			CylaVanUser user = userLogic.getUserRaw(cylaVanAuthIdentity.getUserId());
			//修改真实姓名
			if(StrUtil.hasText(cylaVanAuthIdentity.getNewRealName())) {
				CylaVanUserDetailCondition cd = new CylaVanUserDetailCondition();
				// The flag is set on the user object before lockUserRealName builds its update
				// from that user.
				user.setBool(CylaVanUserState.isCanModifyRealName, true);
				//修改用户详细，真实姓名全部锁定
				cd.lockUserRealName(user, cylaVanAuthIdentity.getNewRealName());
				userDetailLogic.excuteSql(cd);
				user.setBool(CylaVanUserState.isLockedRealName, true);
			}
			// Set on every approval, with or without a name change, and followed by a reset of the
			// user cache.
			user.setBool(CylaVanUserState.isAuthedIdentity, true);
			userLogic.saveEntity(user);
			//用户缓存
			ICylaVanUserCacheLogic userCacheLogic = this.getService(ICylaVanUserCacheLogic.class);
			userCacheLogic.resetCache(cylaVanAuthIdentity.getUserId());
		}else if(auditState == AuditState.REJECT){
			//审核拒绝，IdNumber清空
			userDetail.setIdNumber("");
			userDetailLogic.saveEntity(userDetail);
		}
		
		//[审核结果, 身份证号码;性别;出生日期;籍贯-省;籍贯-市;真实姓名] 
		LunaOpReturn opReturn = new LunaOpReturn(auditState.getLunaOpResult(), 
				cylaVanAuthIdentity.getId(), 
				new StringBuilder()
						.append(idNumber).append(";") //1、身份证号码
						.append(userDetail.getSex().getCaption()).append(";") //2、性别，男/女
						.append(DateUtil.getDateYearMonthDay(userDetail.getBirthDate())).append(";") //3、出生日期
						.append(userDetail.getNativeProvince()).append(";") //4、籍贯-省
						.append(userDetail.getNativeCity()).append(";") //5、籍贯-市
						.append(cylaVanAuthIdentity.getNewRealName()).append(";") //6、变更后的真实姓名
						.toString(),
				userId);
		return opReturn;
	}

	/**
	 * 获取审核项目
	 * 
	 * @param itemId
	 * @return
	 */
	@Override
	public CylaVanAuthIdentity getAuditingItem(Long itemId) {
		// An unknown id returns null without filling anything.
		CylaVanAuthIdentity cylaVanAuthIdentity = getEntity(itemId);
		if(cylaVanAuthIdentity != null) {
			//用户
			fillUser(cylaVanAuthIdentity);
			//用户详细
			fillUserDetail(cylaVanAuthIdentity);
			//申请历史
			fillApplyHistories(cylaVanAuthIdentity);
		}
		return cylaVanAuthIdentity;
	}
	
	/**
	 * 补充用户
	 * @param cylaVanAuthIdentity
	 */
	private void fillUser(CylaVanAuthIdentity cylaVanAuthIdentity) {
		ICylaVanUserCacheLogic userCacheLogic = this.getService(ICylaVanUserCacheLogic.class);
		userCacheLogic.fillUsers(cylaVanAuthIdentity);
	}
	
	/**
	 * 补充用户详细
	 * @param cylaVanAuthIdentity
	 */
	private void fillUserDetail(CylaVanAuthIdentity cylaVanAuthIdentity) {
		LunaUserDetailCondition cd = new LunaUserDetailCondition();
		cd.eqUserId(cylaVanAuthIdentity.getUserId());
		ILunaUserDetailLogic userDetailLogic = this.getLogicFacade().getService(ILunaUserDetailLogic.class);
		// Assumes the entity wrapper is a CylaVanAuthIdentityWrapper.
		CylaVanAuthIdentityWrapper wrapper = (CylaVanAuthIdentityWrapper)cylaVanAuthIdentity.getEntityWrapper();
		wrapper.setUserDetail(userDetailLogic.getEntity(cd));
	}
	
	/**
	 * 申请历史
	 * @param cylaVanAuthIdentity
	 */
	private void fillApplyHistories(CylaVanAuthIdentity cylaVanAuthIdentity) {
		CylaVanAuthIdentityCondition cd = new CylaVanAuthIdentityCondition();
		cd.eqUserId(cylaVanAuthIdentity.getUserId());
		// Leaves out the item under review, so the history holds only the user's other
		// applications.
		cd.notInId(cylaVanAuthIdentity.getId()); //不是当前审核的记录
		//申请历史
		CylaVanAuthIdentityWrapper wrapper = (CylaVanAuthIdentityWrapper)cylaVanAuthIdentity.getEntityWrapper();
		wrapper.setAuthIdentities(this.getItems(cd));
	}

	/**
	 * 提交审核短信通知
	 * @param auditState
	 */
	@Override
	public void sendAuditingSmsNotify(Long itemId, AuditState auditState, Date time, HttpServletRequest request) {
		// Every failure is caught and logged, so a failed SMS never undoes or blocks the audit
		// result.
		try {
			String smsMessageTemplate = null;
			// Any state other than APPROVED uses the rejected template.
			if(auditState == AuditState.APPROVED) {
				smsMessageTemplate =  WebEnv.SINGLETON.getConfig("sms_tem_identity_approved");
			}else {
				smsMessageTemplate =  WebEnv.SINGLETON.getConfig("sms_tem_identity_rejected");
			}
			CylaVanAuthIdentity cylaVanAuthIdentity = getEntity(itemId);
			ICylaVanUserLogic userLogic = this
					.getLogicFacade().getService(ICylaVanUserLogic.class);
			CylaVanUser user = userLogic.getUserRaw(cylaVanAuthIdentity.getUserId());
			LunaUserWrapperBase userWrapper = (LunaUserWrapperBase) user.getEntityWrapper();
			// The template is filled by String.format with the masked username as its one
			// argument.
			String message = String.format(smsMessageTemplate, userWrapper.getUsernameMask());
			ILunaSmsLogic lunaSmsLogic = this.getLogicFacade().getService(ILunaSmsLogic.class);
			lunaSmsLogic.send(user, 
					ArrayUtil.toList(user.getPhone()), 
					false, message, 
					time, request);
		}catch(Exception e) {
			_logger.error("sendAuditingSmsNotify() ERROR, itemId=" + itemId + ", auditState=" + auditState, e);
		}
	}

	/**
	 * 本系统里该身份证是否还有机会认证
	 * @param idNumber
	 * @return
	 */
	@Override
	public boolean isIdNotCanAuthed(String idNumber) {
		// The config is read on each call; with uniqueness off, every ID number may be used.
		boolean isIdMustUnique =  WebEnv.SINGLETON.getConfig("data_phone_id_unique", Boolean.class);
		if(isIdMustUnique) {
			return !isIdAuthed(idNumber);
		} else {
			return true;
		}
	} 
	
	/**
	 * 本系统中该身份证是否被认证了
	 */
	@Override
	public boolean isIdAuthed(String idNumber) {
		CylaVanUserDetailCondition cd = new CylaVanUserDetailCondition();
		cd.eqIdNumber(idNumber);
		ILunaUserDetailLogic userDetailLogic = getService(ILunaUserDetailLogic.class);
		// Matches any user detail, including one that applyTX filled for a pending application.
		if(userDetailLogic.getEntity(cd) != null) {
			return true;
		}else {
			return false;
		}
	}


}
