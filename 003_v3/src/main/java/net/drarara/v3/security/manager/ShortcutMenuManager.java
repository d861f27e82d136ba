package net.drarara.v3.security.manager;

import java.io.Serializable;
import java.util.Collection;

import net.drarara.v3.extend.manager.BaseManager;
import net.drarara.v3.security.entity.ShortcutMenu;

/**
 * 操作员快捷菜单业务接口.
 */
public interface ShortcutMenuManager extends BaseManager<ShortcutMenu>{
	
	/**
	 * 修改操作员快捷菜单.
	 * @param operatorId 操作员ID
	 * @param menus 快捷菜单列表
	 */
	public void updateShortcutMenu(Long operatorId, Collection<ShortcutMenu> menus);

	/**
	 * 按操作员ID删除快捷菜单.
	 * @param operatorId 操作员ID
	 * @return 删除的条数
	 */
	public int removeUserShortcutMenuByUserId(Serializable  operatorId);
}
