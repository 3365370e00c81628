/*
 * Spring service for CylaVanUser entities, built on LunaUserLogicBase. After the base class loads
 * users, postHandleEntity runs batched lookups for real names and black-list marks and writes the
 * results onto each user's CylaVanUserWrapper. The public fill methods use the same id-map pattern
 * for companies and full details. Operations that change a user, such as the e-mail change and the
 * real-name lock, reset that user's entry through ICylaVanUserCacheLogic afterwards.
 */
package cylavan.core.user;

import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.user.LunaUserConditionBase;
import luna.core.bizz.basicdata.user.LunaUserLogicBase;
import luna.core.bizz.basicdata.user.userdetail.ILunaUserCompanyLogic;
import luna.core.bizz.basicdata.user.userdetail.ILunaUserDetailLogic;
import luna.core.bizz.basicdata.user.userdetail.LunaUserCompany;
import luna.core.bizz.basicdata.user.userdetail.LunaUserCompanyCondition;
import luna.core.bizz.basicdata.user.userdetail.LunaUserDetail;
import luna.core.bizz.basicdata.user.userdetail.LunaUserDetailCondition;
import luna.data.IEntity;
import luna.util.ArrayUtil;
import luna.util.DbUtil;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import cylavan.core.user.black.ICylaVanBlackUserLogic;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;

import org.springframework.stereotype.Service;

@Service("iCylaVanUserLogic")
public class CylaVanUserLogic extends LunaUserLogicBase<CylaVanUser> implements ICylaVanUserLogic
{

	@Override
	public void resetUserCache(Long userId)
	{
		// 追加重置缓存的功能
		ICylaVanUserCacheLogic userCacheLogic = getService(ICylaVanUserCacheLogic.class);
		userCacheLogic.resetCache(userId);
	}

	@Override
	protected LunaOpReturn modifyEmailInner(Long userId, String email, Long lunaTimeActionId)
	{
		// The cache is reset after the base call whatever result it returns.
		LunaOpReturn ret = super.modifyEmailInner(userId, email, lunaTimeActionId);

		// 重置缓存
		ICylaVanUserCacheLogic userCacheLogic = getService(ICylaVanUserCacheLogic.class);
		userCacheLogic.resetCache(userId);

		return ret;
	}

	@Override
	public CylaVanUser getUserRaw(Long userId)
	{
		return getEntityRaw(userId);
	}

	@Override
	@LunaOpLog(type = LunaOpType.AUTHORIZE_SPECIAL_REAL_NAME)
	public LunaOpReturn setUserCanHaveSpecialRealName(Long userId, Long loginUserId)
	{
		// Sets the flag on the loaded user and saves it in its own transaction; the returned
		// LunaOpReturn carries SUCCEED, the target userId and the acting loginUserId.
		CylaVanUser user = this.getEntity(userId);

		user.setBool(CylaVanUserState.hasSpecialRealName, true);

		this.saveEntityTX(user);

		// 操作日志由切面根据返回值记录
		return new LunaOpReturn(LunaOpResult.SUCCEED, userId, "", loginUserId);
	}

	@Override
	protected LunaUserConditionBase<CylaVanUser> getNewUserCondition()
	{
		return new CylaVanUserCondition();
	}

	@Override
	protected CylaVanUser[] toArray(List<CylaVanUser> entities)
	{
		return ArrayUtil.toArray(entities, new CylaVanUser[0]);
	}

	@Override
	public void lockUserRealNameTX(Long userId, String realName, Date time)
	{
		// The order matters: the detail row must exist for the update to match a row, and the flag
		// must be true before lockUserRealName checks it. lockUserRealName clears the flag in
		// memory, and saveEntity then stores that cleared flag together with isLockedRealName, so
		// a single save records both changes.
		addUserDetailIf(userId, time);

		CylaVanUser user = this.getEntity(userId);

		// 设置为可修改状态
		user.setBool(CylaVanUserState.isCanModifyRealName, true);

		CylaVanUserDetailCondition cd = new CylaVanUserDetailCondition();
		cd.lockUserRealName(user, realName);

		this.excuteSql(cd);

		// 设置为锁定状态
		user.setBool(CylaVanUserState.isLockedRealName, true);

		// 保存
		this.saveEntity(user);

		// 重置缓存
		ICylaVanUserCacheLogic userCacheLogic = getService(ICylaVanUserCacheLogic.class);
		userCacheLogic.resetCache(userId);
	}

	private void addUserDetailIf(Long userId, Date time)
	{
		ILunaUserDetailLogic userDetailLogic = this.getLogicFacade().getService(ILunaUserDetailLogic.class);

		// A detail returned with a null id is a temporary object that is not yet stored, so it is
		// saved here; an existing detail is left as it is.
		LunaUserDetail userDetail = userDetailLogic.getUserDetailWithCreateTempIfNull(userId, time);

		if (userDetail.getId() == null)
		{
			userDetailLogic.saveEntity(userDetail);
		}
	}

