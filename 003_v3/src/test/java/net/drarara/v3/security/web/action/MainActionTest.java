/*
 * Checks the pages of the main frame after login: menu tree, page top, desktop shortcuts, desktop
 * notices and most-used menus, notice reading, and changing the user style. The menu schema and
 * shortcuts are shared by all sessions, so each test that changes them restores them in a finally
 * block. The helper addNotice depends on NoticeActionTest.find returning exactly one row for a
 * title, so titles carry System.nanoTime.
 */
package net.drarara.v3.security.web.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.drarara.v3.test.WebTestSupport;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 主框架：菜单树、页头、桌面、更换样式、阅读公告
 */
public class MainActionTest extends WebTestSupport {

	static final String M = "/security/main_";
	/**
	 * The exact link markup for the notice manager that the menu tree and desktop assertions look
	 * for.
	 */
	static final String LINK = "<a href=\"/security/notice_manager.action\">公告管理</a>";

	/** 把“公告管理”放入菜单树（管理员拥有全部菜单） */
	static Browser placeNotice(boolean place) throws Exception {
		Browser admin = newBrowser().login("admin", "admin");
		assertEquals("success", admin.post("/security/menu_saveMenuSchema.action", "treeNodes4Save",
				place ? "security_notice:ROOT:公告管理" : "", "treeNodes4Delete", place ? "" : "security_notice"));
		return newBrowser().login("admin", "admin");
	}

	/**
	 * find returns null unless the title gives exactly one row, so a duplicate title would fail
	 * here with a NullPointerException.
	 */
	static String addNotice(Browser b, String title, String content) throws Exception {
		assertEquals("success", b.post("/security/notice_add.action", "data.title", title, "content", content));
		return NoticeActionTest.find(b, title).getString("id");
	}

	@Test
	public void menuTreeTopAndDirectives() throws Exception {
		// The default tree does not contain the notice link.
		assertFalse(newBrowser().login("admin", "admin").get(M + "menu.action").contains(LINK));
		try {
			Browser b = placeNotice(true);
			assertTrue(b.get(M + "menu.action").contains(LINK));
			String html = b.get("/security/notice_manager.action");
			assertTrue(html, html.contains("<div>公告管理</div>"));
			html = b.get(M + "top.action");
			assertTrue(html.contains("<span id=\"isAdmin\">系统管理员</span>") && html.contains("今天是"));
		} finally {
			placeNotice(false);
		}
	}

	@Test
	public void desktopShowsNoticeAndShortcut() throws Exception {
		String title = "桌面公告" + System.nanoTime();
		try {
			Browser b = placeNotice(true);
			String id = addNotice(b, title, "桌面内容");
			// Shortcuts are posted as indexed fields, here a single entry at index 0.
			assertEquals("success", b.post("/security/menu_saveShortcutMenu.action", "shortcutMenus[0].menuID", "security_notice"));
			String html = b.get(M + "desktop.action");
			assertEquals(200, b.status);
			// substringBetween limits the check to the shortcut list, so a notice link elsewhere
			// on the page would not satisfy it.
			assertTrue(html, StringUtils.substringBetween(html, "id=\"shortMenuItems\">", "</ul>").contains(LINK));
			assertTrue(html.contains("设置快捷菜单</a> " + LINK));
			assertTrue(StringUtils.substringBetween(html, "id=\"notices\">", "</ul>")
					.contains("main_viewNotice.action?dataid=" + id + "\">" + title + "</a>"));
			assertTrue(html.contains("<li>ROLE_ADMIN</li>"));
			// Posting with no shortcut fields clears the shortcuts saved above.
			assertEquals("success", b.post("/security/menu_saveShortcutMenu.action"));
		} finally {
			placeNotice(false);
		}
	}

