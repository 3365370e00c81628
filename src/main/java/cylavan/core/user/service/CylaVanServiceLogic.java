/*
 * Decides who may read service data, finds which customer-service account serves a user, and moves
 * services and vip customers between states. A user's service is found through that user's vip
 * record: the vip's serviceId is matched against a service's userId, so a service is keyed by the
 * id of the user who acts as service. The TX methods write the service entity, the user's
 * isService flag and the R_SERVICE authority, and saveServiceTX also writes the user detail. Both
 * service and user caches are reset only after those writes.
 */
package cylavan.core.user.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.user.userdetail.ILunaUserDetailLogic;
import luna.core.bizz.basicdata.user.userdetail.LunaUserDetail;
import luna.util.ArrayUtil;
import luna.util.DbUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserCondition;
import cylavan.core.user.CylaVanUserState;
import cylavan.core.user.CylaVanUserWrapper;
import cylavan.core.user.auth.ICylaVanAuthorityLogic;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;
import cylavan.core.user.cache.LogicCacheUserBeseAbstract;
import cylavan.core.user.service.bonus.ICylaVanServiceBonusLogic;
import cylavan.core.user.vip.ICylaVanVipLogic;
import cylavan.core.user.vip.CylaVanVip;
import cylavan.core.user.vip.CylaVanVipCondition;
import cylavan.core.user.vip.VipAchieveType;
import cylavan.core.user.vip.VipState;

import org.springframework.stereotype.Service;

@Service("iCylaVanServiceLogic")
public class CylaVanServiceLogic extends LogicCacheUserBeseAbstract<CylaVanService> implements ICylaVanServiceLogic {

    /**
     * Grants access in three steps. A user holding R_SERVICE may read its own data, and may read
     * any service's data when the data_service_view_other_service setting is on (default true).
     * Otherwise it falls back to the query-all check. Example: an R_SERVICE user asking for
     * another service with the setting off is allowed only with R_SERVICE_ADMIN or
     * R_SERVICE_QUERY.
     */
    @Override
    public boolean isHasQueryOneServiceDataAuth(CylaVanUser user, Long serviceId) {
        if(user.getCylaVanUserId().equals(serviceId)&&user.hasAuthority("R_SERVICE")){
            return true;
        }
        boolean isServiceCanViewOtherServices = WebEnv.SINGLETON.getConfigBool("data_service_view_other_service", true);
        if(isServiceCanViewOtherServices&&user.hasAuthority("R_SERVICE")){
            return true;
        }
        return isHasQueryAllServiceDataAuth(user);
    }
    /**
     * True when the user holds either R_SERVICE_ADMIN or R_SERVICE_QUERY.
     */
    @Override
    public boolean isHasQueryAllServiceDataAuth(CylaVanUser user) {
        if(!user.hasAuthority("R_SERVICE_ADMIN")&&!user.hasAuthority("R_SERVICE_QUERY")){
            return false;
        }
        return true;
    }

    /**
     * Looks a service up by the id of the user who is the service, not by the service entity's own
     * id.
     */
    @Override
    public CylaVanService getService(Long userId) {
        CylaVanServiceCondition cd = new CylaVanServiceCondition();
        cd.eqUserId(userId);
        return this.getEntity(cd);
    }

