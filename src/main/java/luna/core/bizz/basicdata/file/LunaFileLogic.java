/*
 * Stores, renames, lists and deletes user files, each kept both as a database entity and as a file
 * on disk. Uploads go from the typed save methods to saveFileTX, then to saveFileNoTran for the
 * permission and per-type count checks, then to saveFileNoLimitNoTran, which numbers the disk
 * name, has the creator write the file and saves the row. Renames and deletes load the entity, ask
 * the decision-maker bean whether the owner may change that file type, and reset the entity cache
 * afterwards. Refused operations return null or false and are passed to the annotated log methods.
 */
package luna.core.bizz.basicdata.file;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.core.LunaApp;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.LunaUserWrapperBase;
import luna.core.logic.LogicCacheAbstract;
import luna.data.EntityAbstract;
import luna.util.ArrayUtil;
import luna.util.IoUtil;
import luna.util.MiscUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

@Service("iLunaFileLogic")
public class LunaFileLogic extends LogicCacheAbstract<LunaFile> implements
		ILunaFileLogic
{

	/**
	 * The cache key comes from the entity class and the id; the parameter must be a Long or the
	 * cast throws ClassCastException.
	 */
	@Override
	public <P> String getCacheKey(P param0)
	{
		return EntityAbstract.getCacheKey(getEntityClass(), (Long) param0);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <C, P> C rebuildCache(P param0)
	{
		// Rebuilds the cached value by loading the entity for the given Long id.
		return (C) getEntity((Long) param0);
	}

	/**
	 * Debug and error messages about uploads go to the logger named lunafileupload.
	 */
	private final Log						_logger	= LogFactory
														.getLog("lunafileupload");
	private ICanModifyFileDecisionMaker		_canModifyFileDecisionMaker;

	@Override
	public ICanModifyFileDecisionMaker getCanModifyFileDecisionMaker()
	{
		// While the field is null, the bean is looked up anew on every call and the result is not
		// stored. Its name comes from config key file_modify_decision_maker, defaulting to a name
		// MiscUtil builds from the interface.
		if (_canModifyFileDecisionMaker == null)
		{
			String beanName = WebEnv.SINGLETON.getConfig(
					"file_modify_decision_maker",
					MiscUtil.getBeanNameFirstCharLowcase(ICanModifyFileDecisionMaker.class));
			return (ICanModifyFileDecisionMaker) LunaApp.SINGLETON.getSpringContext().getBean(
					beanName);
		} else
		{
			return _canModifyFileDecisionMaker;
		}
	}

	@Override
	public void fillUserImages(List<LunaUserBase> users, String idField)
	{
		// An empty list returns at once; otherwise one query loads the IMAGE_USER files for every
		// user in the list.
		if (users.size() > 0)
		{
			// Users are keyed by the value of the field named idField, which must hold the same id
			// that files carry as userId.
			Map<Long, LunaUserBase> userMap = ArrayUtil.toMap(idField, users);
			LunaFileCondition cd = new LunaFileCondition();
			cd.eqFileType(LunaFileType.IMAGE_USER);
			cd.inUserId(ArrayUtil.toList(userMap.keySet()));
			List<LunaFile> files = getItems(cd);
			// Each file's owner is in the map because the query filtered on those ids. Users with
			// no file are left unchanged, and a user with several images ends up with the last one
			// returned.
			for (LunaFile lunaFile : files)
			{
				LunaUserBase user = userMap.get(lunaFile.getUserId());
				LunaUserWrapperBase wrpper = (LunaUserWrapperBase) user.getEntityWrapper();
				wrpper.setImage(lunaFile);
			}
		}
	}

	@Override
	public int getFileCount(Long userId, LunaFileType fileType)
	{
		LunaFileCondition cd = new LunaFileCondition();
		cd.eqFileType(fileType);
		cd.eqUserId(userId);
		return getDataCount(cd);
	}

	@Override
	public void modifyNameTX(Long lunaFileId, String name)
	{
		LunaFile file = getEntity(lunaFileId);
		// An unknown id is ignored silently.
		if (file != null)
		{
			if (getCanModifyFileDecisionMaker().isCanModifyFile(file.getUserId(),
					file.getFileType()))
			{
				// Names over 20 characters are cut to 20. A blank name falls back to the storage
				// name.
				file.setName(getWrappedName(name, file.getIoName()));
				saveEntity(file);
				// The cache entry is reset after saving so later cached reads pick up the new
				// name.
				resetCache(file.getId());
			} else
			{
				// A denied rename changes nothing and is only recorded through logFileModify.
				logFileModify(new LunaOpReturn(
						LunaOpResult.FAIL, lunaFileId,
						"fileType="	+ file.getFileType().getCaption()	+ ", 非法尝试修改图片名字",
						file.getUserId()));
			}
		}
	}

	@Override
	public boolean removeTX(Long lunaFileId)
	{
		// The file is looked up through the cache, so a missing id returns false.
		LunaFile file = (LunaFile) getValueFromCache(lunaFileId);
		if (file != null)
		{
			if (getCanModifyFileDecisionMaker().isCanModifyFile(file.getUserId(),
					file.getFileType()))
			{
				// Permission is checked here, so the delegate can skip it.
				return removeNoLimitNoTran(file.getLunaFileId());
			} else
			{
				logFileRemove(new LunaOpReturn(
						LunaOpResult.FAIL, lunaFileId,
						"fileType="	+ file.getFileType().getCaption()	+ ", 非法尝试删除图片",
						file.getUserId()));
				return false;
			}
		} else
		{
			return false;
		}
	}

	@Override
	public boolean removeNoLimitNoTran(Long lunaFileId)
	{
		// No permission check is made here.
		LunaFile file = getEntity(lunaFileId);
		if (file != null)
		{
			LunaFileWrapper wrapper = (LunaFileWrapper) file.getEntityWrapper();
			// The disk path is read from the wrapper before the row goes; then the disk file, the
			// row and the cache entry are removed in that order.
			String filePath = wrapper.getFilePath();
			IoUtil.rm(filePath);
			removeEntity(lunaFileId);
			resetCache(file.getId());
			return true;
		} else
		{
			return false;
		}
	}

	@Override
	public boolean removeTX(List<Long> lunaFileIds)
	{
		// Ids that cannot be found are skipped. The first denied file returns false with nothing
		// deleted from disk, cache or database.
		List<LunaFile> files = new ArrayList<LunaFile>();
		for (Long fileId : lunaFileIds)
		{
			LunaFile file = (LunaFile) getValueFromCache(fileId);
			if (file == null)
			{
				continue;
			}
			if (getCanModifyFileDecisionMaker().isCanModifyFile(file.getUserId(),
					file.getFileType()))
			{
				files.add(file);
			} else
			{
				logFileRemove(new LunaOpReturn(
						LunaOpResult.FAIL, fileId,
						"fileType="	+ file.getFileType().getCaption()	+ ", 非法尝试删除图片",
						file.getUserId()));
				return false;
			}
		}
		// Disk files are removed and cache entries reset only after every found file has passed
		// the check.
		for (LunaFile file : files)
		{
			LunaFileWrapper wrapper = (LunaFileWrapper) file.getEntityWrapper();
			String filePath = wrapper.getFilePath();
			IoUtil.rm(filePath);
			resetCache(file.getId());
		}
		// A single delete covers all the given ids, including any skipped as not found.
		LunaFileCondition cd = new LunaFileCondition();
		cd.inId(lunaFileIds);
		removeEntity(cd);
		return true;
	}

	/**
	 * 获取图片名
	 * 
	 * @param lunaFileCreator
	 * @param userId
	 */
	private String getIoName(ILunaFileCreator lunaFileCreator, Long userId)
	{
		// Returns null when the source is missing or its postfix is not a known image postfix;
		// both cases only log at debug level.
		if (lunaFileCreator.isSrcExisted())
		{
			String filePostfix = lunaFileCreator.getFilePostfix();
			LunaFilePostfix postfix = LunaFilePostfix.UNDEFINED.getPostfix(filePostfix);
			if (postfix != null)
			{
				// The next number comes from the user's file picked by the maxId condition, across
				// all file types. For example, a latest stored name of 7.png and a .jpg upload
				// give 8.jpg.
				LunaFileCondition cd = new LunaFileCondition();
				cd.eqUserId(userId);
				cd.maxId();
				LunaFile maxNameFile = getEntity(cd);
				int nameIndex = getIoNameIndex(maxNameFile);
				return nameIndex + postfix.getCaption();
			} else
			{
				if (_logger.isDebugEnabled())
				{
					_logger.debug("上传文件时，目标文件后缀名有错，filePostfix="	+ filePostfix);
				}
			}
		} else
		{
			if (_logger.isDebugEnabled())
			{
				_logger.debug("上传文件时，目标文件不存在");
			}
		}
		return null;
	}

	/**
	 * 由最新文件的存储名（序号+后缀）得出下一个序号
	 */
	private int getIoNameIndex(LunaFile maxNameFile)
	{
		// A user with no files starts at 1.
		if (maxNameFile == null)
		{
			return 1;
		}
		String ioName = maxNameFile.getIoName();
		String filePostfix = IoUtil.getFilePostfix(ioName);
		// What is left after removing the postfix is parsed as an int, so a stored name whose
		// remainder is not a number throws NumberFormatException.
		String index = ioName.replace(filePostfix, "");
		return Integer.valueOf(index) + 1;
	}

	/**
	 * 获取文件上传上限
	 */
	private int getFileTypeLimit(Long userId, LunaFileType fileType)
	{
		// User images are capped at 2, and the other three listed types read their cap from
		// config. Any other type gets 0, which blocks every upload of it.
		if (fileType == LunaFileType.IMAGE_USER)
		{
			return 2;
		} else if (fileType == LunaFileType.IMAGE_COMMON)
		{
			return WebEnv.SINGLETON.getConfig("file_limit_common", Integer.class);
		} else if (fileType == LunaFileType.STUFF)
		{
			return WebEnv.SINGLETON.getConfig("file_limit_stuff", Integer.class);
		} else if (fileType == LunaFileType.CERTIFICATE)
		{
			return WebEnv.SINGLETON.getConfig("file_limit_certificate", Integer.class);
		} else
		{
			return 0;
		}
	}

	private boolean checkFileCountLimit(Long userId, LunaFileType fileType)
	{
		int limit = this.getFileTypeLimit(userId, fileType);
		int count = getFileCount(userId, fileType);
		// Only a count strictly below the limit passes: with a limit of 2, a user already holding
		// 2 files is refused.
		if (count < limit)
		{
			return true;
		} else
		{
			return false;
		}
	}

	@Override
	public LunaFile saveFileNoTran(LunaFileType fileType, Long userId,
			ILunaFileCreator lunaFileCreator, String name, Date time)
	{
		// Checks run in order, permission first and then the count limit. Each refusal is logged
		// as an upload failure and returns null with nothing written.
		if (!getCanModifyFileDecisionMaker().isCanModifyFile(userId, fileType))
		{
			String msg = ("fileType="	+ fileType.getCaption()	+ ", 非法尝试上传图片");
			logFileUpload(new LunaOpReturn(LunaOpResult.FAIL, null, msg, userId));
			if (_logger.isDebugEnabled())
			{
				_logger.debug(msg);
			}
			return null;
		}
		if (!checkFileCountLimit(userId, fileType))
		{
			String msg = ("fileType="	+ fileType.getCaption()	+ ", 已达到上传上限");
			logFileUpload(new LunaOpReturn(LunaOpResult.FAIL, null, msg, userId));
			if (_logger.isDebugEnabled())
			{
				_logger.debug(msg);
			}
			return null;
		}
		return saveFileNoLimitNoTran(fileType, userId, lunaFileCreator, name, time);
	}

	@Override
	public LunaFile saveFileNoLimitNoTran(LunaFileType fileType, Long userId,
			ILunaFileCreator lunaFileCreator, String name, Date time)
	{
		// A null or empty ioName means no file is written and null is returned.
		String ioName = getIoName(lunaFileCreator, userId);
		if (StrUtil.hasText(ioName))
		{
			LunaFile file = new LunaFile();
			file.setFileType(fileType);
			// The flag named by the type's file state is set true on the new entity.
			file.setBool(fileType.getFileState(), true);
			file.setCreatedDate(time);
			file.setUserId(userId);
			file.setName(getWrappedName(name, ioName));
			file.setIoName(ioName);
			// The wrapper's file path is read after the entity fields are set and is handed to the
			// creator as its destination.
			LunaFileWrapper wrapper = (LunaFileWrapper) file.getEntityWrapper();
			lunaFileCreator.setDistFile(wrapper.getFilePath());
			// If the creator fails, no row is saved and null is returned.
			if (lunaFileCreator.create())
			{
				if (file.getFileType() == LunaFileType.IMAGE_USER)
				{
					// The old user image is removed, disk file included, before the new row is
					// saved, so the query there cannot match the new file.
					removeOldUserImage(userId);
				}
				saveEntity(file);
				return file;
			}
		} else
		{
			_logger.error("文件保存不成功，getIoName()返回空，userId="	+ userId);
		}
		return null;
	}

	private void removeOldUserImage(Long userId)
	{
		LunaFileCondition cd = new LunaFileCondition();
		cd.eqUserId(userId);
		cd.eqFileType(LunaFileType.IMAGE_USER);
		// Only the single entity that getEntity returns for this condition is removed, and no
		// permission check is made.
		LunaFile imageUser = getEntity(cd);
		if (imageUser != null)
		{
			removeNoLimitNoTran(imageUser.getLunaFileId());
		}
	}

	@Override
	public LunaFile saveFileTX(LunaFileType fileType, Long userId,
			ILunaFileCreator lunaFileCreator, String name, Date time)
	{
		return saveFileNoTran(fileType, userId, lunaFileCreator, name, time);
	}

	@LunaOpLog(type = LunaOpType.UPLOAD_FILE)
	private LunaOpReturn logFileUpload(LunaOpReturn opReturn)
	{
		return opReturn;
	}

	@LunaOpLog(type = LunaOpType.REMOVE_FILE)
	private LunaOpReturn logFileRemove(LunaOpReturn opReturn)
	{
		return opReturn;
	}

	@LunaOpLog(type = LunaOpType.MODIFY_FILE)
	private LunaOpReturn logFileModify(LunaOpReturn opReturn)
	{
		return opReturn;
	}

	private String getWrappedName(String name, String ioName)
	{
		// Null or blank names fall back to ioName, and a 25-character name keeps only its first 20
		// characters.
		if (!StrUtil.hasText(name))
		{
			return ioName;
		} else
		{
			if (name.length() > 20)
			{
				return name.substring(0, 20);
			}
			return name;
		}
	}

	@Override
	public LunaFile saveImageCommon(Long userId, ILunaFileCreator lunaFileCreator, String name,
			Date time)
	{
		return saveFileTX(LunaFileType.IMAGE_COMMON, userId, lunaFileCreator, name, time);
	}

	@Override
	public LunaFile saveImageUser(Long userId, ILunaFileCreator lunaFileCreator, Date time)
	{
		// User images and certificates take no name, so their stored name becomes the disk name.
		return saveFileTX(LunaFileType.IMAGE_USER, userId, lunaFileCreator, null, time);
	}

	@Override
	public LunaFile saveStuff(Long userId, ILunaFileCreator lunaFileCreator, String name, Date time)
	{
		return saveFileTX(LunaFileType.STUFF, userId, lunaFileCreator, name, time);
	}

	@Override
	public LunaFile saveCertificate(Long userId, ILunaFileCreator lunaFileCreator, Date time)
	{
		return saveFileTX(LunaFileType.CERTIFICATE, userId, lunaFileCreator, null, time);
	}
}
