/*
 * Contract for the receiver-side letter logic: sending a system letter to one user, listing all or
 * unread letters, deleting all, and marking all read.
 */
package pelvevio.letter;

import java.util.Date;
import java.util.List;

import luna.core.logic.ILogic;

public interface IPelveVioLetterLogic extends ILogic<PelveVioLetter> {
	
	public void sentSystemLetter2SpecifiedUsers(String title,String actualContent,Long longInfoids,Date sentTime);
	
	public List<PelveVioLetter> userSnsLetters(Long uid);
	
	public List<PelveVioLetter> getNoReadLetter(Long uid);
	
	public void removeAllLetter(Long uid);
	
	public void upAllLetterRead(Long uid);

}
