/*
 * Holds plain-text copies of a pay config's merchant id, sign key and two extra fields beside the
 * wrapped entity, which keeps the encoded forms. The logic's post-load decoding fills these
 * copies.
 */
package cylavan.core.fund.recharge.online;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;

public class CylaVanPayConfigWrapper 
	extends EntityWrpperWithUser<CylaVanPayConfig>{
	
	private static final long serialVersionUID = -4309840446055924503L;

	///////////////////////////////////
	public CylaVanPayConfigWrapper(CylaVanPayConfig entity) {
		super(entity);
	}
	
	/**{@inheritDoc}*/
	public void copy(CylaVanPayConfig src, CylaVanPayConfig dist){
		// Copies the owner id and the stored, still-encoded columns only; the decoded values held
		// on this wrapper are not carried over.
		super.copy(src, dist);
		dist.setUserId(src.getUserId());
		dist.setMerchantId(src.getMerchantId());
		dist.setSignKey(src.getSignKey());
		dist.setExInfo1(src.getExInfo1());
		dist.setExInfo2(src.getExInfo2());
	}//end public void copy(CylaVanPayConfig src, CylaVanPayConfig dist)
	
	
	//////////////////////////////////////////
	private String _merchantIdDecode;
	
	/**
	 * Stays null until postHandleEntity decodes the loaded config, so a config built in memory has
	 * no decoded value here.
	 */
	public String getMerchantIdDecode() {
		return _merchantIdDecode;
	}

	public void setMerchantIdDecode(String merchantIdDecode) {
		_merchantIdDecode = merchantIdDecode;
	}
	//////////////////////////////////////////
	
	private String _signKeyDecode;

	public String getSignKeyDecode() {
		return _signKeyDecode;
	}

	public void setSignKeyDecode(String signKeyDecode) {
		_signKeyDecode = signKeyDecode;
	}
	
	//////////////////////////////////////////
	private String _exInfo1Decode;

	/**
	 * postHandleEntity does not set this when the stored exInfo1 is blank, so it keeps its earlier
	 * value, null on a fresh wrapper.
	 */
	public String getExInfo1Decode() {
		return _exInfo1Decode;
	}

	public void setExInfo1Decode(String exInfo1Decode) {
		_exInfo1Decode = exInfo1Decode;
	}
	
	//////////////////////////////////////////
	private String _exInfo2Decode;

	public String getExInfo2Decode() {
		return _exInfo2Decode;
	}

	public void setExInfo2Decode(String exInfo2Decode) {
		_exInfo2Decode = exInfo2Decode;
	}

}//public class CylaVanPayConfigWrapper
