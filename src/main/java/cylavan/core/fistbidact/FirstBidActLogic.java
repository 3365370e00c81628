/*
 * Service behind the draw. An entrant with status 0 belongs to the current period and one with
 * status 1 to a finished period. checked 0 means not drawn, 1 to 3 are prize levels and 4 is
 * lucky. Each draw picks uniformly with SecureRandom from the current period's undrawn entrants.
 * updateFirstBidAllStats writes each period's pivoted result into history and closes the current
 * period. The two result readers then regroup finished winners by period number, from the highest
 * first-prize period down to 1.
 */
package cylavan.core.fistbidact;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import cylavan.core.fistbidacthistory.FirstBidActHistory;
import cylavan.core.fistbidacthistory.IFirstBidActHistoryLogic;
import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.springframework.stereotype.Service;

@Service("iFirstBidActLogic")
public class FirstBidActLogic extends LogicCacheUserBeseAbstract<FirstBidAct> implements IFirstBidActLogic {
	
	
	/**
	 * FBALC0 is the current-period status and FBALS0 the undrawn checked value. FBALS1 is both the
	 * finished status and the first-prize level, and FBALC4 is the lucky level.
	 */
	public static final  Integer  FBALC0=0;
	public static final  Integer  FBALS0=0;
	public static final  Integer  FBALS1=1;
	public static final  Integer  FBALC4=4;

	 
	/**
	 * @Title: findFirstBidActLists 
	 * @Description: * 本期所有抽奖人员
	 * @return
	 */
	@Override
	public List<FirstBidAct> findFirstBidActLists() {
		FirstBidActCondition fbac=new FirstBidActCondition();
		fbac.eqStatus(FBALC0);
		return getItems(fbac);
	}
	
	/**
	 * @Title: findFirstBidActChecked 
	 * @Description: * 查询中奖的人选
	 * @param stats
	 * @return
	 */
	@Override
	public FirstBidAct findFirstBidActChecked(int stats) {
		// Expects at most one current-period entrant at the given level, since getEntity returns a
		// single record.
		FirstBidActCondition fbac=new FirstBidActCondition();
		fbac.eqChecked(stats);
		fbac.eqStatus(FBALC0);
		return getEntity(fbac);
	}
	
	/**
	 * @Title: findFirstBidActCheckedLists 
	 * @Description: * 查询一等奖，二等奖，三等奖
	 * @param stats
	 * @return
	 */
	@Override
	public List<FirstBidAct> findFirstBidActCheckedLists(int stats){
		FirstBidActCondition fbac=new FirstBidActCondition();
		fbac.eqChecked(stats);
		fbac.eqStatus(FBALC0);
		return getItems(fbac);
		
	}
	
	
	/**
	 * @Title: addFirstBidActNames 
	 * @Description: * add FirstBidAct
	 * @param firstBidAct
	 */
	 @Override
	 public void addFirstBidActNames(FirstBidAct firstBidAct){
		 saveEntityTX(firstBidAct);
	 }

	  
	 /**
	  * @Title: updateFirstBidActChecked 
	  * @Description: * 更新抽取奖项
	  * @param condition
	  */
	 @Override
	 public void updateFirstBidActChecked(int condition){
		 FirstBidActCondition fbac=new FirstBidActCondition();
		 fbac.eqStatus(FBALC0);
		 fbac.eqChecked(FBALS0);
		 // The pool is read before any reset, so a previous winner of this level who is set back
		 // to 0 below cannot win the redraw.
		 List<FirstBidAct> firstbidactlist=getItems(fbac);
		 if (firstbidactlist.size()>0) {
			 FirstBidActCondition  lccheck=new FirstBidActCondition();
			 lccheck.eqStatus(FBALC0);
			 lccheck.eqChecked(condition);
			 FirstBidAct firstbidactcheck=getEntity(lccheck);
			 if (firstbidactcheck!=null) {
				firstbidactcheck.setChecked(FBALS0);
				saveEntityTX(firstbidactcheck);
			}
			 Random random = new SecureRandom();
			 // nextInt returns an index from 0 to size-1. With 5 undrawn entrants, each has a 1 in
			 // 5 chance.
			 int index=random.nextInt(firstbidactlist.size());
			 FirstBidAct lotteryid2=firstbidactlist.get(index);
			 lotteryid2.setChecked(condition);
			 saveEntityTX(lotteryid2);		 
		 }
	}
	 
	 
	 /**
	  * @Title: delfirstBidAct 
	  * @Description: * 删除奖项
	  * @param id
	  * @return flag
	  */
	 @Override
	 public boolean   delfirstBidAct(Long id) {
		 // Checks by id first, so a missing id returns false without a delete.
		 FirstBidAct lottery=getEntity(id);
		 Boolean  flag=false;
		 if (lottery!=null) {
			 FirstBidActCondition lc=new FirstBidActCondition();
			 lc.eqfirstbidactId(id);
			 removeEntityTX(lc);
			 flag=true;
		}
		 
		 return flag;
	 }
	 
