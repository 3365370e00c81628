/*
 * Per-request controller for a logged-in user's inbox. It lists that user's letters and unread
 * count, opens one letter by the eid parameter, deletes one or all letters, marks all read, and
 * sends a system letter to a given user. Reads go through the letter logic, keyed by the login
 * user's id. Each action sets a notify key and then redirects. Prototype scope gives each request
 * a new instance, so the cached list and letter start empty every time.
 */
package pelvevio.letter;

import java.util.List;

import luna.aj.TX;
import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.runtime.RuntimeUserService;

import pelvevio.common.WebBeanSnsUserSupport;
import pelvevio.util.SnsConst;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("pelveVioLetterBean")
public class PelveVioLetterBean extends WebBeanSnsUserSupport<PelveVioLetter,
														IPelveVioLetterLogic,
														PelveVioLetterCondition,
														LunaUserBase,
														ILunaUserLogicBase<LunaUserBase>>{

	public static final String CAFF_SNS_LETTER_ID="eid";
	public static final String SNS_LETTER_RMOVE_OK="snsLetterRmoveOk";
	public static final String SNS_LETTER_SENT_OK="snsLetterSentOk";
	private List<PelveVioLetter> _pelveVioLetters;
	private PelveVioLetter _pelveVioLetter;
	
	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return null;
	}
	
	@Override
	public ILunaUserLogicBase<LunaUserBase> getUserLogic() {
		return RuntimeUserService.getRuntimeUserLogic();
	}
	
	/**
	 * Loaded once per bean instance; later calls return the same list even if letters change
	 * during the request.
	 */
	public List<PelveVioLetter> getPelveVioLetters(){
		if(_pelveVioLetters==null){
			_pelveVioLetters=this.getLogicService().userSnsLetters(this.getLoginUser().getId());
		}
		return _pelveVioLetters;
	}
	
	/**
	 * Returns null, and caches nothing, when the eid letter is missing or belongs to another
	 * receiver, so each such call queries again.
	 */
	public PelveVioLetter getPelveVioLetter(){
		if(_pelveVioLetter==null){
			Long id=this.getRequestEnv().getParamLong(CAFF_SNS_LETTER_ID);
			PelveVioLetter letter=this.getEntity(id);
			if(!isLoginUserLetter(letter)){
				return null;
			}
			_pelveVioLetter=letter;
			// mark the letter as read when it is opened
			if(_pelveVioLetter.getReadType()!=SnsConst.READ_TYPE){
				_pelveVioLetter.setReadType(SnsConst.READ_TYPE);
				this.saveEntity(_pelveVioLetter);
			}
		}
		return _pelveVioLetter;
	}
	
	/**
	 * Gets the count by loading the full unread list; the result is zero when there are none.
	 */
	public int getNoReadLetter(){
		return this.getLogicService().getNoReadLetter(this.getLoginUser().getId()).size();
	}
	
	public String removeLetter(){
		Long id=this.getParamLong(CAFF_SNS_LETTER_ID);
		// Deletes the letter only when it belongs to the login user, but the notify below is set
		// either way.
		if(isLoginUserLetter(this.getEntity(id))){
			this.getLogicService().removeEntityTX(id);
		}
		this.setNotify(SNS_LETTER_RMOVE_OK);
		return redirect();
	}
	
	/**
	 * Ownership check that handles nulls: false for a missing letter or a null receiver, otherwise
	 * compares the receiver id with the login user's id using equals, since both are Long objects.
	 */
	private boolean isLoginUserLetter(PelveVioLetter letter){
		return letter!=null&&letter.getReceiverId()!=null
				&&letter.getReceiverId().equals(this.getLoginUser().getId());
	}
	
	public String removeAllLetter(){
		this.getLogicService().removeAllLetter(this.getLoginUser().getId());
		this.setNotify(SNS_LETTER_RMOVE_OK);
		return redirect();
	}
	
	/**
	 * A forum administrator sends a system letter to one user (params uid, title, message).
	 */
	public String sendLetter(){
		sendLetterTX(this.getParamLong("uid"), this.getParam("title"), this.getParam("message"));
		this.setNotify(SNS_LETTER_SENT_OK);
		return redirect();
	}

	@TX
	private void sendLetterTX(Long userId, String title, String message){
		this.getLogicService().sentSystemLetter2SpecifiedUsers(title, message, userId, this.getCurrentTime());
	}

	public String upAllLetterRead(){
		this.getLogicService().upAllLetterRead(this.getLoginUser().getId());
		this.setNotify(SNS_LETTER_RMOVE_OK);
		return redirect();
	}

}
