package luna.core.logic.login;

/**
 * Checks the image verification code a user entered at login.
 */
public interface IVcodeImage {
	/**
	 * 判断图片验证码是否正确
	 * 
	 * @param vcodeImage
	 * @return
	 */
	public boolean isVcodeImageOK(String vcodeImage);
}