	@Override
	protected <E extends IEntity> void postHandleEntity(List<E> entities)
	{
		// An empty or null list returns before the base handling and both lookups, so no query is
		// run for it.
		if (entities == null || entities.isEmpty())
		{
			return;
		}
		super.postHandleEntity(entities);
		List<CylaVanUser> users = ArrayUtil.toList(entities);

		// 填充真实姓名
		this.fillNeccessaryUserDetailInfo(users);
		// 填充是否黑名单
		this.setBlackSign(entities);
	}

	@SuppressWarnings("unchecked")
	private <E extends IEntity> void setBlackSign(List<E> entities)
	{
		List<CylaVanUser> users = ArrayUtil.toList(entities);

		ICylaVanBlackUserLogic blackUserLogic = this.getService(ICylaVanBlackUserLogic.class);
		// Users are keyed by _cylaVanUserId, and only the ids that the black-list logic returns
		// are marked; all other users keep the wrapper's default.
		Map<Long, CylaVanUser> usersMap = ArrayUtil.toMap("_cylaVanUserId", users);
		List<Long> blackUserIds = blackUserLogic.getBlackUserIds(ArrayUtil.toList(usersMap.keySet()));

		for (Long userId : blackUserIds)
		{
			CylaVanUserWrapper userWrapper = (CylaVanUserWrapper) usersMap.get(userId).getEntityWrapper();
			userWrapper.setBlack(true);
		}
	}


	@Override
	public void fillNeccessaryUserDetailInfo(List<CylaVanUser> users)
	{
		// An empty list runs no query. Each user's realName is looked up in one batch query
		// through the id map, and a user with no detail row keeps the wrapper's existing value.
		if (users.size() > 0)
		{
			Map<Long, CylaVanUser> userMap = ArrayUtil.toMap("_cylaVanUserId", users);

			// 取得真实姓名
			CylaVanUserDetailCondition cd = new CylaVanUserDetailCondition();
			cd.getRealNames(userMap.keySet());

			List<Map<String, Object>> realNameData = this.getDataMap(cd);
			for (Map<String, Object> map : realNameData)
			{
				// DbUtil converts the raw column value to Long so that it matches the map keys.
				Long userId = DbUtil.getColumnValue(map, "userId", Long.class);
				CylaVanUserWrapper wrapper = (CylaVanUserWrapper) userMap.get(userId).getEntityWrapper();
				wrapper.setRealName(DbUtil.getColumnValue(map, "realName", String.class));
			}
		}
	}

	@Override
	public void fillNeccessaryUserDetailInfo(CylaVanUser... users)
	{
		// The varargs overloads only convert their arguments to a list and delegate.
		this.fillNeccessaryUserDetailInfo(ArrayUtil.toList(users));
	}

	@Override
	public void fillUserCompany(CylaVanUser... users)
	{
		this.fillUserCompany(ArrayUtil.toList(users));
	}

	@Override
	public void fillUserCompany(List<CylaVanUser> users)
	{
		if (users.size() > 0)
		{
			Map<Long, CylaVanUser> userMap = ArrayUtil.toMap("_cylaVanUserId", users);
			LunaUserCompanyCondition cd = new LunaUserCompanyCondition();
			// One batched company query covers all users, and each company is attached through its
			// userId.
			cd.inUserId(ArrayUtil.toList(userMap.keySet()));

			ILunaUserCompanyLogic companyLogic = this.getService(ILunaUserCompanyLogic.class);
			List<LunaUserCompany> userCompanies = companyLogic.getItems(cd);

			for (LunaUserCompany com : userCompanies)
			{
				CylaVanUserWrapper wrapper = (CylaVanUserWrapper) userMap.get(com.getUserId()).getEntityWrapper();
				wrapper.setCompany(com);
			}
		}
	}

	@Override
	public void fillUserDetail(List<CylaVanUser> users)
	{
		if (users.size() > 0)
		{
			Map<Long, CylaVanUser> userMap = ArrayUtil.toMap("_cylaVanUserId", users);
			LunaUserDetailCondition cd = new LunaUserDetailCondition();
			// Follows the same pattern with LunaUserDetail: one query by user id, then one detail
			// is set on each matching wrapper.
			cd.inUserId(ArrayUtil.toList(userMap.keySet()));

			ILunaUserDetailLogic userDetailLogic = this.getService(ILunaUserDetailLogic.class);
			List<LunaUserDetail> userDetails = userDetailLogic.getItems(cd);

			for (LunaUserDetail detail : userDetails)
			{
				CylaVanUserWrapper wrapper = (CylaVanUserWrapper) userMap.get(detail.getUserId()).getEntityWrapper();
				wrapper.setUserDetail(detail);
			}
		}
	}
}
