/*
 * Service that stores and reads moderator rights. resetModerators turns the plate map into a list
 * of the plate ids marked true, deletes every record of the user, clears the Hibernate session and
 * inserts one record per chosen plate. hasModeratorsMapById builds the reverse map by querying
 * each plate returned by the plate logic. postHandleEntity fills in user data on entity lists
 * passed to it.
 */
package pelvevio.moderators;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.logic.LogicAbstract;
import luna.data.IEntity;
import luna.data.hibernate.HibernateUtil;
import luna.util.map.LunaBoolMap;

import cylavan.core.user.ICylaVanUserLogic;

import pelvevio.plate.IPelveVioPlateLogic;
import pelvevio.plate.PelveVioPlate;

import org.springframework.stereotype.Service;

@Service("iPelveVioModeratorsLogic")
public class PelveVioModeratorsLogic extends LogicAbstract<PelveVioModerators> implements IPelveVioModeratorsLogic{

	/**重置版主,并赋予权式*/
	public void resetModerators(Map<Long,Boolean> _hasModeratorsMapById,LunaUserBase lunaUser,Long cid) {
		List<Long> moderatorsIds=getGrantedModeratorsIds(_hasModeratorsMapById,lunaUser.getId());
		resetModeratorsTX(lunaUser.getClass(),lunaUser.getId(),moderatorsIds,cid);
	}
	
	/**在事务切面中执行*/
	private void resetModeratorsTX(Class<? extends LunaUserBase> moderators,Long uid,List<Long> moderatorsIds,Long cid){
		//先删除原先所有的版主资质
		removeModerators(uid);
		//清空会话缓存
		HibernateUtil.getSession().clear();
		//授予灭个权限
		grantModerators(true, uid, moderatorsIds, cid);
	}
	
	/**为每个板块ID新增一条版主记录，checkExisted未被使用*/
	private void grantModerators(Boolean checkExisted,Long uid,List<Long> moderatorsIds,Long cid){
		
		// Inserts without checking for existing rows, which is why the old records are removed
		// first; an empty id list leaves the user with no rights.
		for(Long plateId:moderatorsIds){
			PelveVioModerators moderators=new PelveVioModerators();
			moderators.setUserId(uid);
			moderators.setPelveVioPlateId(plateId);
			moderators.setOperationId(cid);
			saveEntity(moderators);
		}
	}
	
	private void removeModerators(Long uid){
		PelveVioModeratorsCondition condition=new PelveVioModeratorsCondition();
		condition.eqUserId(uid);
		this.removeEntity(condition);
	}

	/**<pre>功能说明：
	 * 　　判断该uid对应的人在所有的板块上是否存在版主的权限,并按板块id存储
	 * 
	 * 返回参数：
	 * 　　_hasModeratorsMapById：根据板块ID存储灭个ID对应的用于是否具有该权限*/
	public Map<Long,Boolean> hasModeratorsMapById(Long uid){
		// Every plate from getSnsPlates gets an entry, true when at least one record matches this
		// user and plate, so the map also covers plates that are not chosen; this costs one query
		// per plate.
		Map<Long,Boolean> _hasModeratorsMapById=new LunaBoolMap<Long>();
		IPelveVioPlateLogic plateLogic=this.getLogicFacade().getService(IPelveVioPlateLogic.class);
		List<PelveVioPlate> plates=plateLogic.getSnsPlates();
		for(PelveVioPlate p:plates){
			if(this.getPlates(p.getId(), uid).size()>0){
				_hasModeratorsMapById.put(p.getId(), true);
			}else{
				_hasModeratorsMapById.put(p.getId(), false);
			}
		}
		return _hasModeratorsMapById;
	}
	
	private List<PelveVioModerators> getPlates(Long pid,Long uid){
		PelveVioModeratorsCondition condition=new PelveVioModeratorsCondition();
		condition.eqUserId(uid);
		condition.eqPlateId(pid);
		return this.getItems(condition);
	}
	
	/**需要提交的授予版主权限IDS*/
	public List<Long> getGrantedModeratorsIds(Map<Long,Boolean> _hasModeratorsMapById,Long uid){
		List<Long> moderatorsIds=new ArrayList<Long>();
		Boolean hasModerators;
		// Example: {3=true, 5=false, 7=true} gives [3, 7] in the map's key order; a key mapped to
		// null throws NullPointerException when its value is unboxed.
		for(Long id:_hasModeratorsMapById.keySet()){
			hasModerators=_hasModeratorsMapById.get(id);
			//选中的板块都要授予
			if(hasModerators){
				moderatorsIds.add(id);
			}
		}
		return moderatorsIds;
	}
	
	/**
	 * Hook override: for a non-empty list, it fills the entities' user data through
	 * ICylaVanUserLogic; a null or empty list skips the service lookup.
	 */
	protected <E extends IEntity>  void postHandleEntity(List<E> entities){
		if(entities!=null&&entities.size()>0){
			ICylaVanUserLogic userLogic = this.getService(ICylaVanUserLogic.class);
			userLogic.fillUsers(entities);
		}
	}

	public boolean isHasModerators(Long id, Long pid) {
		PelveVioModeratorsCondition condition=new PelveVioModeratorsCondition();
		condition.eqUserId(id);
		condition.eqPlateId(pid);
		if(this.getItems(condition).size()>0){
			return true;
		}
		return false;
	}
}
