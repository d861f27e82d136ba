/*
 * Keeps the application context in a static field when Spring sets it, so code without injection
 * can fetch the captchaService bean; the getter must not be called before the context is set.
 */
package net.drarara.v3.security;

import net.drarara.v3.springsecurity.captcha.V3CaptchaService;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 安全核心模块的Bean静态获取，用于没有使用Spring注入的地方。
 *
 */
public class SecurityCoreBeanUtils implements ApplicationContextAware {

	private static ApplicationContext staticContext;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		staticContext = context;
	}

	/**
	 * @return 验证码服务（Bean "captchaService"）
	 */
	public static V3CaptchaService getImageCaptchaService() {
		return staticContext.getBean("captchaService", V3CaptchaService.class);
	}
}
