package net.drarara.v3.springsecurity.authentication.resolver;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.drarara.v3.security.SecurityCoreBeanUtils;
import net.drarara.v3.security.SecurityCorePreferenceUtils;
import net.drarara.v3.springsecurity.CaptchaAuthenticationException;
import net.drarara.v3.springsecurity.authentication.V3LoginRequestSecurityUtils;
import net.drarara.v3.springsecurity.authentication.providers.V3UsernamePasswordAuthenticationToken;
import net.drarara.v3.springsecurity.captcha.V3CaptchaService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * 用户名、密码解析器。
 *
 */
public class UserpasswordAuthenticationTokenResolver extends AbstractAuthenticationTokenResolver {
	protected final static Logger LOGGER = LoggerFactory.getLogger (UserpasswordAuthenticationTokenResolver.class);

	/**
	 * 用户名在登录界面中的参数名。
	 */
	public static final String SPRING_SECURITY_FORM_USERNAME_KEY = "j_username";

	/**
	 * 密码在登录界面中的参数名。
	 */
	public static final String SPRING_SECURITY_FORM_PASSWORD_KEY = "j_password";

	/**
	 * 登录失败，将用户名及登录方式存储在HttpSession中。
	 */
	public static final String SPRING_SECURITY_LAST_USERNAME_KEY = "SPRING_SECURITY_LAST_USERNAME";

    /**
     * 系统登录输入框前缀
     */
    public static final String SPRING_SECURITY_FORM_INPUT_ARGS_PFIX = "para.";

	/**
	 * 验证码在登录界面中的参数名。
	 */
	public static final String SPRING_SECURITY_FORM_CAPTCHA_KEY = "j_captcha";

	/**
     * 验证码验证次数在session中保留标记。
     */
    public static final String SPRING_SECURITY_FORM_CAPTCHA_COUNT = "j_captcha_count";

    /**
     * @see net.drarara.v3.springsecurity.authentication.resolver.UserpasswordAuthenticationTokenResolver#setCaptchaParameter(String)
     */
    private String captchaParameter = SPRING_SECURITY_FORM_CAPTCHA_KEY;

	/**
	 * @see UserpasswordAuthenticationTokenResolver#setUsernameParameter(String)
	 */
	private String usernameParameter = SPRING_SECURITY_FORM_USERNAME_KEY;

	/**
	 * @see UserpasswordAuthenticationTokenResolver#setPasswordParameter(String)
	 */
	private String passwordParameter = SPRING_SECURITY_FORM_PASSWORD_KEY;

    /**
     * 验证码服务。
     */
    private V3CaptchaService jcaptchaService = null;

	/**
     * Sets the parameter name which will be used to obtain the username from the login
     * request.
     *
     * @param usernameParameter the parameter name. Defaults to "j_username".
     */
    public void setUsernameParameter(String usernameParameter) {
        Assert.hasText(usernameParameter, "Username parameter must not be empty or null");
        this.usernameParameter = usernameParameter;
    }

    /**
     * Sets the parameter name which will be used to obtain the password from the login
     * request..
     *
     * @param passwordParameter the parameter name. Defaults to "j_password".
     */
    public void setPasswordParameter(String passwordParameter) {
        Assert.hasText(passwordParameter, "Password parameter must not be empty or null");
        this.passwordParameter = passwordParameter;
    }

    /**
     * Enables subclasses to override the composition of the password, such as by
     * including additional values and a separator.
     * <p>
     * This might be used for example if a postcode/zipcode was required in addition to
     * the password. A delimiter such as a pipe (|) should be used to separate the
     * password and extended value(s). The <code>AuthenticationDao</code> will need to
     * generate the expected password in a corresponding manner.
     * </p>
     *
     * @param request so that request attributes can be retrieved
     *
     * @return the password that will be presented in the <code>Authentication</code>
     * request token to the <code>AuthenticationManager</code>
     */
    protected String obtainPassword(HttpServletRequest request) {
        return request.getParameter(passwordParameter);
    }

    /**
     * Enables subclasses to override the composition of the username, such as by
     * including additional values and a separator.
     *
     * @param request so that request attributes can be retrieved
     *
     * @return the username that will be presented in the <code>Authentication</code>
     * request token to the <code>AuthenticationManager</code>
     */
    protected String obtainUsername(HttpServletRequest request) {
        return request.getParameter(usernameParameter);
    }

    String getUsernameParameter() {
        return this.usernameParameter;
    }

    String getPasswordParameter() {
        return this.passwordParameter;
    }

	/**
	 *  @see AbstractAuthenticationTokenResolver#createAuthentication(HttpServletRequest, HttpServletResponse)
	 */
	@Override
	public Authentication createAuthentication(HttpServletRequest request, HttpServletResponse response)
			throws AuthenticationException {
		String username = obtainUsername(request);
		String password = obtainPassword(request);
		Map<String, String> inputArguments = obtainInputArguments(request);

		// Null parameters become empty strings, so the token never carries null credentials.
		if (username == null) {
			username = "";
		}

		if (password == null) {
			password = "";
		}

		// Above zero, the submitted password arrives encrypted and is decrypted with the key held
		// in the HTTP session before any other use.
		int loginSecurityLevel = getLoginSecurityLevel(request);
		if(loginSecurityLevel > 0){
			password = V3LoginRequestSecurityUtils.decryptByHttpSessionPrivateKey(request, password);
		}

		// Only the username is trimmed; whitespace in the password is kept.
		username = username.trim();
		// This is an unauthenticated token; the credentials are checked later by the
		// authentication manager.
		V3UsernamePasswordAuthenticationToken token = new V3UsernamePasswordAuthenticationToken(username, password);
		token.setInputArguments (inputArguments);
		return token;
	}

