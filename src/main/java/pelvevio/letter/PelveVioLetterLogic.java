/*
 * Service that creates, saves and queries letters. A system letter goes through the list overload,
 * which builds one letter per distinct receiver with getSystemLetter and stores it with
 * writeLetterNoTransation. The queries build a receiver condition, narrowed to unread letters
 * where needed.
 */
package pelvevio.letter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import luna.core.logic.LogicAbstract;

import pelvevio.util.SnsConst;

import org.springframework.stereotype.Service;

@Service("iPelveVioLetterLogic")
public class PelveVioLetterLogic extends LogicAbstract<PelveVioLetter>  implements IPelveVioLetterLogic{
	
	/**
	 * Wraps the single receiver in a one-element list so both overloads share the same
	 * dedupe-and-write loop.
	 */
	public void sentSystemLetter2SpecifiedUsers(String title,String actualContent,Long longInfoid,Date time){
		List<Long> uIds=new ArrayList<Long>();
		uIds.add(longInfoid);
		sentSystemLetter2SpecifiedUsers(title, actualContent, uIds, time);
	}
	
	public void sentSystemLetter2SpecifiedUsers(String title,String actualContent,List<Long> loginInfoIds,Date time){
		
		// Tracks receivers already written so that a repeated id yields one letter; for example,
		// [4, 9, 4] saves letters for 4 and 9 only. Hashtable rejects null keys, so a null id
		// throws NullPointerException.
		Hashtable<Long,Long> idsSent=new Hashtable<Long,Long>();
		
		for(Long loginInfoId:loginInfoIds){
			if(idsSent.containsKey(loginInfoId)){
				continue;
			}
			idsSent.put(loginInfoId, loginInfoId);
			PelveVioLetter letter=getSystemLetter(title, actualContent, loginInfoId,time);
			this.writeLetterNoTransation(letter);
		}
	}
	
	public PelveVioLetter getSystemLetter(String title,String actualContent,Long message2LoginInfoId,Date time){
		PelveVioLetter letter=new PelveVioLetter();
		letter.setTitle(title);
		letter.setMessage(actualContent);
		letter.setSenderId(SnsConst.SYSTEM_LETTER_2SPECIFIED_USERS_ACCOUNT_ID);
		letter.setReceiverId(message2LoginInfoId);
		letter.setRelationKey(SnsConst.SYSTEM_ACCOUNT_ID);
		letter.setUserMessageType(SnsConst.MESSAGE_MAIL);
		letter.setCreatedDate(time);
		return letter;
	}

	
	public Long writeLetterNoTransation(PelveVioLetter snsLetter){
		// This first save must come before the conversation branch, because the generated id used
		// there as conversation id exists only after it.
		this.saveEntity(snsLetter);
		// a person-to-person letter without a conversation starts its own conversation
		if((snsLetter.getUserMessageType()==SnsConst.MESSAGE_USER)&&(snsLetter.getConversationId()==null)){
			snsLetter.setConversationId(snsLetter.getPelveVioLetterId());
			snsLetter.setConversationIndex(0);
			this.saveEntity(snsLetter);
		}
		return snsLetter.getPelveVioLetterId();
	}

	
	public List<PelveVioLetter> userSnsLetters(Long id){
		PelveVioLetterCondition condition=new PelveVioLetterCondition();
		condition.eqUserId(id);
		return this.getItems(condition);
	}
	
	public List<PelveVioLetter> getNoReadLetter(Long id){
		PelveVioLetterCondition condition=new PelveVioLetterCondition();
		condition.eqUserId(id);
		condition.eqReadType(SnsConst.UN_READ_TYPE);
		return this.getItems(condition);
	}
	
	public void removeAllLetter(Long id){
		PelveVioLetterCondition condition=new PelveVioLetterCondition();
		condition.eqUserId(id);
		this.removeEntityTX(condition);
	}
	
	/**
	 * Loads the unread letters and saves each with its own saveEntityTX call; returns at once when
	 * the list is empty.
	 */
	public void upAllLetterRead(Long id){
		List<PelveVioLetter> snsLetters=getNoReadLetter(id);
		if(snsLetters.size()==0){return;}
		for(PelveVioLetter letter:snsLetters){
			letter.setReadType(SnsConst.READ_TYPE);
			saveEntityTX(letter);
		}
	}
	
}
