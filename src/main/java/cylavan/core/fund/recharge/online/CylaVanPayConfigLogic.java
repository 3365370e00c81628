/*
 * Keeps payment-channel credentials in encoded form: addPayConfig and modifyConfig both go through
 * doSaveConfig, which encodes the merchant id, sign key and extra fields with the "key_safe_salt"
 * setting and saves in a transaction. postHandleEntity reverses this after loading and puts the
 * plain values on each entity's wrapper, not on the entity. Both directions read the same salt
 * setting. Every public operation returns a SUCCEED result that carries the config id and the
 * acting user id.
 */
package cylavan.core.fund.recharge.online;

import java.util.Date;
import java.util.List;

import luna.core.logic.LogicAbstract;
import luna.data.IEntity;
import luna.util.StrUtil;
import luna.util.WebEnv;
import luna.util.encode.EncodeUtil;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import org.springframework.stereotype.Service;

@Service("iCylaVanPayConfigLogic")
public class CylaVanPayConfigLogic
	extends LogicAbstract<CylaVanPayConfig>
	implements ICylaVanPayConfigLogic {
	
	///////////////////////////////////
	@SuppressWarnings("unchecked")
	@Override
	protected <E extends IEntity> void postHandleEntity(List<E> entityList) {
		if(entityList == null || entityList.isEmpty()){ return;	}
		
		// The salt is read once per call and shared by every entity in the list.
		String salt = WebEnv.SINGLETON.getConfig("key_safe_salt");
		for(E entity : entityList){
			CylaVanPayConfig config = (CylaVanPayConfig)entity;
			// Every entity in the list must be a CylaVanPayConfig carrying a
			// CylaVanPayConfigWrapper, or these casts throw ClassCastException.
			CylaVanPayConfigWrapper ew 
				= (CylaVanPayConfigWrapper)config.getEntityWrapper();
			
			//解密
			ew.setMerchantIdDecode(EncodeUtil.getDecodedStr(config.getMerchantId(), salt));
			// Merchant id and sign key are always decoded, but the extra fields are decoded only
			// when they hold text; otherwise the wrapper's decoded field is left as it was.
			ew.setSignKeyDecode(EncodeUtil.getDecodedStr(config.getSignKey(), salt));
			
			if(StrUtil.hasText(config.getExInfo1())){
				ew.setExInfo1Decode(EncodeUtil.getDecodedStr(config.getExInfo1(), salt));
			}
			
			if(StrUtil.hasText(config.getExInfo2())){
				ew.setExInfo2Decode(EncodeUtil.getDecodedStr(config.getExInfo2(), salt));
			}
		}
	}//end protected <E extends IEntity> void postHandleEntity(List<E> entityList) 

	///////////////////////////////////
	@Override
	@LunaOpLog(type = LunaOpType.ADD_PAY_CONFIG)
	public LunaOpReturn addPayConfig(
		Long userId,
		Long loginUserId,
		int paySystem,
		String merchantId, 
		String signKey,
		String exInfo1,
		String exInfo2,
		Date time
		) {
		
		// Only a new config gets its creation time, owner and pay system set; doSaveConfig fills
		// just the credential fields.
		CylaVanPayConfig config = new CylaVanPayConfig();
		config.setCreatedDate(time);
		config.setUserId(userId);
		config.setPaySystemInt(paySystem);
		
		LunaOpReturn opRet =
			doSaveConfig(
				merchantId, 
				signKey, 
				exInfo1, 
				exInfo2, 
				config, 
				userId,
				loginUserId);
				
		return opRet;
	}
	
	/**
	 * Blank or null extra fields are skipped rather than cleared, so a modify with an empty
	 * exInfo1 keeps the encoded value the config already holds.
	 */
	private void setEncodeInfo(
		CylaVanPayConfig config, 
		String merchantId,
		String signKey,
		String exInfo1,
		String exInfo2
		) {
		String salt = WebEnv.SINGLETON.getConfig("key_safe_salt");
		
		config.setMerchantId(EncodeUtil.getEncodedStr(merchantId, salt));
		config.setSignKey(EncodeUtil.getEncodedStr(signKey, salt));
		
		if(StrUtil.hasText(exInfo1)) {
			config.setExInfo1(EncodeUtil.getEncodedStr(exInfo1, salt));
		}
		
		if(StrUtil.hasText(exInfo2)) {
			config.setExInfo2(EncodeUtil.getEncodedStr(exInfo2, salt));
		}
		
	}

	@Override
	@LunaOpLog(type = LunaOpType.MODIFY_PAY_CONFIG)
	public LunaOpReturn modifyConfig(
		Long payConfigId,
		String merchantId, 
		String signKey,
		String exInfo1,
		String exInfo2,
		Long userId
		) {
		
		// The loaded entity is changed in place and saved again, and userId also serves as the
		// operator reported in the result.
		CylaVanPayConfig config = this.getEntity(payConfigId);
		
		LunaOpReturn opRet =
			doSaveConfig(
				merchantId, 
				signKey, 
				exInfo1, 
				exInfo2, 
				config, 
				userId,
				userId);
		
		return opRet;
	}
	
	private LunaOpReturn doSaveConfig(
		String merchantId, 
		String signKey,
		String exInfo1,
		String exInfo2,
		CylaVanPayConfig config, 
		Long userId,
		Long loginUserId
		) {
		
		setEncodeInfo(
			config, 
			merchantId, 
			signKey, 
			exInfo1, 
			exInfo2);
		
		// Encoding runs first, so the saved entity holds only encoded credential values.
		this.saveEntityTX(config);
		
		// The id is read after the save, the message is empty, and loginUserId rather than userId
		// is reported as the operator.
		return new LunaOpReturn(
			LunaOpResult.SUCCEED,
			config.getCylaVanPayConfigId(),
			"",
			loginUserId
			);
	}

	@Override
	@LunaOpLog(type = LunaOpType.REMOVE_PAY_CONFIG)
	public LunaOpReturn removeConfig(
		Long payConfigId,
		Long userId
		) {
		
		this.removeEntityTX(payConfigId);
		
		return new LunaOpReturn(
				LunaOpResult.SUCCEED, 
				payConfigId, 
				"",
				userId
				);
	}


}//end public class CylaVanPayConfigLogic
