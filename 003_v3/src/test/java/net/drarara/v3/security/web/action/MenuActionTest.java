/*
 * Exercises saving the menu schema, menu aliases and shortcut menus as the admin. A save string
 * lists nodes separated by commas, each as id, parent and title joined by colons; the id may carry
 * a "directory!" or "menu!" prefix. A delete string lists node IDs separated by commas. Each test
 * puts the tree back in a finally block, because the schema is shared by every login.
 */
package net.drarara.v3.security.web.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.drarara.v3.test.WebTestSupport;

import org.junit.Test;

/**
 * 菜单调整、菜单别名、快捷菜单
 */
public class MenuActionTest extends WebTestSupport {

	private static final String MENU = "/security/menu_";
	/**
	 * XML_NODE is the id the alias menu has in the manager page before the schema is saved.
	 * DB_NODE is the id it has after saving, with the action URL inside.
	 */
	private static final String XML_NODE = "id='menu!security_menuAlias'";
	private static final String DB_NODE = "id='menu!/security/menu_menuAliasManager.action!security_menuAlias'";

	/**
	 * Returns the action's response body; callers compare it to "success".
	 */
	private static String save(Browser b, String save, String delete) throws Exception {
		return b.post(MENU + "saveMenuSchema.action", "treeNodes4Save", save, "treeNodes4Delete", delete);
	}

	@Test
	public void menuSchemaSavedReadBackAndDeleted() throws Exception {
		Browser b = newBrowser().login("admin", "admin");
		String html = b.get(MENU + "menuManager.action");
		assertTrue(html.contains(XML_NODE) && !html.contains(DB_NODE));
		// Saves three nodes: a directory, the alias menu moved under it, and a directory whose
		// title contains HTML.
		assertEquals("success", save(b, "directory!mtDir:ROOT:菜单测试目录,menu!security_menuAlias:mtDir:测试别名菜单,directory!mtB:mtDir:<b>x</b>", ""));
		try {
			html = b.get(MENU + "menuManager.action");
			// The saved menu is rendered inside the new directory using its URL-form id.
			assertTrue(html, html.contains("<li id='directory!mtDir'><a href='#'>菜单测试目录</a><ul><li " + DB_NODE));
			// The HTML title is escaped, and the pre-save form of the node is gone.
			assertTrue(html.contains("测试别名菜单</a>") && !html.contains(XML_NODE) && html.contains("<a href='#'>&lt;b&gt;x&lt;/b&gt;</a>"));
			//用户的菜单树随之改变
			assertTrue(newBrowser().login("admin", "admin").get(MENU + "shortcutMenuManager.action").contains("测试别名菜单"));
		} finally {
			// The menu node has to be deleted by its URL-form id.
			assertEquals("success", save(b, "", "directory!mtDir,directory!mtB,menu!/security/menu_menuAliasManager.action!security_menuAlias"));
		}
		html = b.get(MENU + "menuManager.action");
		assertTrue(html.contains(XML_NODE) && !html.contains(DB_NODE) && !html.contains("mtDir"));
		// A fresh login no longer sees the alias menu once the nodes are deleted.
		assertFalse(newBrowser().login("admin", "admin").get(MENU + "shortcutMenuManager.action").contains("测试别名菜单"));
	}

	@Test
	public void aliasSavedAndShown() throws Exception {
		Browser b = newBrowser().login("admin", "admin");
		assertEquals("success", save(b, "menu!security_menuAlias:ROOT:别名菜单", ""));
		try {
			// Aliases are posted as indexed menuItems entries, each with an id and an alias.
			assertEquals("success", b.post(MENU + "saveMenuAlias.action", "menuItems[0].id", "security_menuAlias",
					"menuItems[0].alias", "mtAlias"));
			String html = b.get(MENU + "menuAliasManager.action");
			assertTrue(html, html.contains("data-id=\"security_menuAlias\" value=\"mtAlias\""));
		} finally {
			// Here the node is deleted by its bare id.
			save(b, "", "security_menuAlias");
		}
	}

	@Test
	public void shortcutSavedAndListed() throws Exception {
		Browser b = newBrowser().login("admin", "admin");
		String box = "value=\"security_menuAlias\"";
		assertEquals("success", save(b, "menu!security_menuAlias:ROOT:快捷测试菜单", ""));
		try {
			// Before saving, the menu's checkbox is rendered unchecked.
			assertTrue(b.get(MENU + "shortcutMenuManager.action").contains(box + "/>"));
			assertEquals("success", b.post(MENU + "saveShortcutMenu.action", "shortcutMenus[0].menuID", "security_menuAlias",
					"shortcutMenus[0].ordernum", "1"));
			assertTrue(b.get(MENU + "shortcutMenuManager.action").contains(box + " checked=\"checked\"/>"));
			String desk = newBrowser().login("admin", "admin").get("/security/main_desktop.action");
			// Whitespace is removed from the page first, so the check does not depend on layout.
			assertTrue(desk, desk.replaceAll("\\s", "").contains(
					"<ulid=\"shortMenuItems\"><li><ahref=\"/security/menu_menuAliasManager.action\">快捷测试菜单</a></li>"));
		} finally {
			// An empty post clears the shortcuts before the menu node is deleted.
			b.post(MENU + "saveShortcutMenu.action");
			save(b, "", "security_menuAlias");
		}
	}
}
