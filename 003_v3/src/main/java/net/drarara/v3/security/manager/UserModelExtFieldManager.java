/*
 * Manager contract for UserModelExtField entities, using only the generic BaseManager operations.
 */
package net.drarara.v3.security.manager;

import net.drarara.v3.extend.manager.BaseManager;
import net.drarara.v3.security.entity.UserModelExtField;

public interface UserModelExtFieldManager extends BaseManager<UserModelExtField>{
	
}
