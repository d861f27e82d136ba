/*
 * Static accessors for the security-core module's preferences, keyed by the constants below. The
 * constructor stores the latest instance in a static field, and each getter reads through it.
 * Until an instance exists, every getter throws a RuntimeException. The values come from the
 * inherited typed getters, with the fallback defaults passed in each call.
 */
package net.drarara.v3.security;

import net.drarara.v3.plugin.preference.V3PreferenceUtils;

/**
 * 安全核心模块（v3-security-core）的首选项。
 *
 */
public class SecurityCorePreferenceUtils extends V3PreferenceUtils {

	/** 密码加密算法：plain、md5、sha、SHA-256 */
	public static final String ENCRYPTION_ALGORITHM = "v3.security.core.encryptionAlgorithm";
	/** 密码哈希结果是否做Base64编码 */
	public static final String ENCODE_HASH_AS_BASE64 = "v3.security.core.encodeHashAsBase64";
	/** 主页面模板 */
	public static final String MAIN_PAGE = "v3.security.core.mainPage";
	/** 登录页面模板 */
	public static final String LOGIN_PAGE = "v3.security.core.loginPage";
	/** 验证码级别：小于0不使用；0总是使用；n登录失败n次后使用 */
	public static final String JCAPTCHA_LEVER = "v3.security.core.jcaptchaLever";
	/** 登录安全级别：大于0时密码以RSA加密提交 */
	public static final String LOGIN_SECURITY_LEVEL = "v3.security.core.loginSecurityLevel";
	/** 同一用户最大会话数：-1不限制 */
	public static final String MAX_SESSIONS = "v3.security.core.maxSessions";

	/**
	 * Replaced on each construction, so the most recently created instance serves all static
	 * calls.
	 */
	private static SecurityCorePreferenceUtils INSTANCE = null;

	public SecurityCorePreferenceUtils() {
		INSTANCE = this;
	}

	private static SecurityCorePreferenceUtils getInstance() {
		if (INSTANCE == null) {
			throw new RuntimeException("参数工具类未初始化，不能使用。");
		}
		return INSTANCE;
	}

	public static String getMainPage() {
		return getInstance().getStringValue(MAIN_PAGE);
	}

	public static String getLoginPage() {
		return getInstance().getStringValue(LOGIN_PAGE);
	}

	public static String getPasswordEncryptionAlgorithm() {
		return getInstance().getStringValue(ENCRYPTION_ALGORITHM);
	}

	public static boolean isPasswordEncodeHashAsBase64() {
		return getInstance().getBooleanValue(ENCODE_HASH_AS_BASE64, false);
	}

	public static int jcaptchaLever() {
		// The fallback of -1 means no captcha, per the level rule on JCAPTCHA_LEVER.
		return getInstance().getIntegerValue(JCAPTCHA_LEVER, -1);
	}

	public static int getLoginSecurityLevel() {
		return getInstance().getIntegerValue(LOGIN_SECURITY_LEVEL, 0);
	}

	public static int getMaxSessions() {
		// The fallback of -1 means no limit on sessions per user.
		return getInstance().getIntegerValue(MAX_SESSIONS, -1);
	}
}
