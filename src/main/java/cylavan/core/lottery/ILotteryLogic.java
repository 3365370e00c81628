package cylavan.core.lottery;

import java.util.List;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.user.cache.IPageFromCache;

/**
 * Service for lottery entries that adds caching and cached paging. Throughout, rollflag 0 selects
 * the ten-thousand draw and 1 selects the thousand draw. The prize values 1 to 5 match the
 * ROLL_STAT constants in LotteryBean.
 */
public interface ILotteryLogic extends ILogic<LunaLottery>,ILogicCache,IPageFromCache<LunaLottery> {
	
	/**
	 * 根据是否已经中奖找出所有未中奖用户的姓名
	 * @param rollflag 0标示参加万元抽奖，1标识参加千元抽奖
	 */
	List<LunaLottery> findLotteryLists(int rollflag);
	
	/**
	 * 查找中奖用户
	 * @param checked 奖项
	 * @param rollflag 0标示参加万元抽奖，1标识参加千元抽奖
	 */
	LunaLottery findLotteryCheckedList(int checked,int rollflag);
	
	/**
	 * 查找已经中奖用户
	 * @param checked  奖项
	 * @param rollflag  0标示参加万元抽奖，1标识参加千元抽奖
	 */
	List<LunaLottery> findLotteryCheckedLists(int checked,int rollflag);
	
	/**
	 * 分组获得中奖用户
	 * @param type 0表示参加万元抽奖，1表示参加千元抽奖
	 */
	List<List<LunaLottery>> findLotteryCheckeds(int type);
	
	/**
	 * 增加抽奖姓名
	 */
	void addLotteryNames(LunaLottery lottery);
	
	
	/**
	 * 抽奖一等二等和三等
	 * @param roll 抽奖等次
	 * @param rollflag  抽奖类别
	 */
	void updateLuckDrawChecked(int roll,int rollflag);
	
	/**
	 * 抽取幸运奖或免费考察奖
	 * @param checked 奖项
	 * @param number 抽取人数
	 * @param rollflag 抽奖类别
	 */
	void rollLuckLottery(int checked,int number,int rollflag);
	
	/**
	 * 根据用户id删除用户
	 */
	Boolean deleLotteryUser(Long ltid);
	
	/**
	 * 更新用户
	 */
	void updateStatUser(int rollflag);
	
	/**
	 * 指定员工获得幸运奖
	 */
	void updateLuckChecked(Long tid);
	
	/**
	 * 指定员工取消幸运奖
	 */
	void resetLuckChecked(Long tid);
}