    /**
     * Reads the user's vip record and treats its serviceId as a service user id, returning null
     * when the user has no vip. Vip state is not checked here.
     */
    @Override
    public CylaVanService getUserService(Long userId) {
        CylaVanVipCondition cd=new CylaVanVipCondition();
        cd.eqUserId(userId);
        ICylaVanVipLogic vipLogic =  getService(ICylaVanVipLogic.class);
        CylaVanVip vip =  vipLogic.getEntity(cd);
        if(vip!=null){
            return this.getService(vip.getServiceId());
        }
        return null;
    }
    /**
     * Batch form of getUserService, read from the caches. Users with no vip, or whose service is
     * not found, are absent from the result. An empty input returns an empty map without querying.
     */
    @Override
    public Map<Long, CylaVanService> getUserServices(List<Long> userIds) {
        Map<Long, CylaVanService> target=new HashMap<Long, CylaVanService>();
        if(userIds.isEmpty())return target;
        CylaVanVipCondition cd=new CylaVanVipCondition();
        cd.inUserId(userIds);
        ICylaVanVipLogic vipLogic =  getService(ICylaVanVipLogic.class);
        List<CylaVanVip> vips=  vipLogic.getItemsFromCache(cd);
        Map<Long,Long> userIdServiceIdMap=new HashMap<Long, Long>();
        // When a user has several vip rows, the first one returned wins.
        for(CylaVanVip v:vips){
            if(!userIdServiceIdMap.containsKey(v.getUserId())){
                userIdServiceIdMap.put(v.getUserId(), v.getServiceId());
            }
        }
        List<Long> serviceIds= ArrayUtil.toList(userIdServiceIdMap);
        CylaVanServiceCondition serviceCd=new CylaVanServiceCondition();
        serviceCd.inUserId(ArrayUtil.toSet(serviceIds));
        List<CylaVanService> services =  this.getItemsFromCache(serviceCd);
        if(services.size()>0){
            // Keys services by their userId so each vip's serviceId can be looked up directly.
            Map<Long,CylaVanService> serviceId2ServiceMap = ArrayUtil.toMap("_userId",services);
            for(Map.Entry<Long, Long> en:userIdServiceIdMap.entrySet()){
                Long serviceUserId=en.getValue();
                if(serviceId2ServiceMap.containsKey(serviceUserId)){
                    target.put(en.getKey(),serviceId2ServiceMap.get(serviceUserId));
                }
            }
            return target;
        }
        return target;
    }

    /**
     * Only AVAILABLE vips count. Users with no match keep whatever service entity their wrapper
     * already had. Each user's wrapper must be a CylaVanUserWrapper.
     */
    @Override
    public void fillServices(List<CylaVanUser> users) {
        if(users==null||users.isEmpty())return;
        // Users are keyed by id so each vip's userId leads back to its user object.
        Map<Long,CylaVanUser> usersMap = ArrayUtil.toMap("_cylaVanUserId", users);
        CylaVanVipCondition vipCd=new CylaVanVipCondition();
        vipCd.eqState(VipState.AVAILABLE);
        vipCd.inUserId(ArrayUtil.toList(usersMap.keySet()));
        ICylaVanVipLogic vipLogic =  getService(ICylaVanVipLogic.class);
        List<CylaVanVip> vips=  vipLogic.getItemsFromCache(vipCd);
        Map<Long,Long> userIdServiceIdMap=new HashMap<Long, Long>();
        for(CylaVanVip v:vips){
            if(!userIdServiceIdMap.containsKey(v.getUserId())){
                userIdServiceIdMap.put(v.getUserId(), v.getServiceId());
            }
        }
        // If none of the users has an AVAILABLE vip there is nothing to fill, so the service query
        // is skipped.
        if(userIdServiceIdMap.isEmpty())return;
        List<Long> serviceIds= ArrayUtil.toList(userIdServiceIdMap);
        CylaVanServiceCondition serviceCd=new CylaVanServiceCondition();
        serviceCd.inUserId(ArrayUtil.toSet(serviceIds));
        List<CylaVanService> services =  this.getItemsFromCache(serviceCd);
        if(services.size()>0){
            Map<Long,CylaVanService> serviceId2ServiceMap = ArrayUtil.toMap("_userId",services);
            for(Map.Entry<Long, Long> en:userIdServiceIdMap.entrySet()){
                Long serviceUserId=en.getValue();
                if(serviceId2ServiceMap.containsKey(serviceUserId)){
                    CylaVanUserWrapper userWrapper = (CylaVanUserWrapper)usersMap.get(en.getKey()).getEntityWrapper();
                    userWrapper.setServiceEntity(serviceId2ServiceMap.get(serviceUserId));
                }
            }
            return;
        }
    }
    /**
     * Counts every vip row pointing at this service, whatever its state.
     */
    @Override
    public int getCustomerCount(Long serviceId) {
        CylaVanVipCondition cd=new CylaVanVipCondition();
        cd.eqServiceId(serviceId);
        ICylaVanVipLogic vipLogic =  getService(ICylaVanVipLogic.class);
        return vipLogic.getDataCount(cd);
    }

