/*
 * Post logic with caching that keeps a thread's and plate's counters in step when a reply is
 * added, decides whether a user may still reply, toggles a post's shielded state and raises view
 * counts. Floor 0 holds a thread's first post, and replies get floors from the thread's post
 * count. Each page read through getPageFromCache is filled with the post each item quotes, and
 * non-empty entity lists get their users filled in.
 */
package pelvevio.post;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import luna.data.IEntity;
import luna.data.condition.ConditionHibernateAbstract;
import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;

import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import pelvevio.plate.IPelveVioPlateLogic;
import pelvevio.plate.PelveVioPlate;
import pelvevio.thread.IPelveVioThreadLogic;
import pelvevio.thread.PelveVioThread;
import pelvevio.util.SnsConst;

import org.springframework.stereotype.Service;

/**
 * 发帖和回帖逻辑。
 */
@Service("iPelveVioPostLogic")
public class PelveVioPostLogic extends
		LogicCacheUserBeseAbstract<PelveVioPost> implements IPelveVioPostLogic {
	/**
	 * 删除帖子下的所有回帖
	 * 
	 * @param tid
	 */
	public void removeListPost(Long tid) {
		PelveVioPostCondition postCondition = new PelveVioPostCondition();
		postCondition.eqThreadId(tid);
		removeEntityTX(postCondition);
	}

	/**
	 * 根据thread获取所有的帖子
	 * 
	 * @param tid
	 * @return
	 */
	public List<PelveVioPost> getSnsPosts(Long tid) {
		PelveVioPostCondition condition = new PelveVioPostCondition();
		condition.eqThreadId(tid);
		condition.orderByAscCreatedDate();

		return getItems(condition);
	}
	
	@Override
	protected <E extends IEntity> void postHandleEntity(List<E> entities) {
		// Users are filled only for non-empty lists.
		if(entities != null && entities.size() > 0) {
			
			ICylaVanUserLogic userLogic = getService(ICylaVanUserLogic.class);
			userLogic.fillUsers(entities);
		}
		
	}

	/**
	 * 获取新的回帖之后，thread表中的相关的数据也因为这条回帖的操作而改变
	 * 
	 * @param tid
	 * @param pelveVioPost
	 */
	public Long editPost(Long tid, Long userId, PelveVioPost pelveVioPost,
			Date currentTime) {
		// 实例化Thread相关信息，以便于编辑
		IPelveVioThreadLogic threadLogic = getLogicFacade().getService(
				IPelveVioThreadLogic.class);
		// The thread's counters are changed on this entity and saved below.
		PelveVioThread snsThread = threadLogic.getEntity(tid);

		// 编辑thread中的回复数
		int count = addThreadPostCount(tid, 1);
		snsThread.setPostCount(count);

		// update和回复执行操作的是同一个日期
		snsThread.setLastUpdate(currentTime);

		// thread中的最后回复用户改变
		snsThread.setLatereplayUserId(userId);

		// 处理未读帖子数量
		if (!userId.equals(snsThread.getUserId())) {
			snsThread.setNoReadCount(addNoReadCount(tid, 1));
		}

		// post中的外键更新
		pelveVioPost.setPelveVioThreadId(tid);
		pelveVioPost.setCreatedDate(currentTime);
		pelveVioPost.setUserId(userId);
		// The floor is the post count after the increment, e.g. a thread with 3 posts gives the
		// new reply floor 4.
		pelveVioPost.setFloorIndex(snsThread.getPostCount());

		// 保存thread
		threadLogic.saveEntity(snsThread);

		// 板块的回复数
		IPelveVioPlateLogic plateLogic = getLogicFacade().getService(IPelveVioPlateLogic.class);
		PelveVioPlate plate = plateLogic.getEntity(snsThread.getPelveVioPlateId());
		// The plate's reply count also rises by one for each reply.
		plate.setReplyCount(plate.getReplyCount() + 1);
		plateLogic.saveEntity(plate);
		
		//save post
		saveEntityTX(pelveVioPost);
		// The plate cache is reset only after both plate and post are saved.
		plateLogic.resetCache(plate.getId());

		return pelveVioPost.getPelveVioPostId();
	}

	/**
	 * 编辑帖子条数
	 */
	private int addThreadPostCount(Long tid, int offset) {
		IPelveVioThreadLogic threadLogic = getLogicFacade().getService(
				IPelveVioThreadLogic.class);
		PelveVioThread snsThread = threadLogic.getEntity(tid);
		snsThread.setPostCount(snsThread.getPostCount() + offset);
		return snsThread.getPostCount();
	}

	/**
	 * 按offset调整未读帖子数量
	 * 
	 * @param tid
	 * @param offset
	 * @return
	 */
	private int addNoReadCount(Long tid, int offset) {
		IPelveVioThreadLogic threadLogic = getLogicFacade().getService(
				IPelveVioThreadLogic.class);
		PelveVioThread snsThread = threadLogic.getEntity(tid);
		snsThread.setNoReadCount(snsThread.getNoReadCount() + offset);
		return snsThread.getNoReadCount();
	}

	/**
	 * 判定一个用户在这个帖子中的回帖数是否还未达到帖子定义的数目
	 * 
	 * @param tid
	 * @param uid
	 * @return
	 */
	public boolean isEqThreadCount(Long tid, Long uid) {
		IPelveVioThreadLogic threadLogic = getLogicFacade().getService(
				IPelveVioThreadLogic.class);
		PelveVioThread snsThread = threadLogic.getEntity(tid);
		int threadState = snsThread.getThreadState();

		// Thread state 0 allows unlimited replies and THREADSATE_NO_REPLAY allows none; any other
		// value is a per-user reply limit.
		switch (threadState) {
		case 0 :
			return true;
		case SnsConst.THREADSATE_NO_REPLAY :
			return false;
		default :
			PelveVioPostCondition condition = new PelveVioPostCondition();
			condition.eqThreadId(tid);
			condition.eqPostUser(uid);
			int postCount = getItems(condition).size();
			// E.g. state 2 and a user with 2 posts in the thread gives false; with 1 post, true.
			if (postCount >= threadState) {
				return false;
			}
			return true;
		}
	}

	/**
	 * 判断帖子首楼是否由该用户发布
	 * 
	 * @param tid
	 * @param uid
	 * @return
	 */
	public boolean isLoginUserRead(Long tid, Long uid) {
		PelveVioPostCondition condition = new PelveVioPostCondition();
		condition.eqThreadId(tid);
		condition.eqFloorIndex(SnsConst.INTEGER_ZERO);
		// Looks up the thread's floor-0 post and compares its author to uid.
		PelveVioPost snsPost = getEntity(condition);
		if (Objects.equals(snsPost.getUserId(), uid)) {
			return true;
		}
		return false;
	}

	/**
	 * 更新回帖状态
	 * 
	 * @param pid
	 * @param state
	 */
	public void updateSate(Long pid, int state) {
		// The state is saved and the post cache reset, then the owning thread's modify action is
		// logged.
		PelveVioPost snsPost = getEntity(pid);
		snsPost.setState(state);
		saveEntityTX(snsPost);
		resetCache(snsPost.getId());
		
		IPelveVioThreadLogic threadLogic = getLogicFacade().getService(
				IPelveVioThreadLogic.class);
		PelveVioThread snsThread = threadLogic.getEntity(snsPost.getPelveVioThreadId());
		threadLogic.logModifyActionIf(snsThread);
	}

	/**
	 * 浏览量加1
	 * 
	 * @param tid
	 */
	public void editViewCount(Long tid) {
		IPelveVioThreadLogic threadLogic = getLogicFacade().getService(
				IPelveVioThreadLogic.class);
		PelveVioThread snsThread = threadLogic.getEntity(tid);
		// One more view, saved and followed by a reset of the thread cache.
		snsThread.setViewCount(snsThread.getViewCount() + 1);
		threadLogic.saveEntityTX(snsThread);
		threadLogic.resetCache(snsThread.getId());
	}

	/**
	 * 获取帖子除首楼外的回帖分页
	 * 
	 * @param tid
	 * @return
	 */
	public LunaPage<PelveVioPost> getPelvevioPostPage(Long tid) {
		PelveVioPostCondition condition = new PelveVioPostCondition();
		condition.eqThreadId(tid);
		condition.notFloorIndex(0);
		// Ten replies per page, floor 0 excluded, oldest first.
		condition.setCountInPage(10);
		condition.orderByAscCreatedDate();
		return getPageFromCache(condition);
	}

	private void fillSnsPost(List<PelveVioPost> snsPosts) {
		if (snsPosts == null || snsPosts.isEmpty()) {
			return;
		}

		// Keys are the quoted post ids of the page items, each mapped to the item that quotes it.
		Map<Long, PelveVioPost> map = ArrayUtil.toMap("_referencePostId", snsPosts);

		PelveVioPostCondition postCondition = new PelveVioPostCondition();
		postCondition.inId(ArrayUtil.toList(map.keySet())); 
		List<PelveVioPost> posts = getItems(postCondition);
		// Each loaded quoted post is set on the wrapper of the item that quotes it.
		for (PelveVioPost p : posts) {
			PelveVioPostWrapper wrapper = (PelveVioPostWrapper) map.get(p.getId())
					.getEntityWrapper();
			wrapper.setReferencePost(p);
		}
	}
	
	@Override
	public <CD extends ConditionHibernateAbstract<PelveVioPost>> LunaPage<PelveVioPost> getPageFromCache(
			CD cd) {
		LunaPage<PelveVioPost> page = super.getPageFromCache(cd);

		// Every cached page read goes through here, so quoted posts are filled in for all callers.
		fillSnsPost(page.getItems());

		return page;
	}
}