	 /**
	  * @Title: updateFirstBidAllStats
	  * @Description: *将本期结果存入历史并把本期记录标记为已结束
	  */
	@Override
	public void updateFirstBidAllStats() {	
		IFirstBidActHistoryLogic ifbal=getLogicFacade().getService(IFirstBidActHistoryLogic.class);
        FirstBidActCondition fbac1 = new FirstBidActCondition();
		// status FBALC0 selects the current period.
		fbac1.queryFirstBidActHistory(FBALC0);
        // Each row holds the keys number and level1 to level4 from the SQL in
        // FirstBidActCondition, and each row becomes one history record.
        List<Map<String, Object>> firstBidActList=getDataMapPaging(fbac1);
        if (firstBidActList.size()>0) {
        	for (Map<String, Object> map : firstBidActList) {
        		FirstBidActHistory fbah=new FirstBidActHistory();
        		Set<String> firstname= map.keySet();
        		for (String firstname2 : firstname) {
        			if ("number".equals(firstname2)) {
        				fbah.setNumber((Integer) map.get("number"));
					}else if ("level1".equals(firstname2)) {
						fbah.setLevel1((String) map.get("level1"));
					}else if ("level2".equals(firstname2)) {
						fbah.setLevel2((String) map.get("level2"));
					}else if ("level3".equals(firstname2)) {
						fbah.setLevel3((String) map.get("level3"));
					}else if ("level4".equals(firstname2)) {
						fbah.setLevel4((String) map.get("level4"));
					}
				}
        		ifbal.saveFirstBidActHistory(fbah);
			}
		}
        
        // Runs after the history is saved, so every current-period entrant is set to status 1 only
        // once its results are archived.
        List<FirstBidAct> firstbidactlist=this.findFirstBidActLists();
        
        for (FirstBidAct firstBidAct : firstbidactlist) {
        	firstBidAct.setStatus(FBALS1);
			this.saveEntityTX(firstBidAct);
		}        
	}

	
	/**
	 * @Title: updateFirstBidActLuckChecked 
	 * @Description: * 更新幸运奖
	 * @param condition
	 * @param number
	 */
	@Override
	public void updateFirstBidActLuckChecked(int condition,int number){
		FirstBidActCondition fbac1=new FirstBidActCondition();
		fbac1.eqStatus(FBALC0);
		fbac1.eqChecked(FBALS0);
		List<FirstBidAct> firstbidactlist=getItems(fbac1);
		if (firstbidactlist.size()>0) {//剩余的大于0时执行抽奖动作

			FirstBidActCondition fbac2=new FirstBidActCondition();
			fbac2.eqStatus(FBALC0);
			fbac2.eqChecked(FBALC4);
			// Earlier lucky winners are set back to undrawn before the new draw. They are not in
			// the pool read above, so they cannot be drawn again this time.
			List<FirstBidAct>lotterylistcheck=getItems(fbac2);
			//清除上一次抽取的幸运奖
			if (lotterylistcheck!=null&&lotterylistcheck.size()>0) {
				for (FirstBidAct firstBidAct : lotterylistcheck) {
					firstBidAct.setChecked(FBALS0);
					this.saveEntityTX(firstBidAct);
				}
			}
				if (firstbidactlist.size()>1) {
					// Removing each pick from the list stops one entrant from being drawn twice.
					// With 3 undrawn entrants and number 2, two distinct entrants become lucky.
					for (int i = 0; i < number; i++) {
						Random random = new SecureRandom();
						int index=random.nextInt(firstbidactlist.size());
						FirstBidAct lottery=firstbidactlist.get(index);
						lottery.setChecked(FBALC4);
						saveEntityTX(lottery);
						firstbidactlist.remove(index);
					}
				}else {
					FirstBidAct firstBidAct = firstbidactlist.get(0);
					firstBidAct.setChecked(FBALC4);
					this.saveEntityTX(firstBidAct);
				}
		}
		
	}

