/*
 * Wraps a user entity to offer display-oriented views: a code derived from the id, email and phone
 * checks, masked name and email, and an avatar URL with a random default. The image and referrer
 * live only on the wrapper. They are not loaded here and stay null until setImage or setReferrer
 * is called.
 */
package luna.core.bizz.basicdata.user;

import luna.core.bizz.basicdata.file.LunaFile;
import luna.core.bizz.basicdata.file.LunaFileWrapper;
import luna.data.EntityWrapper;
import luna.util.MiscUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;

/**
 * 为entity提供获取各种指定信息的方法
 */
public abstract class LunaUserWrapperBase<T extends LunaUserBase> extends EntityWrapper<T> {

	private LunaFile _image;
	private T _referrer;

	public LunaUserWrapperBase(T user) {
		super(user);
	}

	@Override
	public void copy(T src, T dist) {
		// After the base fields, it copies name, password, email, phone and the state bits from
		// src onto dist.
		super.copy(src, dist);
		dist.setName(src.getName());
		dist.setPassword(src.getPassword());
		dist.setEmail(src.getEmail());
		dist.setPhone(src.getPhone());
		dist.setBitState(src.getBitState());
	}

	public Long getUserCode() {
		return MiscUtil.getEncriptLong(getEntity().getId());
	}

	public T getReferrer() {
		return _referrer;
	}

	public void setReferrer(T referrer) {
		this._referrer = referrer;
	}

	/**
	 * 是否已绑定邮箱
	 */
	public boolean isHasEmail() {
		// "Bound" means the stored email passes StrUtil.isMail, not merely that it is non-empty.
		return StrUtil.isMail(this.getEntity().getEmail());
	}

	public String getHasEmailTip() {
		if (isHasEmail()) {
			return "已绑定邮箱";
		} else {
			return "未绑定邮箱";
		}
	}

	/**
	 * 获取最后4位手机号数字
	 * @return 手机号数字
	 */
	public String getPhoneLast4() {
		return StrUtil.getStrLastN(getEntity().getPhone(), 4);
	}

	/**
	 * 是否已经设定头像
	 * @return 是否已经设定头像
	 */
	public boolean isHasImage() {
		if (getImage() != null) {
			return true;
		} else {
			return false;
		}
	}

	public LunaFile getImage() {
		return _image;
	}

	public void setImage(LunaFile image) {
		_image = image;
	}

	/**
	 * 获取用户头像路径
	 * @return 用户头像路径
	 */
	public String getImageUrl() {
		if (isHasImage()) {
			// The image's own wrapper is cast to LunaFileWrapper, so the file must carry that
			// wrapper type.
			LunaFileWrapper fileWrapper = (LunaFileWrapper) getImage()
					.getEntityWrapper();
			return fileWrapper.getUrl();
		} else {
			return getImageURLDefault();
		}
	}

	/**
	 * 获取默认头像文件路径
	 */
	private String getImageURLDefault() {
		// The file name is a random number plus one, placed in folder 0 under the configured
		// path_user_data directory.
		int random = StrUtil.getRandomInt(4) + 1;
		return String.format("/%1$s/0/%2$s.jpg",
				WebEnv.SINGLETON.getConfig("path_user_data"), random);
	}

	/**
	 * 获取用户名掩码
	 * @see luna.util.StrUtil#getNameMask(String)
	 */
	public String getUsernameMask() {
		return StrUtil.getNameMask(getEntity().getName());
	}

	/**
	 * 获取邮件名掩码，"@"之前的部分只显示头尾各一个字符
	 */
	public String getEmailMask() {
		// The email must be non-null and contain "@"; otherwise indexOf returns -1 and substring
		// throws.
		int index = getEntity().getEmail().indexOf("@");
		String username = getEntity().getEmail().substring(0, index);
		String mask = StrUtil.getStrFirstLastKeyOtherAsterisk(username);
		return mask + getEntity().getEmail().substring(index);
	}

	public abstract boolean isNeedToActivatedByMobile();
}
