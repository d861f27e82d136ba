package net.drarara.v3.springsecurity.captcha;

import java.awt.image.BufferedImage;

import javax.servlet.http.HttpServletRequest;

/**
 * 验证码服务
 * 
 */
public interface V3CaptchaService {

	/**
	 * 创建验证码
	 * 
	 * @param request
	 * @return
	 */
	public BufferedImage createBufferedImage(HttpServletRequest request);

	/**
	 * 判断是否验证码通过
	 * 
	 * @param request
	 * @param responseText
	 * @return
	 */
	public boolean validateBufferedImage(HttpServletRequest request, String responseText);
}
