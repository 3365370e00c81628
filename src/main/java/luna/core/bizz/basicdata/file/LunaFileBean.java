/*
 * Prototype-scoped controller that lists and deletes files owned by the logged-in user. The three
 * list getters each query the file logic once per bean instance for one file type and cache the
 * result, and the count getters reuse those lists. removeFiles parses id tokens from a request
 * parameter and keeps only the ids the login user owns. It deletes those in one transaction, sets
 * a notify key for the outcome and redirects.
 */
package luna.core.bizz.basicdata.file;

import java.util.ArrayList;
import java.util.List;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.WebBeanUserSupport;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.runtime.RuntimeUserService;
import luna.util.StrUtil;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller(value = "lunaFileBean")
public class LunaFileBean extends WebBeanUserSupport<LunaFile, ILunaFileLogic, LunaFileCondition, LunaUserBase, ILunaUserLogicBase<LunaUserBase>> {

	public static final String PARAM_FILE_IDS_REMOVING = "fileIdsRemoving";
	public static final String NOTIFY_NO_FILES_REMOVING = "noFilesRemoving";
	public static final String NOTIFY_FILES_REOMVED = "filesRemoved";

	@Override
	public Class<LunaFile> getEntityClass() {
		return LunaFile.class;
	}

	@Override
	public Class<ILunaFileLogic> getLogicServiceClass() {
		return ILunaFileLogic.class;
	}

	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return null;
	}

	/**
	 * Null means not yet queried; an empty list means queried with no results, so there is no
	 * second query.
	 */
	private List<LunaFile> _imagesCommon;

	private List<LunaFile> _imagesStuff;

	private List<LunaFile> _imagesCertificate;

	@Override
	public ILunaUserLogicBase<LunaUserBase> getUserLogic() {
		return RuntimeUserService.getRuntimeUserLogic();
	}

	/**
	 * @return imageCommonList.
	 */
	public List<LunaFile> getImagesCommon() {
		// lazy
		if (_imagesCommon == null) {
			_imagesCommon = this.getFiles(LunaFileType.IMAGE_COMMON);
		}
		return _imagesCommon;
	}

	public int getImagesCommonCount() {
		// Calling the count triggers the lazy load, so it and the list always come from the same
		// single query.
		return this.getImagesCommon().size();
	}

	/**
	 * @return imageStuffList.
	 */
	public List<LunaFile> getImagesStuff() {
		// lazy
		if (_imagesStuff == null) {
			_imagesStuff = this.getFiles(LunaFileType.STUFF);
		}
		return _imagesStuff;
	}

	public int getImagesStuffCount() {
		return this.getImagesStuff().size();
	}

	/**
	 * @return imagesCertificate
	 */
	public List<LunaFile> getImagesCertificate() {
		// lazy
		if (_imagesCertificate == null) {
			_imagesCertificate = this.getFiles(LunaFileType.CERTIFICATE);
		}
		return _imagesCertificate;
	}

	public int getImagesCertificateCount() {
		return this.getImagesCertificate().size();
	}

	/**
	 * Filters by the login user's id and the given type, so the list never includes other users'
	 * files.
	 */
	private List<LunaFile> getFiles(LunaFileType fileType) {
		LunaFileCondition cd = new LunaFileCondition();
		cd.eqUserId(this.getLoginUser().getId());
		cd.eqFileType(fileType);

		return this.getLogicService().getItems(cd);
	}

	/**
	 * Remove the files whose ids are given in the request parameter.
	 */
	public String removeFiles() {
		String tokenStr = this.getParam(PARAM_FILE_IDS_REMOVING);
		// Parses the parameter's tokens into Long ids; an empty list skips all removal work.
		List<Long> fileIds = StrUtil.getTokens(tokenStr, Long.class);

		// default.
		this.setNotify(NOTIFY_NO_FILES_REMOVING);

		// remove the files of the login user in TX.
		if (fileIds.size() > 0) {
			ILunaFileLogic lunaFileLogic = this.getLogicService();
			// Drops ids the user does not own; for a request naming 5 and 7 where only 5 is the
			// user's, only 5 is removed.
			List<Long> ownFileIds = this.getOwnFileIds(lunaFileLogic, fileIds);
			if (ownFileIds.size() > 0) {
				boolean result = lunaFileLogic.removeTX(ownFileIds);
				// A false result leaves the default notify in place.
				if (result) {
					this.setNotify(NOTIFY_FILES_REOMVED);
				}
			}
		}

		// Redirects whatever the outcome; the notify key carries the result.
		return this.redirect();
	}

	/**
	 * Queries with both the user-id and id-in filters and collects the ids of the rows returned,
	 * so the result holds only ids from the input that belong to the login user.
	 */
	private List<Long> getOwnFileIds(ILunaFileLogic lunaFileLogic, List<Long> fileIds) {
		LunaFileCondition cd = new LunaFileCondition();
		cd.eqUserId(this.getLoginUser().getId());
		cd.inId(fileIds);

		List<Long> ownFileIds = new ArrayList<Long>();
		for (LunaFile file : lunaFileLogic.getItems(cd)) {
			ownFileIds.add(file.getLunaFileId());
		}
		return ownFileIds;
	}

}
