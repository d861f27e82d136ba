/*
 * Empty manager that binds the shared base manager to ByteData entities and exposes it as a public
 * bean.
 */
package net.drarara.v3.security.manager.impl;

import net.drarara.v3.core.context.module.dependent.PublicBean;
import net.drarara.v3.extend.manager.BaseManagerImpl;
import net.drarara.v3.security.entity.ByteData;
import net.drarara.v3.security.manager.ByteDataManager;

public class ByteDataManagerImpl extends BaseManagerImpl<ByteData> implements ByteDataManager,PublicBean{
	
}
