/*
 * Manager contract for interface definitions: a field-copying update, cached lookups by id or by
 * alias, and a batch rewrite of connection settings.
 */
package net.drarara.v3.iam.manager;

import java.io.Serializable;

import net.drarara.v3.extend.manager.BaseManager;
import net.drarara.v3.iam.entity.DefineBean;
import net.drarara.v3.iam.entity.IfaceDefine;

public interface InterfaceDefineManager extends BaseManager<IfaceDefine> {
	
	public void updateInterfaceDefine(IfaceDefine data);
	
	public IfaceDefine fastLoadIfaceDefine(Serializable defineId) ;
	
	public IfaceDefine fastLoadIfaceDefineAlias(String defineAlias) ;

	public void updateBatch(long[] ids,DefineBean defineBean);
	
}
