/*
 * Prototype-scoped Spring controller behind the plate pages, so each bean instance keeps its own
 * cached entity and lists. getPelveVioPlate builds the form entity once. A new plate gets the
 * login user and the current time, and session-held parameters are applied to it and then cleared.
 * addPelveVioPlate validates the fields, saves, resets the cache and logs the action. removePlate
 * refuses to delete a plate that still has threads. The remaining getters read the plate id from
 * the "pid" request parameter or return lists memoized on the instance.
 */
package pelvevio.plate;

import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.file.ILunaFileLogic;
import luna.core.bizz.basicdata.file.LunaFile;
import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.runtime.RuntimeUserService;
import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;
import luna.util.StrUtil;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import pelvevio.common.WebBeanSnsUserSupport;
import pelvevio.moderators.IPelveVioModeratorsLogic;
import pelvevio.thread.IPelveVioThreadLogic;
import pelvevio.thread.PelveVioThread;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("pelveVioPlateBean")
public class PelveVioPlateBean
	extends
	WebBeanSnsUserSupport<PelveVioPlate,
		IPelveVioPlateLogic,
		PelveVioPlateCondition,LunaUserBase,
		ILunaUserLogicBase<LunaUserBase>> {
	/**
	 * Request parameter carrying the plate id, read by removePlate and the request-based getters
	 * below.
	 */
	public static final String CAFF_SNS_PLATE_ID="pid";
	public static final String PLATE_NAME="plateName";
	/**
	 * Notify keys set for the view; at most one error key is set per add, because validation stops
	 * at the first failure.
	 */
	public static final String NOTIFY_ADD_SNS_PLATE_OK="addSnsPlateOK";
	public static final String NOTIFY_REMOVE_SNS_PLATE_OK="removeSnsPlateOK";
	public static final String NOTIFY_REMOVE_SNS_PLATE_ERROR="removeSnsPlateError";
	public static final String PARAM_SNS_PLATE_NOTE="paramSnsPlateNote";
	public static final String NOTIFY_ACCOUNT_DESCRIPTIONS_ERROR="descriptionsError";
	public static final String NOTIFY_PLATE_STATE_ERROR="plateStateError";
	public static final String NOTIFY_ACCOUNT_PLATENAME_ERROR="plateNameError";
	public static final String NOTIFY_USER_FILEID_ERROR="userFileIdError";
	/**
	 * Each field is filled on first use and then reused for the rest of this bean instance.
	 */
	private PelveVioPlate _pelveVioPlate;
	private LunaPage<PelveVioPlate> _plates;
	private List<PelveVioPlate> _pelveVioPlates;
	private List<PelveVioPlate> _moderatorSnsPlates ;
	private List<PelveVioPlateSate> _plateSates;
	private LunaFile _lunaFile;

	/**
	 * Built once in a fixed order, UNDEFINED first.
	 */
	public List<PelveVioPlateSate> getPlateSates(){
		if(_plateSates==null){
			_plateSates=
				ArrayUtil.toList(
					new PelveVioPlateSate[]{
						PelveVioPlateSate.UNDEFINED,
						PelveVioPlateSate.ALL_OPEN,
						PelveVioPlateSate.HALF_OPEN,
						PelveVioPlateSate.CLOSED,
						PelveVioPlateSate.VIP_OPEN});
		}
		return _plateSates;
	}

	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return null;
	}

	@Override
	public ILunaUserLogicBase<LunaUserBase> getUserLogic() {
		return RuntimeUserService.getRuntimeUserLogic();
	}

	public PelveVioPlateBean(){
	}

	public PelveVioPlate getPelveVioPlate(){
		if(_pelveVioPlate==null){
			_pelveVioPlate=getEntity();
			// A plate without an id is treated as new: it gets the login user as owner and the
			// current time as both created and last-update date. Existing plates keep their
			// values.
			if(_pelveVioPlate!=null&&_pelveVioPlate.getId()==null){
				_pelveVioPlate.setUserId(getLoginUser().getId());
				_pelveVioPlate.setCreatedDate(getCurrentTime());
				_pelveVioPlate.setLastUpdate(getCurrentTime());
			}
			if(_pelveVioPlate!=null){
				// Session parameters are merged in and then cleared, and this happens only once,
				// because the result is cached in _pelveVioPlate.
				Map<String, Object> params = getParams();
				refreshSession2Params(params);
				refreshSessionParams2Entity(_pelveVioPlate);
				clearSessionParams(params);
			}
		}
		return _pelveVioPlate;
	}

	public String addPelveVioPlate(){
		// Applies the session parameters again before validation, so the checks see the latest
		// submitted values.
		refreshSessionParams2Entity(getPelveVioPlate());
		// When a check fails it has already set its error notify, and the method still redirects
		// without saving.
		if(checkPlateParams()){
			doAddPelveVioPlate();
			setNotify(NOTIFY_ADD_SNS_PLATE_OK);
		}
		return redirect();
	}

	@LunaOpLog(type=LunaOpType.EDIT_SNSPLATE)
	protected LunaOpReturn doAddPelveVioPlate(){
		// Builds the log data after the save, from the same cached entity.
		doSaveSnsPlateTX();
		return getSnsPlateOpLogData(getPelveVioPlate());
	}

	private LunaOpReturn getSnsPlateOpLogData(PelveVioPlate pelveVioPlate){
		return new LunaOpReturn(
			LunaOpResult.SUCCEED,
			pelveVioPlate.getId(),
			String.format("%s",pelveVioPlate.getPlateName()),getLoginUser().getId());
	}

	protected void doSaveSnsPlateTX(){
		getLogicService().saveEntity(getPelveVioPlate());
		// The cache reset uses the entity's id, so it must run after saveEntity.
		getLogicService().resetCache(getPelveVioPlate().getId());
	}

	public LunaPage<PelveVioPlate> getPlates(){
		if(_plates==null){
			// Paging comes from the request; with no other filters every plate is queried, newest
			// first, and the page is served from the cache.
			PelveVioPlateCondition cd = (PelveVioPlateCondition) getPagingCondition(new PelveVioPlateCondition());
			cd.queryAllDataWhenNoCondtion();
			cd.orderByDescCreatedDate();
			_plates=getLogicService().getPageFromCache(cd);
		}
		return _plates;
	}

	public List<PelveVioPlate> getPelveVioPlates(){
		if(_pelveVioPlates==null){
			_pelveVioPlates = getLogicService().getSnsPlates();
		}
		return _pelveVioPlates;
	}

	public String removePlate(){
		Long id = getParamLong(CAFF_SNS_PLATE_ID);
		IPelveVioThreadLogic snsThreadLogic = getLogicFacade().getService(IPelveVioThreadLogic.class);
		//判断该板块下是否存在主题，若存在则不允许删除
		List<PelveVioThread> list = snsThreadLogic.getSnsThreads(id);
		// Any thread in the plate blocks the delete: the error notify is set and the method
		// returns before any lookup or removal.
		if(list.size() > 0){
			setNotify(NOTIFY_REMOVE_SNS_PLATE_ERROR);
			return redirect();
		}
		PelveVioPlate pelveVioPlate = getLogicService().getEntity(id);
		// An id with no matching plate removes nothing, yet the success notify is still set below.
		if(pelveVioPlate!=null){
			doRemovePlate(pelveVioPlate);
		}
		setNotify(NOTIFY_REMOVE_SNS_PLATE_OK);
		return redirect();
	}

	@LunaOpLog(type=LunaOpType.REMOVE_SNSPLATE)
	protected LunaOpReturn doRemovePlate(PelveVioPlate pelveVioPlate){
		getLogicService().removeEntityTX(pelveVioPlate.getId());
		return getSnsPlateOpLogData(pelveVioPlate);
	}

	protected boolean checkPlateParams(){
		// Checks run with && in the order file id, name, state, descriptions. For example, a bad
		// file id and an empty name report only the file-id error.
		if(checkUserFileId(getPelveVioPlate().getUserFileId())
			&& checkPlateName(getPelveVioPlate().getPlateName())
			&& checkPlateSate(getPelveVioPlate().getPlateState())
			&& checkDescriptions(getPelveVioPlate().getDescriptions())) {
			return true;
		}
		return false;
	}

	private boolean checkUserFileId(Long userFileId){
		if(userFileId<=0){
			setNotify(NOTIFY_USER_FILEID_ERROR);
			return false;
		}
		return true;
	}

	private boolean checkDescriptions(String descriptions){
		// The description must have text and, once trimmed, be at most 200 characters, matching
		// the column length. A 201-character trimmed text fails.
		if(!StrUtil.hasText(descriptions)||descriptions.trim().length()>200){
			setNotify(NOTIFY_ACCOUNT_DESCRIPTIONS_ERROR);
			return false;
		}
		return true;
	}

	private boolean checkPlateSate(int plateState){
		// Accepts only codes that map to a PelveVioPlateSate constant.
		if(!PelveVioPlateSate.UNDEFINED.isHasMatchingEnum(plateState)){
			setNotify(NOTIFY_PLATE_STATE_ERROR);
			return false;
		}

		return true;
	}

	private boolean checkPlateName(String plateName){
		// Same rule as descriptions with a limit of 100, matching the plateName column length.
		if(!StrUtil.hasText(plateName)||plateName.trim().length()>100){
			setNotify(NOTIFY_ACCOUNT_PLATENAME_ERROR);
			return false;
		}
		return true;
	}

	public LunaFile getLunaFile(){
		// Reads the field directly rather than through getPelveVioPlate, so the entity must
		// already be loaded on this instance.
		Long id = _pelveVioPlate.getUserFileId();
		if(id<=0){
			// With no file id set, the lookup is skipped and the _lunaFile field is returned as it
			// stands.
			return _lunaFile;
		}
		ILunaFileLogic fileLogic =
			getLogicFacade().getService(ILunaFileLogic.class);
		return fileLogic.getEntity(id);
	}

	public List<PelveVioPlate> getModeratorSnsPlates(){
		if(_moderatorSnsPlates==null){
			_moderatorSnsPlates = getLogicService().getModeratorSnsPlates();
		}
		return _moderatorSnsPlates;
	}

	/**
	 * Without pid it returns false. An UNDEFINED plate gives true, and a HALF_OPEN plate gives
	 * true only when the login user is a moderator of that plate. Every other state gives true.
	 */
	public boolean isModeratorsSate(){
		Long id = getRequestEnv().getParamLong(CAFF_SNS_PLATE_ID);
		if(id==null){
			return false;
		}
		int sate= getEntity(id).getPelveVioPlateSate().getValue();
		if(sate==PelveVioPlateSate.UNDEFINED.getValue()){
			return true;
		}else if(sate==PelveVioPlateSate.HALF_OPEN.getValue()){
			IPelveVioModeratorsLogic logic =
				getLogicFacade().getService(IPelveVioModeratorsLogic.class);
			if(logic.isHasModerators(getLoginUser().getId(),id)){
				return true;
			}else{
				return false;
			}
		}
		return true;
	}

	public String getPlateName(){
		Long id = getRequestEnv().getParamLong(CAFF_SNS_PLATE_ID);
		// Only a positive id triggers a lookup; otherwise an empty name is returned.
		if(id>0L){
			return getEntity(id).getPlateName();
		}else{
			return "";
		}
	}

	public PelveVioPlate getPlate(){
		Long id = getRequestEnv().getParamLong(CAFF_SNS_PLATE_ID);
		if(id>0L){
			// Goes through the service's getPlate, not the bean's getEntity as the neighbouring
			// getters do.
			return getLogicService().getPlate(id);
		}else{
			return null;
		}
	}

	public boolean isPlateAdmin(){
		// An anonymous visitor is never a plate admin.
		if(getLoginUser() != null){
			return getLogicService().isPlateAdmin(getLoginUser());
		}
		return false;
	}

	public int getPlateSate(){
		Long id = getRequestEnv().getParamLong(CAFF_SNS_PLATE_ID);
		if(id>0L){
			return getEntity(id).getPlateState();
		}
		// 0 is returned when pid is not positive.
		return 0;
	}

}
