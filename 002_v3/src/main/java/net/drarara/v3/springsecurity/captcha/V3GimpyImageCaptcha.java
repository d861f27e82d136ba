/*
 * Image captcha that holds its expected answer and compares a user's reply with it, exactly by
 * default, or ignoring case once ignoreCase is set.
 */
package net.drarara.v3.springsecurity.captcha;

import com.octo.captcha.image.ImageCaptcha;

import java.awt.image.BufferedImage;
import java.io.Serializable;

/**
 * 集成Jcaptcha的图文校验码
 * 
 */
public class V3GimpyImageCaptcha extends ImageCaptcha implements Serializable {
	private static final long serialVersionUID = 1L;
	private String response;
	private boolean ignoreCase = false;

	public V3GimpyImageCaptcha(final String question, final BufferedImage challenge, final String response) {
		super(question, challenge);
		this.response = response;
	}

	public final Boolean validateResponse(final Object response) {
		// Anything that is not a String, including null, fails at once; the cast makes Java pick
		// the private String overload rather than call this method again.
		return null != response && response instanceof String ? this.validateResponse((String) response) : Boolean.FALSE;
	}

	private final Boolean validateResponse(final String response) {
		// With ignoreCase false, the reply "aB3x" against the answer "ab3x" gives false; with
		// ignoreCase true, the same pair gives true.
		return new Boolean(ignoreCase ? response.equalsIgnoreCase(this.response)
				: response.equals(this.response));
	}

	public boolean isIgnoreCase() {
		return ignoreCase;
	}

	public void setIgnoreCase(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}
	

}
