/*
 * Web action that renders a captcha image from the captcha service for the current request and
 * streams it as a non-cacheable JPEG response body, returning null as its result.
 */
package net.drarara.v3.security.web.action;

import java.awt.image.BufferedImage;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;

import net.drarara.v3.core.web.action.BaseAction;
import net.drarara.v3.springsecurity.captcha.V3CaptchaService;

/**
 * 输出登录验证码图片（JPEG）
 */
public class CaptchaAction extends BaseAction {
	private static final long serialVersionUID = 1L;

	private V3CaptchaService captchaService;

	public void setCaptchaService(V3CaptchaService captchaService) {
		this.captchaService = captchaService;
	}

	@Override
	public String execute() throws Exception {
		BufferedImage image = captchaService.createBufferedImage(getRequest());
		if (image.getColorModel().hasAlpha()) {
			//JPEG不支持透明通道，转换为RGB图片
			BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
			// Drawing onto a fresh RGB image drops the alpha channel, so transparent areas end up
			// over the initial black canvas.
			rgb.getGraphics().drawImage(image, 0, 0, null);
			image = rgb;
		}
		HttpServletResponse response = getResponse();
		// No-store headers plus an Expires of epoch zero keep browsers from reusing an old image,
		// so each request shows the newly generated captcha.
		response.setHeader("Cache-Control", "no-store, no-cache");
		response.setDateHeader("Expires", 0);
		response.setContentType("image/jpeg");
		OutputStream out = response.getOutputStream();
		ImageIO.write(image, "jpg", out);
		out.flush();
		return null;
	}
}
