package net.drarara.v3.springsecurity.web.session;

import java.util.Collection;

import net.drarara.v3.extend.security.V3SessionInformation;

import org.springframework.security.core.session.SessionRegistry;

/**
 * 获取所有登录session信息
 * 
 * 
 */
public interface V3SessionRegistry extends SessionRegistry {

	/**
	 * 获取所有登录session信息
	 * 
	 * @return
	 */
	public Collection<V3SessionInformation> getAllSessionInformation();

	/**
	 * 获取所有活动的session信息
	 * 
	 * @return
	 */
	public Collection<V3SessionInformation> getActiveSessionInformation();

}