	@Override
	public List<List<FirstBidAct>> getRollChecdedResult() {
		FirstBidActCondition fbac1 = new FirstBidActCondition();
		// Only finished periods (status 1) with any winning level are read, sorted by descending
		// period number.
		fbac1.eqStatus(FBALS1);
		fbac1.betweenCheck(FBALS1, FBALC4);
		fbac1.orderByAscConditionCheck("number");//将抽取的人员根据批号降序排序
		List<FirstBidAct> firstBidActList=this.getItems(fbac1);
		FirstBidActCondition fbac2 = new FirstBidActCondition();
		fbac2.eqChecked(FBALS1);
		fbac2.eqStatus(FBALS1);
		fbac2.maxConditVal("number");//获取批号的最大值
		// The highest period number that has a first-prize winner sets where the loop below
		// starts.
		FirstBidAct firstBidActMax =this.getEntity(fbac2);
		
		List<List<FirstBidAct>> firstBidActll =new ArrayList<List<FirstBidAct>>();
		
		Integer maxval=firstBidActMax.getNumber();
		// Adds two lists per period, from maxval down to 1: winners at levels 1 to 3, then lucky
		// winners. With maxval 3 there are six lists, and a period with no rows gives two empty
		// lists.
		for (int i = maxval; i >0; i--) {
			List<FirstBidAct>lotterys =new ArrayList<FirstBidAct>();
			List<FirstBidAct>lotteryluck =new ArrayList<FirstBidAct>();
			for (FirstBidAct firstBidAct : firstBidActList) {
				
				if (firstBidAct.getNumber().equals(i)) {

					if (firstBidAct.getChecked()==FBALC4) {//如果是幸运的存放到lotteryluck中
						lotteryluck.add(firstBidAct);
					}else{
						lotterys.add(firstBidAct);
					}
				
				}
				
			}
			firstBidActll.add(lotterys);
			firstBidActll.add(lotteryluck);
		}
		
		
		return firstBidActll;
	}
	
	/**
	 * @Title: getRollChecdedResultMap 
	 * @Description: * 封装至map中进行页面的数据显示
	 * @return
	 */
	@Override
	public List<Map<String, String>> getRollChecdedResultMap() {
		FirstBidActCondition fbac1 = new FirstBidActCondition();
		fbac1.eqStatus(FBALS1);
		fbac1.betweenCheck(FBALS1, FBALC4);
		fbac1.orderByAscConditionCheck("number");//将抽取的人员根据批号降序排序
		List<FirstBidAct> firstBidActList=this.getItems(fbac1);
		FirstBidActCondition fbac2 = new FirstBidActCondition();
		fbac2.eqChecked(FBALS1);
		fbac2.eqStatus(FBALS1);
		fbac2.maxConditVal("number");//获取批号的最大值
		FirstBidAct firstBidActMax =this.getEntity(fbac2);
		
		List<Map<String, String>> listmap=new ArrayList<Map<String,String>>();
		Integer maxval=firstBidActMax.getNumber();
		// Builds one map per period, from maxval down to 1, with the keys one, two, three, four
		// and number. A period with no rows gives an empty map.
		for (int i = maxval; i > 0; i--) {
			Map<String,String> resultmap=new HashMap<String, String>();
			String resFour="";
			for (FirstBidAct firstBidAct : firstBidActList) {
				
				if (firstBidAct.getNumber().equals(i)) {

					switch (firstBidAct.getChecked()) {
					case 1:
						resultmap.put("one", firstBidAct.getFirstbidactname());
						break;
					case 2:
						resultmap.put("two", firstBidAct.getFirstbidactname());
						break;
					case 3:
						resultmap.put("three", firstBidAct.getFirstbidactname());
						break;
					case 4:
						// resFour grows across this period's lucky winners, and "four" is
						// rewritten each time without its trailing comma: after A it is "A", after
						// B it is "A,B".
						resFour=resFour+firstBidAct.getFirstbidactname()+",";
						resultmap.put("four", resFour.substring(0, resFour.length()-1));
						
						break;
						
					default:
						break;
					}
					resultmap.put("number", firstBidAct.getNumber().toString());
				}
				
			}
			listmap.add(resultmap);
		}
	
		return listmap;
	}
 
}
