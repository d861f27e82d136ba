/*
 * Gives access, as a PublicBean, to the V3SecurityCoreService instance that getBean returns.
 */
package net.drarara.v3.security.service;

import net.drarara.v3.core.context.module.dependent.PublicBean;
import net.drarara.v3.extend.security.V3SecurityCoreService;

/**
 * 描述: 从Spring容器中获取公共的Bean<br>
 * 
 */
public interface SecurityCoreServiceSearcheBean extends PublicBean{
	public V3SecurityCoreService getBean();
}
