/*
 * Web controller for banner administration: it lists banners by type, validates and saves a
 * submitted banner, deletes one, and moves one up or down a slot. Each action delegates to
 * IPelveVioBannerLogic, sets a notify key and returns redirect(). The edited banner is fetched
 * once from getEntity(), merged with session parameters and cached in a field, so later getters on
 * the same instance see that same object. List getters are cached per instance too.
 */
package pelvevio.banner;

import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.file.ILunaFileLogic;
import luna.core.bizz.basicdata.file.LunaFile;
import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.runtime.RuntimeUserService;
import luna.util.StrUtil;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import pelvevio.common.WebBeanSnsUserSupport;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope gives each lookup a new bean, so the cached fields below hold only one request's
 * data.
 */
@Scope("prototype")
@Controller("pelveVioBannerBean")
public class PelveVioBannerBean
		extends
		WebBeanSnsUserSupport<PelveVioBanner, IPelveVioBannerLogic, PelveVioBannerCondition, LunaUserBase, ILunaUserLogicBase<LunaUserBase>> {

	/**
	 * Request parameter name that carries the banner id for delete, up and down.
	 */
	public static final String CAFF_SNSBANNER_ID = "bid";
	/**
	 * 添加,编辑广告信息成功
	 */
	public static final String ADD_BANNER_OK = "edit_banner_ok";
	/**
	 * userfileId,error
	 */
	public static final String USER_FILEID_ERROR = "userFileIdError";
	/**
	 * 工告地址,error
	 */
	public static final String BANNER_ADDREES_ERROR = "bannerAddressError";
	/**
	 * 广告名称,error
	 */
	public static final String BANNER_NAME_ERROR = "bannerNameError";
	/**
	 * 删除成功
	 */
	public static final String DELETE_BANNER_OK = "deleteBannerOk";
	/**
	 * 上移广告成功
	 */
	public static final String UP_BANNER_OK = "upBannerOk";
	/**
	 * 下移广告成功
	 */
	public static final String DOWN_BANNER_OK = "downBannerOk";
	/**
	 * 下移广告失败
	 */
	public static final String DOWN_BANNER_ERROR = "down_banner_error";

	// WEB,APP
	public static final String TYPE = "t";

	/**
	 * Cached by getPelveVioBanner(); getLunaFile() and the save path read this same instance.
	 */
	private PelveVioBanner _pelveVioBanner;

	private List<PelveVioBanner> _snsBanners;

	private List<PelveVioBanner> _appBanners;

	private List<PelveVioBanner> _webBanners;

	/**
	 * The type comes from request parameter "t" on the first call only; later calls return the
	 * cached list even if the parameter changes.
	 */
	public List<PelveVioBanner> getSnsBanners() {
		if (_snsBanners == null) {
			int type = getRequestEnv().getParamInt(TYPE);
			_snsBanners = getLogicService().getSnsBanners(type);
		}
		return _snsBanners;
	}

	public List<PelveVioBanner> getAppBanners() {
		if (_appBanners == null) {
			_appBanners = getLogicService().getSnsBanners(
					PelveVioBannerType.APP.getValue());
		}
		return _appBanners;
	}

	public List<PelveVioBanner> getWebBanners() {
		if (_webBanners == null) {
			_webBanners = getLogicService().getSnsBanners(
					PelveVioBannerType.WEB.getValue());
		}
		return _webBanners;
	}

	@Override
	public ILunaUserLogicBase<LunaUserBase> getUserLogic() {
		return RuntimeUserService.getRuntimeUserLogic();
	}


	/**
	 * Loads the entity once, stamps an existing banner's createdDate with the current time, then
	 * copies session parameters into it and clears them so a later page refresh does not reapply
	 * them.
	 */
	public PelveVioBanner getPelveVioBanner() {
		if (_pelveVioBanner == null) {
			this._pelveVioBanner = getEntity();
			if (this._pelveVioBanner != null
					&& this._pelveVioBanner.getId() != null) {
				this._pelveVioBanner.setCreatedDate(getCurrentTime());
			}
			if (this._pelveVioBanner != null) {
				// 刷新页面
				Map<String, Object> params = getParams();
				refreshSession2Params(params);
				// 刷新页面
				refreshSessionParams2Entity(this._pelveVioBanner);
				clearSessionParams(params);
			}
		}

		return this._pelveVioBanner;
	}

	private LunaFile _lunaFile;

	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return null;
	}

	/**
	 * This relies on getPelveVioBanner() having been called first. Ids <= 0 mean no image, so no
	 * lookup is made.
	 */
	public LunaFile getLunaFile() {
		Long id = this._pelveVioBanner.getUserFileId();
		if (id <= 0) {
			return this._lunaFile;
		}

		// Looks up the banner's image through the file service on every call; the result is not
		// cached.
		ILunaFileLogic fileLogic = getLogicFacade().getService(
				ILunaFileLogic.class);
		return fileLogic.getEntity(this._pelveVioBanner.getUserFileId());
	}

	/**
	 * Nothing is saved and no success notify is set when validation fails, but the method still
	 * redirects; the failing check has already set its own notify key.
	 */
	public String addSnsBanner() {
		if (checkBannerParams()) {
			doAddSnsBanner();
			setNotify(ADD_BANNER_OK);
		}
		return redirect();
	}

	@LunaOpLog(type = LunaOpType.EDIT_BANNER)
	protected LunaOpReturn doAddSnsBanner() {
		doSaveSnsBannerTX();
		return getSnsBannerOpLogData(getPelveVioBanner());
	}

	/**
	 * The message is "[name]caption"; for example a WEB banner named "Spring" is logged as
	 * "[Spring]WEB", together with the login user's id.
	 */
	private LunaOpReturn getSnsBannerOpLogData(PelveVioBanner pelveVioBanner) {
		return new LunaOpReturn(LunaOpResult.SUCCEED,
				pelveVioBanner.getId(), String.format("[%1$s]%2$s",
						pelveVioBanner.getName(), 
						pelveVioBanner.getPelveVioBannerType().getCaption()),						getLoginUser().getId());
	}

	/**
	 * The type from parameter "t" overwrites the entity's type before saving, and the logic uses
	 * that type to pick the next slot for a new banner.
	 */
	private void doSaveSnsBannerTX() {
		int type = getRequestEnv().getParamInt(TYPE);
		getPelveVioBanner().setType(type);
		getLogicService().editBanner(getPelveVioBanner(), getLoginUser().getId(),
				getCurrentTime());
	}

	/**
	 * 删除广告
	 * 
	 * @return
	 */
	public String deleteBanner() {
		Long id = getParamLong(CAFF_SNSBANNER_ID);
		getLogicService().deleteBanner(id);
		setNotify(DELETE_BANNER_OK);
		return redirect();
	}

	/**
	 * 向上移动一格
	 * 
	 * @return
	 */
	public String upBanner() {
		// An offset of -1 moves the banner toward slot 0; the logic ignores a move past either
		// end, yet the success notify is still set.
		Long id = getParamLong(CAFF_SNSBANNER_ID);
		if (id != null) {
			getLogicService().optionBanner(id, -1);
			setNotify(UP_BANNER_OK);
		}
		return redirect();
	}

	/**
	 * 向下移动一格
	 * 
	 * @return
	 */
	public String downBanner() {
		Long id = getParamLong(CAFF_SNSBANNER_ID);
		if (id != null) {
			getLogicService().optionBanner(id, 1);
			setNotify(DOWN_BANNER_OK);
		}
		return redirect();
	}

	/**
	 * Runs the checks in order image, name, address and stops at the first failure, so only one
	 * error notify is set per submit.
	 */
	private boolean checkBannerParams() {
		if (!checkUserFileId(getPelveVioBanner().getUserFileId())) {
			return false;
		}
		if (!checkName(getPelveVioBanner().getName())) {
			return false;
		}
		if (!checkAddress(getPelveVioBanner().getAddress())) {
			return false;
		}
		return true;

	}

	private boolean checkUserFileId(Long userFileId) {
		if (userFileId <= 0) {
			setNotify(USER_FILEID_ERROR);
			return false;
		}
		return true;
	}

	/**
	 * The text must be non-blank and at most 200 characters after trimming, which matches the
	 * length of the name column.
	 */
	private boolean checkName(String name) {
		if (StrUtil.hasText(name) && name.trim().length() <= 200) {
			return true;
		}
		setNotify(BANNER_NAME_ERROR);
		return false;
	}

	private boolean checkAddress(String address) {
		if (StrUtil.hasText(address) && address.trim().length() <= 200) {
			return true;
		}
		setNotify(BANNER_ADDREES_ERROR);
		return false;
	}

}
