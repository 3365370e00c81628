/*
 * Stores wheel entrants and draws prize winners among them, each row tagged by rollflag as the
 * small (0) or big (1) draw. Draws pick random rows still at status 0, set checked to a prize
 * level and save each row one at a time. updateStatUser later moves the status-0 rows to status 1.
 * After that, findLotteryCheckeds groups them by wheel number, while the servlets place winners by
 * the id order of findLotteryLists.
 */
package cylavan.core.lottery;

import java.util.ArrayList;
import java.util.List;
import java.security.SecureRandom;

import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.springframework.stereotype.Service;

/*
 * @fun:抽奖转盘
 * fun:rollflag == 1(大抽奖)，
 * 	  === 0 (小抽奖)
 * */
@Service("iLotteryLogic")
public class LotteryLogic extends LogicCacheUserBeseAbstract<LunaLottery> implements ILotteryLogic{
	/**
	 * 用户状态
	 */
	public static int LUCKDRAW_STATUS_ROOL0 = 0;    //未转
	public static int LUCKDRAW_STATUS_ROOL1 = 1;    //转过
	
	/**
	 * 用户中奖标识状态
	 * */
	public static int LUCKDRAW_CHECKED_FLAG0 = 0;   //未中奖
	public static int LUCKDRAW_CHECKED_FLAG1 = 1;   //一等奖
	public static int LUCKDRAW_CHECKED_FLAG3 = 3;   //三等奖
	public static int LUCKDRAW_CHECKED_FLAG4 = 4;   //四等奖
	
	/**
	 * 大抽奖小抽奖标识
	 * */
	public static int LOTTERY_ROLLFLAG0 = 0;   //小抽奖
	public static int LOTTERY_ROLLFLAG1 = 1;   //大抽奖名单
	
	@Override
	public List<LunaLottery> findLotteryLists(int rollflag) {
		LotteryCondition lc=new LotteryCondition();
		lc.eqStatusId(LUCKDRAW_STATUS_ROOL0);
		lc.eqRollFlag(rollflag);
		// Ascending id order fixes each row's position, which both servlets turn into a 1-based
		// wheel slot.
		lc.orderByAscCondition("lunalotteryId");
		return getItems(lc);
	}

	@Override
	public void addLotteryNames(LunaLottery lottery) {
		saveEntityTX(lottery);
	}

	/**
	 * Returns one status-0 row at prize level stats; the result servlet treats null as no winner.
	 */
	@Override
	public LunaLottery findLotteryCheckedList(int stats,int rollflag) {
		LotteryCondition lc=new LotteryCondition();
		lc.eqStatusId(LUCKDRAW_STATUS_ROOL0);
		lc.eqChecked(stats);
		lc.eqRollFlag(rollflag);
		return getEntity(lc);
	}

	@Override
	public List<LunaLottery> findLotteryCheckedLists(int stats,int rollflag) {
		LotteryCondition lc=new LotteryCondition();
		lc.eqStatusId(LUCKDRAW_STATUS_ROOL0);
		lc.eqChecked(stats);
		lc.eqRollFlag(rollflag);
		return getItems(lc);
	}

	/**
	 * Redraws a single winner for level condition. Candidates are status-0 rows with checked 0,
	 * read before the current holder is reset, so that holder cannot win again in this draw. An
	 * empty candidate list makes nextInt throw IllegalArgumentException.
	 */
	@Override
	public void updateLuckDrawChecked(int condition,int rollflag) {
		/**用户未转,中奖标识为0，查询用户*/
		LotteryCondition lc=new LotteryCondition();
		lc.eqStatusId(LUCKDRAW_STATUS_ROOL0);
		lc.eqChecked(LUCKDRAW_CHECKED_FLAG0);
		lc.eqRollFlag(rollflag);
		List<LunaLottery> lotterylist=getItems(lc);
		LotteryCondition lccheck = new LotteryCondition();
		lccheck.eqStatusId(LUCKDRAW_STATUS_ROOL0);
		lccheck.eqChecked(condition);
		lccheck.eqRollFlag(rollflag);
		LunaLottery lotterycheck=getEntity(lccheck);
		/**转成未中奖*/
		if (lotterycheck!=null) {
			lotterycheck.setChecked(LUCKDRAW_CHECKED_FLAG0);
			saveEntityTX(lotterycheck);
		}
		/**随机抽取一名用户*/
		SecureRandom random=new SecureRandom();
		int index=random.nextInt(lotterylist.size());
		LunaLottery lotteryid2=lotterylist.get(index);
		lotteryid2.setChecked(condition);
		saveEntityTX(lotteryid2);
	}

