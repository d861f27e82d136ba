/*
 * Adapts a JCaptcha ImageCaptchaService to V3CaptchaService, using the HTTP session ID as the
 * challenge key; the service must be injected through the setter before either call.
 */
package net.drarara.v3.springsecurity.captcha;

import com.octo.captcha.service.image.ImageCaptchaService;

import java.awt.image.BufferedImage;

import javax.servlet.http.HttpServletRequest;

public class V3CaptchaServiceImpl implements V3CaptchaService {

	// 通过setter注入的验证码服务，以会话ID作为验证码标识完成创建与校验
	private ImageCaptchaService jcaptchaService = null;

	public void setJcaptchaService(ImageCaptchaService jcaptchaService) {
		this.jcaptchaService = jcaptchaService;
	}

	/**
	 * 创建验证码
	 * 
	 * @param request
	 * @return
	 */
	public BufferedImage createBufferedImage(HttpServletRequest request) {
		return jcaptchaService.getImageChallengeForID(request.getSession().getId(), request.getLocale());
	}

	/**
	 * 判断是否验证码通过
	 * 
	 * @param request
	 * @param captcha
	 * @return
	 */
	public boolean validateBufferedImage(HttpServletRequest request, String captcha) {
		// The answer is checked against the challenge issued for this session ID; getSession()
		// creates a session when none exists, so a fresh request gets a new ID with no challenge
		// behind it.
		return jcaptchaService.validateResponseForID(request.getSession().getId(), captcha);
	}
}
