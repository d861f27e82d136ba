/*
 * Drives the group-management web actions through logged-in browser sessions. The tests cover
 * adding, listing, title checks, editing and deleting groups, putting users into a group, and the
 * limits on a non-admin user. Each test builds names from System.nanoTime so its rows don't clash
 * with earlier runs. Results are read back from the list action's JSON or from the HTML of the
 * edit pages. The role tests reuse the addGroup and list helpers, so their signatures and the
 * "success" expectation are shared.
 */
package net.drarara.v3.security.web.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

import net.drarara.v3.test.WebTestSupport;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 组管理：增改删、组名称校验(空、重复)、组的用户、非管理员只能操作授予自己的组和角色
 */
public class GroupActionTest extends WebTestSupport {

	/**
	 * Action names are appended to this prefix; for example G + "addGroup.action" gives
	 * "/security/group_addGroup.action".
	 */
	static final String G = "/security/group_";

	/**
	 * Finds the new group's ID by listing with the same title and taking the first row. If the
	 * filter matched several groups, the first row would win, so callers pass titles unique to the
	 * run.
	 */
	static long addGroup(Browser admin, String title) throws Exception {
		assertEquals("success", admin.post(G + "addGroup.action", "group.title", title, "group.description", "d"));
		return list(admin, title).getJSONArray("rows").getJSONObject(0).getLongValue("id");
	}

	/**
	 * The parsed JSON carries "rows" and "totalCount", which the tests read.
	 */
	static JSONObject list(Browser admin, String title) throws Exception {
		return JSON.parseObject(admin.post(G + "listGroup.action", "group_title", title));
	}

	@Test
	public void groupsAddedEditedDeletedAndTitleChecked() throws Exception {
		Browser admin = newBrowser().login("admin", "admin");
		String p = "gt" + System.nanoTime();
		long id1 = addGroup(admin, p + "a"), id2 = addGroup(admin, p + "b");
		// The filter p matches both p+"a" and p+"b", so the title search is not an exact match.
		assertEquals(2, list(admin, p).getIntValue("totalCount"));
		// A title already in use gives "error" unless groupid names the group that holds it, as
		// the next line shows. This is what lets an edit keep its own title.
		assertEquals("error", admin.post(G + "checkGroupTitle.action", "group_title", p + "a"));
		assertEquals("success", admin.post(G + "checkGroupTitle.action", "group_title", p + "a", "groupid", "" + id1));
		assertEquals("success", admin.post(G + "checkGroupTitle.action", "group_title", p + "c"));
		// A blank title gets an "ajax:" message rather than "success" or "error".
		assertTrue(admin.post(G + "checkGroupTitle.action", "group_title", " ").startsWith("ajax:"));

		assertEquals("success", admin.post(G + "editGroup.action", "group.id", "" + id1, "group.title", p + "改", "group.description", "d2"));
		JSONObject row = list(admin, p + "改").getJSONArray("rows").getJSONObject(0);
		assertEquals(id1, row.getLongValue("id"));
		// The description comes back under the key "groupDesc".
		assertEquals("d2", row.getString("groupDesc"));
		assertTrue(admin.get(G + "enterEditGroup.action?groupid=" + id1).contains(p + "改"));

		// IDs to delete are passed comma-separated in checkboxkeys. After deletion, the prefix
		// search finds no rows.
		assertEquals("success", admin.post(G + "deleteGroups.action", "checkboxkeys", id1 + "," + id2));
		assertEquals(0, list(admin, p).getIntValue("totalCount"));
	}

