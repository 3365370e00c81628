/*
 * Static helpers for three uses. Strings are encrypted reversibly with AES under a key derived
 * from a salt and carried as URL-safe Base64. Passwords are hashed with Spring's SHA encoder,
 * salted by the user's exkey. Hex MD5 and SHA-1 digests are made of text in a chosen charset.
 * Security exceptions are rethrown as LunaException.
 */
package luna.util.encode;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import luna.util.exception.LunaException;

import org.springframework.security.authentication.dao.ReflectionSaltSource;
import org.springframework.security.authentication.dao.SaltSource;
import org.springframework.security.authentication.encoding.PasswordEncoder;
import org.springframework.security.authentication.encoding.ShaPasswordEncoder;

/**
 * 编码工具: 可逆的配置加密(以salt为密钥), 单向的密码摘要, 以及支付签名用的摘要
 */
public final class EncodeUtil {

	/**
	 * The no-argument ShaPasswordEncoder uses SHA-1. Login checks and getEncodedPassword share
	 * this instance, so stored hashes match what authentication computes.
	 */
	private static final PasswordEncoder PASSWORD_ENCODER = new ShaPasswordEncoder();

	private EncodeUtil() {
	}

	/** 用户的exkey作为密码的salt */
	public static SaltSource getSaltSource() {
		ReflectionSaltSource saltSource = new ReflectionSaltSource();
		// ReflectionSaltSource reads the "exkey" property from the authenticated user object by
		// reflection.
		saltSource.setUserPropertyToUse("exkey");
		return saltSource;
	}

	public static PasswordEncoder getPasswordEncoder() {
		return PASSWORD_ENCODER;
	}

	public static String getEncodedPassword(String rawPassword, String salt) {
		return PASSWORD_ENCODER.encodePassword(rawPassword, salt);
	}

	public static String getEncodedStr(String plain, String salt) {
		// Null and empty strings are returned unchanged, and getDecodedStr does the same, so a
		// round trip keeps them.
		if (plain == null || plain.isEmpty()) {
			return plain;
		}
		byte[] bytes = crypt(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8), salt);
		// URL-safe Base64 without padding lets the result sit in URLs and config values. The URL
		// decoder in getDecodedStr accepts this form.
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	public static String getDecodedStr(String encoded, String salt) {
		if (encoded == null || encoded.isEmpty()) {
			return encoded;
		}
		byte[] bytes = crypt(Cipher.DECRYPT_MODE, Base64.getUrlDecoder().decode(encoded), salt);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	public static String md5(String text, String charsetName) {
		return digest("MD5", text, charsetName);
	}

	public static String sha(String text, String charsetName) {
		return digest("SHA-1", text, charsetName);
	}

	private static byte[] crypt(int mode, byte[] input, String salt) {
		try {
			// The AES key is the first 16 bytes of SHA-256(salt), which gives AES-128.
			// String.valueOf turns a null salt into "null". Encrypting and decrypting only match
			// when the same salt is used.
			byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(String.valueOf(salt).getBytes(StandardCharsets.UTF_8)), 16);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, "AES"));
			return cipher.doFinal(input);
		} catch (GeneralSecurityException e) {
			// Checked security exceptions, including a bad-padding failure on a wrong salt, are
			// wrapped in the unchecked LunaException.
			throw new LunaException("encode error: " + e.getMessage(), e);
		}
	}

	private static String digest(String algorithm, String text, String charsetName) {
		try {
			// Charset.forName throws an unchecked exception for an unknown charset name, and this
			// catch does not handle it.
			byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes(Charset.forName(charsetName)));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Each byte becomes two lowercase hex digits, so MD5 gives 32 characters and SHA-1
				// gives 40.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (GeneralSecurityException e) {
			throw new LunaException("digest error: " + e.getMessage(), e);
		}
	}
}