	/**
	 * @see net.drarara.v3.springsecurity.authentication.resolver.AbstractAuthenticationTokenResolver#onPreAuthentication(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected void onPreAuthentication(HttpServletRequest request, HttpServletResponse response) throws AuthenticationException {
        // The captcha service is looked up on first use.
        if(jcaptchaService == null){
            jcaptchaService = SecurityCoreBeanUtils.getImageCaptchaService ();
        }

        // A negative level turns off both captcha checks and attempt counting.
        int lever = SecurityCorePreferenceUtils.jcaptchaLever();
        if (lever >=0 ) {
        	// The count is read before this attempt is recorded. With level 2, attempts one and
        	// two see counts 0 and 1 and skip the captcha; the third sees 2 and must pass it.
        	// Level 0 requires the captcha every time.
        	int captchaCount = getVerificationCount(request);

        	// The count is incremented before validation, so a rejected or failed captcha still
        	// counts as an attempt.
        	request.getSession().setAttribute(SPRING_SECURITY_FORM_CAPTCHA_COUNT, getVerificationCount(request) + 1);

        	if(SecurityCorePreferenceUtils.jcaptchaLever() <= captchaCount) {
	        	boolean result = false;

		        String captcha = request.getParameter(captchaParameter);
		        if (logger.isDebugEnabled()) {
		            logger.debug("验证码为：" + captcha);
		        }

		        try {
		            result = jcaptchaService.validateBufferedImage (request, captcha);
		            if (logger.isDebugEnabled()) {
		                logger.debug("验证码验证结果为：" + result);
		            }
		        } catch (Exception e) {
		            String msg = e.getMessage ();
		            logger.warn(msg, e);
		            throw new CaptchaAuthenticationException (messages.getMessage("v3.security.AuthenticationProvider.failedValidateCode", new Object [] { msg }, "验证码验证失败。"));
		        }

		        if (!result) {
		            throw new CaptchaAuthenticationException (messages.getMessage("v3.security.AuthenticationProvider.badValidateCode", "验证码输入错误，请重新输入！"));
		        }

		        // The counter resets only after a correct captcha, so later attempts count from
		        // zero again.
		        request.getSession().removeAttribute(SPRING_SECURITY_FORM_CAPTCHA_COUNT);
        	}
        }
	}

	/**
     * Sets the parameter name which will be used to obtain the captcha from the login
     * request.
     *
     * @param captchaParameter the parameter name. Defaults to "j_captcha".
     */
    public void setCaptchaParameter(String captchaParameter) {
        Assert.hasText(captchaParameter, "Captcha parameter must not be empty or null");
        this.captchaParameter = captchaParameter;
    }

    /**
     * 是否需要验证码验证操作。
     * @return ture－需要验证码验证
     */
    public static boolean useJcaptcha(HttpServletRequest request) {
        // Uses the same threshold rule as onPreAuthentication on the count before the next
        // attempt, so a login page can tell whether to show the captcha.
        int lever = SecurityCorePreferenceUtils.jcaptchaLever();
        if (lever >=0 ) {
        	int captchaCount = getVerificationCount(request);
            return lever <= captchaCount;
        }
        return false;
    }

    /**
     * 获取登录安全级别。
     * @param request 当前HTTP请求
     * @return 登录安全级别
     */
    public static int getLoginSecurityLevel(HttpServletRequest request) {
    	return SecurityCorePreferenceUtils.getLoginSecurityLevel();
    }

	public static int getVerificationCount(HttpServletRequest request) {
		// A missing attribute and a non-numeric value both give 0. getSession() creates a session
		// when the request has none.
		int captchaCount = 0;
		Object captchaCountObject = request.getSession().getAttribute(SPRING_SECURITY_FORM_CAPTCHA_COUNT);
		if (captchaCountObject != null) {
			try {
				captchaCount = Integer.parseInt(captchaCountObject.toString());
			} catch (NumberFormatException e) {
		    	LOGGER.warn("获得验证码验证次数错误。默认返回0。", e);
			}
		}
		return captchaCount;
	}


	protected Map<String, String> obtainInputArguments (HttpServletRequest request) {
        // Collects parameters that carry the "para." prefix and strips it, so "para.dept" becomes
        // key "dept". Only the first value of a repeated parameter is kept.
        Enumeration<?> enums = request.getParameterNames ();
        Map<String, String> result = new HashMap<String, String> ();

        while (enums.hasMoreElements ()) {
            String parameterName = (String) enums.nextElement ();
            if (parameterName.startsWith (SPRING_SECURITY_FORM_INPUT_ARGS_PFIX)) {
                String argName = parameterName.substring (SPRING_SECURITY_FORM_INPUT_ARGS_PFIX.length ());
                String argValue = request.getParameter (parameterName);
                result.put (argName, argValue);
            }
        }
        return result;
    }

	/**
	 * @see net.drarara.v3.springsecurity.authentication.resolver.AuthenticationTokenResolver#supports(javax.servlet.http.HttpServletRequest)
	 */
	public boolean supports(HttpServletRequest request) {
		// Only requests with a non-empty username parameter are handled; a whitespace-only
		// username still counts.
		String username = obtainUsername(request);
		return StringUtils.hasLength(username);
	}
}
