/*
 * Declares the draw operations the view bean uses: listing entries by drawn and checked flags,
 * saving an entry, picking a winner, closing a round and deleting an entry.
 */
package cylavan.core.luckdraw;

import java.util.List;

import luna.core.logic.ILogic;

public interface ILuckDrawViewLogic extends ILogic<LunaLuckDraw>{
   public List<LunaLuckDraw> findLuckDrawNames();
   public LunaLuckDraw findLuckDrawChecked();
   public List<LunaLuckDraw> findLuckDrawCheckeds();
   public void saveLunaLuckDraw(LunaLuckDraw lunaLuckDraw);
   public void updateLuckDrawStatus();
   public void updateLuckDrawChecked();
   public Boolean deletLuckDrawUser(Long id);
}
