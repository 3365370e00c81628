/*
 * Service that writes operation-log rows and fills in their related data. log() resolves the user,
 * saves the row and then saves any trimmed note as a separate LunaOpLogNote linked by the row's
 * id. Each note is attached to its row through the entity wrappers. Loaded lists get their notes
 * in one batch query plus their user fields, while fillOpLogNote does the same for one entry.
 */
package luna.core.bizz.sys.oplog;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.runtime.RuntimeUserService;
import luna.core.bizz.sys.oplog.note.ILunaOpLogNoteLogic;
import luna.core.bizz.sys.oplog.note.LunaOpLogNote;
import luna.core.bizz.sys.oplog.note.LunaOpLogNoteCondition;
import luna.core.bizz.sys.oplog.note.LunaOpLogNoteWrapper;
import luna.core.logic.LogicAbstract;
import luna.core.logic.login.LunaLoginContext;
import luna.core.ui.LunaRequestEnv;
import luna.data.IEntity;
import luna.util.ArrayUtil;
import luna.util.DateUtil;
import luna.util.StrUtil;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpType;

import org.springframework.stereotype.Service;

/**
 * LunaOpLogData logic.
 * 
 */
@Service("iLunaOpLogDataLogic")
public class LunaOpLogDataLogic extends LogicAbstract<LunaOpLogData> 
	implements ILunaOpLogDataLogic
{

	/**
	 * Same as log, run in its own transaction (woven by TXAspect).
	 */
	@Override
	public LunaOpLogData logTX(Long userId, LunaOpType opType, LunaOpResult opResult, Long fkey, String note, HttpServletRequest request)
	{
		return log(userId, opType, opResult, fkey, note, request);
	}
	
	@Override
	public LunaOpLogData log(Long userId, LunaOpType opType, LunaOpResult opResult, Long fkey, String note, HttpServletRequest request)
	{
		LunaOpLogData opLogData = new LunaOpLogData();
		// An explicit user id wins over the login context.
		opLogData.setUserId(getLoginUserId(userId, request));
		opLogData.setOpType(opType);
		opLogData.setOpResult(opResult);
		opLogData.setFkey(fkey);

		// The row is saved before the note is built, because the note's lunaOpLogDataId is read
		// from this entity after saving.
		saveEntity(opLogData);
		
		if (StrUtil.hasText(note))
		{
			LunaOpLogNote opLogNote = new LunaOpLogNote();
			opLogNote.setLunaOpLogDataId(opLogData.getLunaOpLogDataId());
			// Only notes with text produce a note row, and surrounding whitespace is dropped
			// before storing.
			opLogNote.setNote(note.trim());
			
			ILunaOpLogNoteLogic opLogNoteLogic = getLogicFacade().getService(ILunaOpLogNoteLogic.class);
			opLogNoteLogic.saveEntity(opLogNote);
			
			makeWrapper(opLogData, opLogNote);
		}
		
		return opLogData;
	}
	
	/**
	 * Links both directions, so either wrapper can reach the other entity. Both wrappers are cast
	 * to their concrete types, which the entity constructors provide.
	 */
	protected void makeWrapper(LunaOpLogData opLogData, LunaOpLogNote opLogNote)
	{
		LunaOpLogDataWrapper wrapper = (LunaOpLogDataWrapper) opLogData.getEntityWrapper();
		wrapper.setLunaOpLogNote(opLogNote);
		LunaOpLogNoteWrapper noteWrapper = (LunaOpLogNoteWrapper) opLogNote.getEntityWrapper();
		noteWrapper.setLunaOpLogData(opLogData);
	}
	
	/**
	 * Returns the given id if present, otherwise the id of the user found in the request's login
	 * context, or null when no user is logged in.
	 */
	private Long getLoginUserId(Long userId, HttpServletRequest request)
	{
		if (userId != null)
		{
			return userId;
		} else
		{
			LunaRequestEnv requestEnv = new LunaRequestEnv(request);
			LunaUserBase user = (LunaUserBase) LunaLoginContext.getUserDetails(requestEnv);
			if (user != null)
				return user.getId();
			else
				return null;
		}
	}
	
	/**
	 * Handle the entities.
	 * Let user relative fields update from user cache.
	 */
	@Override
	protected <E extends IEntity> void postHandleEntity(List<E> entities)
	{
		// Empty or null lists return early, so no note query is issued with an empty id set.
		if (entities == null || entities.size() <= 0)
			return;
		
		List<LunaOpLogData> opLogDatas = ArrayUtil.toList(entities);
		
		// Indexes the rows by the _lunaOpLogDataId field, so each note found can be matched back
		// to its row.
		Map<Long, LunaOpLogData> opLogDataMap = ArrayUtil.toMap("_lunaOpLogDataId", opLogDatas);

		ILunaOpLogNoteLogic opLogNoteLogic = getLogicFacade().getService(ILunaOpLogNoteLogic.class);
		LunaOpLogNoteCondition cd = new LunaOpLogNoteCondition();
		// One query fetches the notes for all rows instead of one query per row. Rows without a
		// note keep an empty wrapper note.
		cd.inLunaOpLogDataIds(opLogDataMap.keySet());
		List<LunaOpLogNote> opLogNotes = opLogNoteLogic.getItems(cd);

		for (LunaOpLogNote opLogNote : opLogNotes)
		{
			LunaOpLogData opLogData = opLogDataMap.get(opLogNote.getLunaOpLogDataId());
			makeWrapper(opLogData, opLogNote);
		}
		
		ILunaUserLogicBase userLogic = RuntimeUserService.getRuntimeUserLogic();
		// User fields are filled for the whole list from the runtime user logic after the notes
		// are attached.
		userLogic.fillUsersRaw(entities);
	}

	@Override
	public void fillOpLogNote(LunaOpLogData opLogData)
	{
		// A null entry is ignored instead of throwing.
		if (opLogData == null)
			return;
		
		ILunaOpLogNoteLogic opLogNoteLogic = getLogicFacade().getService(ILunaOpLogNoteLogic.class);
		LunaOpLogNoteCondition cd = new LunaOpLogNoteCondition();
		cd.eqOpLogDataId(opLogData.getId());
		LunaOpLogNote opLogNote = opLogNoteLogic.getEntity(cd);
		
		if (opLogNote != null)
		{
			makeWrapper(opLogData, opLogNote);
		}
	}

	@Override
	public int getTodayNewLogCount(Date time) 
	{
		// Counts rows whose created date falls between the start and the end of the day containing
		// time.
		Date dayBegin = DateUtil.getDayBegin(time);
		Date dayEnd = DateUtil.getDayEnd(time);
		
		LunaOpLogDataCondition cd = new LunaOpLogDataCondition();
		cd.betweenCreatedDate(dayBegin, dayEnd);
		
		return getDataCount(cd);
	}
	
}
