/*
 * Serves the image verification code on GET. It lets ImageVcodeUtil produce the image for the
 * session, turns off caching and writes the image as PNG.
 */
package luna.core.web.servlet.vcodeimage;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import luna.util.vcode.ImageVcodeUtil;

/**
 * 图片验证码: 生成新的验证码存入session, 输出PNG图片
 */
public class ImageVcodeServlet extends HttpServlet {

	private static final long serialVersionUID = 3101856287401286935L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// getSession(true) creates a session if there is none, so the utility always has one to
		// work with.
		BufferedImage image = ImageVcodeUtil.getVcode(req.getSession(true));
		// These three headers stop browsers and proxies from caching, so every request shows a new
		// code.
		resp.setHeader("Cache-Control", "no-cache, no-store");
		resp.setHeader("Pragma", "no-cache");
		resp.setDateHeader("Expires", 0);
		resp.setContentType("image/png");
		ImageIO.write(image, "png", resp.getOutputStream());
	}
}
