/*
 * Runs the draw over LunaLuckDraw rows using status (0 undrawn, 1 drawn) and checked (1 marks a
 * winner). Picking a winner first clears any undrawn row that is already checked, then marks one
 * undrawn row, chosen at random, as checked. Closing a round marks all undrawn rows drawn, so
 * drawn rows with checked 1 form the list of past winners. Writes go through saveEntityTX and
 * removeEntityTX.
 */
package cylavan.core.luckdraw;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import luna.core.logic.LogicAbstract;

import org.springframework.stereotype.Service;

@Service("iLuckDrawViewLogic")
public class LuckDrawViewLogic extends LogicAbstract<LunaLuckDraw> implements ILuckDrawViewLogic {
	
    public static int LUCKDRAW_STATUS_ROOL0 = 0; //未抽奖
	public static int LUCKDRAW_STATUS_ROOL1 = 1; //已抽奖
	
	public static int LUCKDRAW_CHECKED_FLAG0 = 0; //未选中状态
	public static int LUCKDRAW_CHECKED_FLAG1 = 1; //选中
	
	@Override
	public List<LunaLuckDraw> findLuckDrawNames() {
		LuckDrawCondition ldc = new LuckDrawCondition();
		ldc.eqStatusId(LUCKDRAW_STATUS_ROOL0);
		return getItems(ldc);
	}
	
	@Override
	public LunaLuckDraw findLuckDrawChecked() {
		LuckDrawCondition ldc = new LuckDrawCondition();
		ldc.eqStatusId(LUCKDRAW_STATUS_ROOL0);
		ldc.eqChecked(LUCKDRAW_CHECKED_FLAG1);
		return getEntity(ldc);
	}
	
	@Override
	public List<LunaLuckDraw> findLuckDrawCheckeds(){
		LuckDrawCondition ldc = new LuckDrawCondition();
		ldc.eqStatusId(LUCKDRAW_STATUS_ROOL1);
		ldc.eqChecked(LUCKDRAW_CHECKED_FLAG1);
		return getItems(ldc);
	}

	@Override
	public void saveLunaLuckDraw(LunaLuckDraw lunaLuckDraw) {
		saveEntityTX(lunaLuckDraw);
	}

	@Override
	public void updateLuckDrawChecked() {
		LuckDrawCondition ldc = new LuckDrawCondition();
		ldc.eqStatusId(LUCKDRAW_STATUS_ROOL0);
		List<LunaLuckDraw> lunalist = getItems(ldc);
		// The checked filter is added to ldc only after the list is read, so it narrows only the
		// second query.
		ldc.eqChecked(LUCKDRAW_CHECKED_FLAG1);
		LunaLuckDraw checkluna = getEntity(ldc);
		//将之前抽中的用户选中状态去掉
		if(checkluna != null){
		  checkluna.setChecked(LUCKDRAW_CHECKED_FLAG0);
		  saveEntityTX(checkluna);
		}
		//随机数从0 -（集合list长度-1） 随机选中一个用户
        List<Long> drawlist = new ArrayList<Long>();
        for (LunaLuckDraw lunaLuckDraw : lunalist) {
			Long drawid = lunaLuckDraw.getDrawid();
			drawlist.add(drawid);
		}
		LuckDrawCondition ldc2 = new LuckDrawCondition();
        SecureRandom random = new SecureRandom();
        // Each undrawn entry has an equal chance; for example, three entries give index 0, 1 or 2.
        int index = random.nextInt(drawlist.size());
        Long checkdrawid = drawlist.get(index);//获得随机在集合中对应下标的drawid
        ldc2.eqDrawId(checkdrawid);
        // Re-reads the chosen row by drawid before setting it checked.
        LunaLuckDraw lunadraw = getEntity(ldc2);
        // The row cleared above can be picked again here and end up checked once more.
        lunadraw.setChecked(LUCKDRAW_CHECKED_FLAG1);//修改此用户为选中状态
        saveEntityTX(lunadraw);
	}

	@Override
	public void updateLuckDrawStatus() {
		LuckDrawCondition ldc = new LuckDrawCondition();
		ldc.eqStatusId(LUCKDRAW_STATUS_ROOL0);
		List<LunaLuckDraw> lunalist = getItems(ldc);
		// The checked flag is left as it is, so the current winner keeps checked 1 and becomes a
		// past winner.
		for (LunaLuckDraw lunaLuckDraw : lunalist) {
			lunaLuckDraw.setStatus(LUCKDRAW_STATUS_ROOL1);
			ldc.eqStatusId(LUCKDRAW_STATUS_ROOL0);
			saveEntityTX(lunaLuckDraw);
		}
	}

	@Override
	public Boolean deletLuckDrawUser(Long id) {
		LunaLuckDraw lunald = getEntity(id);
		Boolean flag = false;
		if(lunald != null){
			LuckDrawCondition ldc = new LuckDrawCondition();
			ldc.eqDrawId(id);
			this.removeEntityTX(ldc);
			flag = true;
		}
		return flag;
	}
}
