/*
 * Creates 2048-bit RSA key pairs and decrypts hex-encoded ciphertext with a private key, using RSA
 * with PKCS#1 v1.5 padding. The decrypted bytes are returned as UTF-8 text. Empty input and every
 * decryption error both yield null, so callers must treat null as no usable value.
 */
package net.drarara.v3.security;

import java.nio.charset.Charset;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RSA工具：生成密钥对，用私钥解密页面以公钥加密的数据（十六进制密文）。
 *
 */
public class RSAUtils {
	private static final Logger logger = LoggerFactory.getLogger(RSAUtils.class);

	private static final String ALGORITHM = "RSA";
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
	private static final int KEY_SIZE = 2048;

	private RSAUtils() {
	}

	/**
	 * 生成RSA密钥对
	 */
	public static KeyPair generateKeyPair() {
		// Every Java platform must support RSA key generation. The checked exception is wrapped in
		// an unchecked one so callers need no catch.
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance(ALGORITHM);
			generator.initialize(KEY_SIZE);
			return generator.generateKeyPair();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("无法生成RSA密钥对。", e);
		}
	}

	/**
	 * 用私钥解密十六进制密文。
	 * @return 明文；密文为空或解密失败时返回null
	 */
	public static String decryptString(PrivateKey privateKey, String data) {
		// Null or empty input returns null without logging, the same result as a failed
		// decryption.
		if (data == null || data.length() == 0) {
			return null;
		}
		try {
			// A new Cipher is made on each call because Cipher instances hold state and this
			// static method may run concurrently.
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			// Bad hex such as an odd length, a wrong key or broken padding all throw here, and the
			// catch below handles them.
			byte[] plain = cipher.doFinal(Hex.decodeHex(data.toCharArray()));
			return new String(plain, Charset.forName("UTF-8"));
		} catch (Exception e) {
			// Only the exception text is logged, not the stack trace.
			logger.warn("RSA解密失败：{}", e.toString());
			return null;
		}
	}
}