	@Test
	public void desktopOrdersCommonlyUsedMenusByHits() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate(bean("dataSource", javax.sql.DataSource.class));
		// Clears the admin's hit rows so counts start from zero and hits from earlier runs can't
		// change the order.
		jdbc.update("DELETE FROM SEC_MENU_HITS WHERE USERID_=(SELECT ID_ FROM SEC_USER WHERE USERNAME_='admin')");
		Browser admin = newBrowser().login("admin", "admin");
		assertEquals("success", admin.post("/security/menu_saveMenuSchema.action", "treeNodes4Save",
				"security_role:ROOT:角色管理,security_notice:ROOT:公告管理", "treeNodes4Delete", ""));
		try {
			Browser b = newBrowser().login("admin", "admin");
			// One hit on the role manager and three on the notice manager give hits of 1 and 3, so
			// the notice menu must be listed first.
			b.get("/security/role_roleManager.action");
			for (int i = 0; i < 3; i++) {
				b.get("/security/notice_manager.action");
			}
			String html = StringUtils.substringBetween(b.get(M + "desktop.action"), "id=\"commonlyMenuItems\">", "</ul>");
			// The >= 0 check makes sure the notice menu is present at all before its position is
			// compared.
			assertTrue(html, html.indexOf("公告管理") >= 0 && html.indexOf("公告管理") < html.indexOf("角色管理"));
		} finally {
			admin.post("/security/menu_saveMenuSchema.action", "treeNodes4Save", "", "treeNodes4Delete", "security_role,security_notice");
		}
	}

	@Test
	public void viewNoticeAndShowMore() throws Exception {
		Browser b = newBrowser().login("admin", "admin");
		String title = "阅读公告" + System.nanoTime();
		String id = addNotice(b, title, "<i>阅读内容</i>");
		String html = b.get(M + "viewNotice.action?dataid=" + id);
		// The content is rendered as HTML; the <i> tag is not escaped.
		assertTrue(html.contains("<h3 id=\"title\">" + title) && html.contains("<div id=\"content\"><i>阅读内容</i></div>"));
		html = b.get(M + "showMore.action");
		assertTrue(html.contains("main_viewNotice.action?dataid=" + id + "\">" + title + "</a>"));
		// 有单位的用户：看得到无单位的公告，看不到其它单位的公告
		assertEquals("success", b.post("/security/notice_add.action", "data.title", title + "单位", "data.orgId", "2", "content", "x"));
		String orgNotice = NoticeActionTest.find(b, title + "单位").getString("id"), user = "mo" + System.nanoTime();
		assertEquals("success", b.post("/security/user_addUser.action", "user.username", user, "user.name", user,
				"user.password", "pw", "user.enable", "true", "user.department", "1"));
		Browser u = newBrowser().login(user, "pw");
		assertTrue(u.get(M + "viewNotice.action?dataid=" + id).contains(title));
		// A user of one unit can read the notice with no unit but not the notice of org 2.
		assertFalse(u.get(M + "viewNotice.action?dataid=" + orgNotice).contains(title));
	}

	@Test
	public void changeUserStyle() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate(bean("dataSource", javax.sql.DataSource.class));
		// The style column is set to NULL so the enter page must fall back to "default".
		jdbc.update("UPDATE SEC_USER SET STYLE_=NULL WHERE USERNAME_='admin'");
		Browser b = newBrowser().login("admin", "admin");
		assertTrue(b.get(M + "enterChangeUserStyle.action").contains("value=\"default\""));
		assertEquals("ajax:请求参数‘userStyle’样式名为空。", b.post(M + "changeUserStyle.action", "userStyle", ""));
		assertEquals("ajax:样式名“nosuch”不存在。", b.post(M + "changeUserStyle.action", "userStyle", "nosuch"));
		assertEquals(null, jdbc.queryForObject("SELECT STYLE_ FROM SEC_USER WHERE USERNAME_='admin'", String.class));
		assertEquals("success", b.post(M + "changeUserStyle.action", "userStyle", "default"));
		assertEquals("default", jdbc.queryForObject("SELECT STYLE_ FROM SEC_USER WHERE USERNAME_='admin'", String.class));
	}
}