	/**
	 * Redraws number distinct winners for level count: current holders of count go back to 0, then
	 * each pick is removed from the candidates. With 5 candidates and number 2, two different rows
	 * get checked=count; once the list empties, nextInt(0) throws.
	 */
	@Override
	public void rollLuckLottery(int count,int number,int rollflag) {
		LotteryCondition lc=new LotteryCondition();
		lc.eqStatusId(LUCKDRAW_STATUS_ROOL0);
		lc.eqChecked(LUCKDRAW_CHECKED_FLAG0);
		lc.eqRollFlag(rollflag);
		List<LunaLottery> lotterylist=getItems(lc);
		LotteryCondition lc2 = new LotteryCondition();
		lc2.eqStatusId(LUCKDRAW_STATUS_ROOL0);
		lc2.eqChecked(count);
		lc2.eqRollFlag(rollflag);
		List<LunaLottery> lotterylistcheck=getItems(lc2);
		/**转成未中奖*/
		if (lotterylistcheck!=null&&lotterylistcheck.size()>0) {
			for (LunaLottery lottery : lotterylistcheck) {
				lottery.setChecked(LUCKDRAW_CHECKED_FLAG0);
				saveEntityTX(lottery);
			}
		}
		for (int i=0;i<number;i++){
			/**随机抽取一名用户，抽中后移出候选名单*/
			SecureRandom random=new SecureRandom();
			int index=random.nextInt(lotterylist.size());
			LunaLottery lottery=lotterylist.get(index);
			lottery.setChecked(count);
			saveEntityTX(lottery);
			lotterylist.remove(index);
		}
	}

	/**
	 * Sets one row to level 4 by id, outside the random draw; an unknown id is ignored.
	 */
	@Override
	public void updateLuckChecked(Long id) {
		LunaLottery lottery=getEntity(id);
		if (lottery!=null) {
			lottery.setChecked(LUCKDRAW_CHECKED_FLAG4);
			saveEntityTX(lottery);
		}
	}
	@Override
	public void resetLuckChecked(Long id){
		LunaLottery lottery=getEntity(id);
		if (lottery!=null) {
			lottery.setChecked(LUCKDRAW_CHECKED_FLAG0);
			saveEntityTX(lottery);
		}
	}
	
	/**
	 * Returns true only when the id exists, and then deletes through an id condition.
	 */
	@Override
	public Boolean deleLotteryUser(Long id) {
		LunaLottery lottery=getEntity(id);
		Boolean flag=false;
		if (lottery!=null) {
			LotteryCondition lc=new LotteryCondition();
			lc.eqLotteryId(id);
			removeEntityTX(lc);
			flag=true;
		}
		return flag;
	}

	/**
	 * Marks every unrolled row of this draw as rolled, so those rows drop out of findLotteryLists
	 * and into findLotteryCheckeds.
	 */
	@Override
	public void updateStatUser(int rollflag) {
		List<LunaLottery> lotterylist=findLotteryLists(rollflag);
		for (LunaLottery lottery : lotterylist) {
			lottery.setStatus(LUCKDRAW_STATUS_ROOL1);
			saveEntityTX(lottery);
		}
	}

	@Override
	public List<List<LunaLottery>> findLotteryCheckeds(int rollflag) {
		LotteryCondition lc = new LotteryCondition();
		lc.eqStatusId(LUCKDRAW_STATUS_ROOL1);
		// Keeps rows with checked between 1 and 4; the lower bound comes from the status constant
		// whose value is 1.
		lc.betweenCheck(LUCKDRAW_STATUS_ROOL1,LUCKDRAW_CHECKED_FLAG4);
		lc.eqRollFlag(rollflag);
		lc.orderByAscConditionCheck("checked");
		List<LunaLottery> lotterylistcheck=getItems(lc);
		List<List<LunaLottery>> lotteryarr = new ArrayList<List<LunaLottery>>();
		List<LunaLottery> lotteryluck=null;
		List<LunaLottery> lotterys=null;
		Boolean flag=false;
		// Adds a pair of lists for each wheel number 1 to 19: index 2*(i-1) holds winners below
		// level 4 and 2*(i-1)+1 holds level-4 winners. flag is never cleared, so the early return
		// fires only while no row has matched yet. If no row has number 1, the result is two empty
		// lists; otherwise it holds 38.
		for (int i = 1; i < 20; i++) {
			lotterys = new ArrayList<LunaLottery>();
			lotteryluck = new ArrayList<LunaLottery>();
			for (LunaLottery lunaLottery : lotterylistcheck) {
				if(lunaLottery.getNumber().equals(i)){
					if(lunaLottery.getChecked().intValue()==LUCKDRAW_CHECKED_FLAG4){
						lotteryluck.add(lunaLottery);
					}else{
						lotterys.add(lunaLottery);
					}
					flag=true;
				}
			}
			lotteryarr.add(lotterys);
			lotteryarr.add(lotteryluck);
			if(!flag){
				return lotteryarr;
			}
		}
		return lotteryarr;
	}
	
}
