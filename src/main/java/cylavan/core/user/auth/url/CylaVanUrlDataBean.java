/*
 * Request-scoped controller that loads the login user's menu from the logic cache, keyed by user
 * id. It then fills in pending-task counts for every child block and sums them into each top
 * block.
 */
package cylavan.core.user.auth.url;

import java.util.List;

import cylavan.core.user.WebBeanUserSupportCylaVanDefaultNoEntity;
import cylavan.core.user.auth.url.task.ICylaVanPendingTaskCountLogic;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanUrlDataBean")
public class CylaVanUrlDataBean
		extends
			WebBeanUserSupportCylaVanDefaultNoEntity {

	public CylaVanUrlData getUrlData() {
		// The data is loaded and counted only on the first call; later calls on the same bean
		// return the stored result.
		if (_urlData == null) {
			ICylaVanUrlDataLogic urlDataLogic = this
					.getLogicService(ICylaVanUrlDataLogic.class);
			_urlData = (CylaVanUrlData) urlDataLogic
					.getValueFromCache(this.getLoginUser()
							.getCylaVanUserId());
			handlePendingTaskCount(_urlData);
		}
		return _urlData;
	}

	private CylaVanUrlData _urlData;

	/**
	 * Every level-1 title needs a level-2 entry, because a missing entry gives a null list to the
	 * inner loop. If a block's children count 2, none and 3, each child is reset to 0, set to 2, 0
	 * and 3, and the top block gets 5.
	 */
	private void handlePendingTaskCount(CylaVanUrlData urlData) {
		List<CylaVanUrlBlock> blocksLv2 = null;
		for (CylaVanUrlBlock blockLv1 : urlData.getLevel1()) {
			blocksLv2 = urlData.getLevel2().get(blockLv1.getTitle());
			int countLv1 = 0;
			for (CylaVanUrlBlock bk : blocksLv2) {
				bk.setTaskPendingCount(0);
				if(bk.getPendingtaskCountLogicClass()!=null){
					@SuppressWarnings("unchecked")
					ICylaVanPendingTaskCountLogic taskCountLogic = (ICylaVanPendingTaskCountLogic) this
							.getLogicService(bk.getPendingtaskCountLogicClass());
					int countLv2 = taskCountLogic
							.getTaskPendingCount(this.getCurrentTime());
					bk.setTaskPendingCount(countLv2);
					countLv1 += countLv2;
				}
			}
			blockLv1.setTaskPendingCount(countLv1);
		}
	}

}