	@Test
	public void groupUsersAssignedAndRemoved() throws Exception {
		Browser admin = newBrowser().login("admin", "admin");
		String p = "gu" + System.nanoTime();
		long groupId = addGroup(admin, p);
		long userId = UserActionTest.addUser(admin, p, "x");
		// A checkbox marked data-orig="1" and checked means the user was already in the group when
		// the page was rendered.
		String box = "value=\"" + userId + "\" data-orig=\"1\" checked";
		// One call takes both an add list and a remove list; an empty delDataids removes nothing.
		assertEquals("success", admin.post(G + "groupUser.action", "groupid", "" + groupId, "addDataids", "" + userId, "delDataids", ""));
		assertTrue(admin.get(G + "enterGroupUser.action?groupid=" + groupId).contains(box));
		assertEquals("success", admin.post(G + "groupUser.action", "groupid", "" + groupId, "addDataids", "", "delDataids", "" + userId));
		String html = admin.get(G + "enterGroupUser.action?groupid=" + groupId);
		// After removal, the user's checkbox is still listed but without the already-assigned
		// marker. The HTML is passed as the failure message.
		assertTrue(html, html.contains("value=\"" + userId + "\"") && !html.contains(box));
	}

	@Test
	public void nonAdminRestrictedToGrantedGroupsAndRoles() throws Exception {
		Browser admin = newBrowser().login("admin", "admin");
		String p = "gn" + System.nanoTime(), R = RoleActionTest.R, U = UserActionTest.U;
		// role gives the user action rights, mine is granted to the user, and other is not.
		long role = RoleActionTest.addRole(admin, "ROLE_" + p), mine = RoleActionTest.addRole(admin, "ROLE_" + p + "M"),
				other = RoleActionTest.addRole(admin, "ROLE_" + p + "O");
		long g1 = addGroup(admin, p + "a"), g2 = addGroup(admin, p + "b"), userId = UserActionTest.addUser(admin, p, "pw");
		admin.post(R + "roleUser.action", "roleid", "" + role, "addDataids", "" + userId, "delDataids", "");
		// Granting role mine and group g1 to the user defines which roles and groups that user may
		// later handle.
		admin.post(U + "grantUserRole.action", "userid", "" + userId, "addDataids", "" + mine, "delDataids", "");
		admin.post(U + "grantUserGroup.action", "userid", "" + userId, "addDataids", "" + g1, "delDataids", "");
		// Group management is added to the menu tree so rights on security_group can be granted.
		// The finally block removes it again.
		admin.post("/security/menu_saveMenuSchema.action", "treeNodes4Save", "menu!security_group:ROOT:组管理", "treeNodes4Delete", "");
		try {
			// Grants the delete, groupRole and grantGroupRole rights on security_group to the
			// user's role.
			admin.post(R + "grantAuthorization.action", "roleName", "ROLE_" + p, "checkedData", "ROOT:;security_group:delete,groupRole,grantGroupRole");
			Browser user = newBrowser().login(p, "pw");
			String ids = mine + "," + other;
			// The user submits both mine and other, and both actions still answer "success".
			assertEquals("success", user.post(G + "groupRole.action", "groupid", "" + g1, "addDataids", ids, "delDataids", ""));
			assertEquals("success", user.post(G + "grantGroupRole.action", "groupid", "" + g1, "addDataids", ids, "delDataids", ""));
			JdbcTemplate jdbc = new JdbcTemplate(bean("dataSource", javax.sql.DataSource.class));
			for (String t : new String[] { "SEC_GROUP_ROLE", "SEC_GROUP_GRANT_ROLE" }) {
				// Reading both link tables directly shows that only mine was stored for g1, so
				// other was dropped without an error.
				assertEquals(t, Collections.singletonList(mine), jdbc.queryForList("SELECT ROLEID_ FROM " + t + " WHERE GROUPID_=?", Long.class, g1));
			}
			// Deleting g1 and g2 reports success, yet the next line finds g2 still listed, because
			// only the granted group g1 was removed.
			assertEquals("success", user.post(G + "deleteGroups.action", "checkboxkeys", g1 + "," + g2));
			assertEquals(g2, list(admin, p).getJSONArray("rows").getJSONObject(0).getLongValue("id"));
		} finally {
			// The authorization is reset to "ROOT:" and the menu node is removed even if an
			// assertion failed, so later tests see the default tree.
			admin.post(R + "grantAuthorization.action", "roleName", "ROLE_" + p, "checkedData", "ROOT:");
			admin.post("/security/menu_saveMenuSchema.action", "treeNodes4Save", "", "treeNodes4Delete", "security_group");
		}
	}
}
