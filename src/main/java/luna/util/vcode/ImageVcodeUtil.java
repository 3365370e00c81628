/*
 * Draws a four-character image verification code on a 195 by 90 canvas and stores the code text in
 * the session under a key built from the session id. getVcode renders the image and saves the
 * text. isVcodeOK later reads the saved text once, removing it, and compares it case-insensitively
 * with the user's input. The single enum constant holds the font tables shared by the drawing
 * helpers.
 */
package luna.util.vcode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Random;

import javax.servlet.http.HttpSession;

import luna.util.web.WebUtil;

public enum ImageVcodeUtil {
	SINGLETON;

	/**
	 * Scale factor applied to every coordinate and font size, so the base 65 by 30 layout is drawn
	 * at 195 by 90.
	 */
	private final int SIZE_TIME = 3;
	private final int IMG_WIDTH = 65 * SIZE_TIME;
	private final int IMG_HEIGTH = 30 * SIZE_TIME;

	private String[] _fontNames = { "Arial", "Tahoma", "Verdana" };
	private int[] _fontSize = { 18, 20, 22, 24 };
	private int[] _fontStyle = { Font.PLAIN, Font.ITALIC };

	public static BufferedImage getVcode(HttpSession session) {
		// Tries up to three times and returns null if every attempt throws; each failure is only
		// printed to standard output.
		for (int i = 0; i < 3; i++) {
			try {
				return SINGLETON.getVcodeInner(session);
			} catch (Exception e) {
				System.out.println("-----------> 生成验证码时发送错误, i=" + i + ", e.getMessage() = " + e.getMessage());
			}
		}
		return null;
	}

	public static boolean isVcodeOK(String vcode, HttpSession session) {
		return SINGLETON.isVcodeOKInner(vcode, session);
	}

	private boolean isVcodeOKInner(String vcode, HttpSession session) {
		String key = wrapVcodeKeyInSession(session);
		// Passing true removes the stored code on read, so each generated code can be checked only
		// once, and a wrong guess also uses it up.
		String vcodeInSession = WebUtil.getStringFromSession(key, true, session);
		// An empty stored value (no code generated, or already consumed) always fails, even for
		// empty input.
		return !vcodeInSession.isEmpty() && vcodeInSession.equalsIgnoreCase(vcode);
	}

	private String wrapVcodeKeyInSession(HttpSession session) {
		return "VCODE" + session.getId();
	}

	private BufferedImage getVcodeInner(HttpSession session) {
		BufferedImage image = new BufferedImage(IMG_WIDTH, IMG_HEIGTH, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		Random random = new Random();
		g.setColor(new Color(255, 255, 255));
		g.fillRect(0, 0, IMG_WIDTH, IMG_HEIGTH);

		drawLine(g, random);
		drawLine(g, random);

		String vcode = "";
		// Builds the text and draws each character in the same pass, so the stored code matches
		// the image.
		for (int i = 0; i < 4; i++) {
			String ch = getRandChar();
			vcode += ch;
			int x = getX(i, random) * SIZE_TIME;
			int y = getY(random) * SIZE_TIME;
			g.setColor(getRandColor());
			g.setFont(getRandFont());
			g.drawString(ch, x, y);
		}
		g.dispose();

		String key = wrapVcodeKeyInSession(session);
		// Stored only after drawing succeeded; a retry in getVcode overwrites the key with the new
		// code.
		WebUtil.addValue2Session(key, vcode, session);
		return image;
	}

	private void drawLine(Graphics g, Random random) {
		int x = 1;
		int hQuater = IMG_HEIGTH / 4;
		// With a height of 90, y falls in 22..66, keeping the band within the middle half.
		int y = hQuater + random.nextInt(IMG_HEIGTH / 2);
		int xl = IMG_WIDTH - 1;
		int yl = hQuater + random.nextInt(IMG_HEIGTH / 2);
		g.setColor(getRandColor());
		// Five one-pixel lines offset by i form a 5-pixel-thick band across the full width.
		for (int i = 0; i < 5; i++) {
			g.drawLine(x, y + i, xl, yl + i);
		}
	}

	private int getX(int index, Random random) {
		// Base x for slot i is 15*i plus 0..2; for example, slot 3 gives 45..47, which is scaled
		// to 135..141.
		return 15 * index + random.nextInt(3);
	}

	private int getY(Random random) {
		// Baseline 20..24, scaled to 60..72.
		return 20 + random.nextInt(5);
	}

	private String getRandChar() {
		// Rounding 0..2 makes case 1 (uppercase) twice as likely as case 0 (digit) or case 2
		// (lowercase).
		int rand = (int) Math.round(Math.random() * 2);
		long itmp = 0;
		char ctmp = 0;
		switch (rand) {
		case 1: // A-Z
			itmp = Math.round(Math.random() * 25 + 65);
			ctmp = (char) itmp;
			return String.valueOf(ctmp);
		case 2: // a-z
			itmp = Math.round(Math.random() * 25 + 97);
			ctmp = (char) itmp;
			return String.valueOf(ctmp);
		default:
			// Rounds into 1..9, so the digit 0 is never produced.
			itmp = Math.round(Math.random() * 8 + 1);
			return itmp + "";
		}
	}

	private Color getRandColor() {
		Random random = new Random();
		// Each channel stays in 20..129, giving dark colors against the white background.
		int r = 20 + random.nextInt(110);
		int g = 20 + random.nextInt(110);
		int b = 20 + random.nextInt(110);
		return new Color(r, g, b);
	}

	private Font getRandFont() {
		// Always bold, combined with either plain or italic.
		return new Font(getFontName(), getFontStyle() | Font.BOLD, getFontSize());
	}

	private String getFontName() {
		int k = (int) (Math.random() * _fontNames.length);
		return _fontNames[k];
	}

	private int getFontStyle() {
		int k = (int) (Math.random() * _fontStyle.length);
		return _fontStyle[k];
	}

	private int getFontSize() {
		int k = (int) (Math.random() * _fontSize.length);
		// Sizes 18..24 become 54..72 points after scaling.
		return _fontSize[k] * SIZE_TIME;
	}
}
