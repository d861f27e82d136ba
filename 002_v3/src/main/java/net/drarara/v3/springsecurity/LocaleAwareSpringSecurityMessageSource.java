/*
 * Loads Spring Security messages from the v3-security-messages bundle and publishes them through a
 * static accessor that each new instance replaces with one wrapping itself.
 */
package net.drarara.v3.springsecurity;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;

/**
 * 全局信息封装
 *
 */
public class LocaleAwareSpringSecurityMessageSource extends ReloadableResourceBundleMessageSource{
	private static MessageSourceAccessor messageSourceAccessor = null;
	public LocaleAwareSpringSecurityMessageSource() {
		this.setBasename("v3-security-messages");
		messageSourceAccessor = new MessageSourceAccessor(this);
	}

	/**
	 * Returns null until an instance is constructed; with several instances, the one built last
	 * wins.
	 */
	public static MessageSourceAccessor getAccessor() {
		return messageSourceAccessor;
	}
}
