/*
 * Replaces a user's shortcut menus as a whole: rows whose userID matches are deleted first, then
 * the given collection is saved.
 */
package net.drarara.v3.security.manager.impl;

import java.io.Serializable;
import java.util.Collection;

import net.drarara.v3.extend.manager.BaseManagerImpl;
import net.drarara.v3.security.entity.ShortcutMenu;
import net.drarara.v3.security.manager.ShortcutMenuManager;

public class ShortcutMenuManagerImpl extends BaseManagerImpl<ShortcutMenu>
		implements ShortcutMenuManager {
	public void updateShortcutMenu(Long userID,
			Collection<ShortcutMenu> shortcutMenus) {

		deleteByProperty("userID", userID);
		// An empty collection leaves the user with none; a null one throws here.
		if (!shortcutMenus.isEmpty())
			saveAll(shortcutMenus);
	}
	
	public int removeUserShortcutMenuByUserId(Serializable userId) {
		return deleteByProperty("userID", userId);
	}
}