    /**
     * Suspends the service whose user id is given. It marks the service SUSPEND, clears the user's
     * isService flag and revokes R_SERVICE, all before the caches are reset. The returned
     * LunaOpReturn carries SUCCEED, the service's id and the operating user's id.
     */
    @LunaOpLog(type=LunaOpType.SUSPEND_SERVICE)
    @Override
    public LunaOpReturn suspendServiceTX(Long userId,Long loginUserId) {
        CylaVanServiceCondition cd=new CylaVanServiceCondition();
        cd.eqUserId(userId);
        CylaVanService service=this.getEntity(cd);
        service.setState(ServiceState.SUSPEND);
        this.saveEntity(service);
        //将user的isService标记位设为false
        ICylaVanUserLogic userLogic=this.getService(ICylaVanUserLogic.class);
        CylaVanUser user=  userLogic.getEntity(userId);
        user.setBool(CylaVanUserState.isService,false );
        userLogic.saveEntity(user);
        //注销该用户的权限
        ICylaVanAuthorityLogic authorityLogic=this.getService(ICylaVanAuthorityLogic.class);
        authorityLogic.revokeAuthNoTran("R_SERVICE", user.getCylaVanUserId());
        this.resetCache(service.getId());
        ICylaVanUserCacheLogic userCacheLogic=this.getService(ICylaVanUserCacheLogic.class);
        userCacheLogic.resetCache(user.getCylaVanUserId());
        LunaOpReturn opReturn = new LunaOpReturn(LunaOpResult.SUCCEED, service.getCylaVanServiceId(), "",loginUserId);
        return opReturn;
    }
    /**
     * Moves every vip belonging to the users named in usernameStr to one service and returns the
     * updated vips, or an empty list if no name resolves. Vips are read with getItems rather than
     * from the cache.
     */
    @Override
    public List<CylaVanVip> switchServiceTX(String usernameStr, Long serviceId,
            Long loginUserId, Date time, boolean isByUser) {
        List<String> usernames = StrUtil.getTokens(usernameStr,String.class);
        CylaVanUserCondition cd=new CylaVanUserCondition();
        cd.queryUserIds(usernames);
        List<Map<String,Object>> idsData =  this.getDataMap(cd);
        List<Long> ids = new ArrayList<Long>();
        for(Map<String,Object> m:idsData){
            ids.add(DbUtil.getColumnValue(m, "cylaVanUserId", Long.class));
        }
        List<CylaVanVip> vips=new ArrayList<CylaVanVip>();
        // The setting defaults to false, so bonuses are handled unless it is turned on.
        boolean noVipBonusWhenActivity = WebEnv.SINGLETON.getConfigBool("data_no_vip_bonus_activity", false);
        if(!ids.isEmpty()){
            CylaVanVipCondition  vipCondition= new CylaVanVipCondition();
            vipCondition.inUserId(ids);
            ICylaVanVipLogic vipLogic= this.getService(ICylaVanVipLogic.class);
            ICylaVanServiceBonusLogic serviceBonusLogic= this.getService(ICylaVanServiceBonusLogic.class);
            vips= vipLogic.getItems(vipCondition);
            for(CylaVanVip vip:vips){
                vip.setServiceId(serviceId);
                vipLogic.saveEntity(vip);
                // Bonus handling needs a user-initiated switch with the setting off, and then
                // applies only to vips gained through GIFT_ACTIVITY. For example, a switch with
                // isByUser false never triggers a bonus.
                if(isByUser&&!noVipBonusWhenActivity){ //如果设置了不处理奖励则跳过
                    if(vip.getVipAchieveType()==VipAchieveType.GIFT_ACTIVITY){
                        serviceBonusLogic.handleServiceBonusWhenVipPaidNoTran(time, vip);
                    }
                }
            }
        }
        return vips;
    }
    /**
     * Makes the given user a service. It saves the entity as AVAILABLE, sets isService and grants
     * R_SERVICE, then stores the QQ number on the user detail (created if absent) and resets both
     * caches.
     */
    @Override
    public void saveServiceTX(CylaVanService service,String qq, Date time,  Long loginUserId) {
        ICylaVanUserLogic userLogic=this.getService(ICylaVanUserLogic.class);
        CylaVanUser user=  userLogic.getEntity(service.getUserId());
        CylaVanUserWrapper wrapper=(CylaVanUserWrapper) user.getEntityWrapper();
        // Both flags are read before any save so they describe the state the call started from.
        boolean isServiceBefore = wrapper.isService();
        service.setState(ServiceState.AVAILABLE);
        boolean isHasServiceDataBefore =service.getId()!=null;
        this.saveEntity(service);
        //另外再将user的isService(如果没有设置为true则将其改为true)
        user.setBool(CylaVanUserState.isService,true );
        userLogic.saveEntity(user);
        //授予该用户服务权限
        ICylaVanAuthorityLogic authorityLogic=this.getService(ICylaVanAuthorityLogic.class);
        authorityLogic.grantAuthNoTran("R_SERVICE", user.getCylaVanUserId());
        //为该用户设置QQ
        ILunaUserDetailLogic detailLogic=this.getService(ILunaUserDetailLogic.class);
        LunaUserDetail detail = detailLogic.getUserDetailWithCreateTempIfNull(user.getCylaVanUserId(),time);
        detail.setQq(qq);
        detailLogic.saveEntity(detail);
        // Logging happens only on a move into service, so re-saving a user who is already a
        // service writes no op log.
        if(!isServiceBefore){ //如果本来不是客服才需要记录日志
            logAction(isHasServiceDataBefore, service, loginUserId);
        }
        this.resetCache(service.getId());
        ICylaVanUserCacheLogic userCacheLogic=this.getService(ICylaVanUserCacheLogic.class);
        userCacheLogic.resetCache(user.getId());
    }
    /**
     * A service that already had an id is being reactivated, otherwise it is new. For example, a
     * suspended service saved again logs ACTIVATE_SERVICE.
     */
    private void logAction(boolean isHasServiceDataBefore,
            CylaVanService service, Long loginUserId) {
        if(isHasServiceDataBefore){
            this.logActivateService(service, loginUserId);
        }else{
            this.logAddService(service, loginUserId);
        }
    }
    /**
     * Only builds the return value for the ADD_SERVICE op log and has no other effect in its body.
     */
    @LunaOpLog(type=LunaOpType.ADD_SERVICE)
    private LunaOpReturn logAddService(CylaVanService service,Long loginUserId) {
        LunaOpReturn opReturn = new LunaOpReturn(LunaOpResult.SUCCEED, service.getId(), "",loginUserId);
        return opReturn;
    }
    /**
     * Same return value as logAddService, but tagged ACTIVATE_SERVICE.
     */
    @LunaOpLog(type=LunaOpType.ACTIVATE_SERVICE)
    private LunaOpReturn logActivateService(CylaVanService service,Long loginUserId) {
        LunaOpReturn opReturn = new LunaOpReturn(LunaOpResult.SUCCEED, service.getId(), "",loginUserId);
        return opReturn;
    }

}
