/*
 * Exercises role management: adding, editing and deleting roles, refusing reserved names, checking
 * that granted rights decide which URLs a user may open, and assigning users to roles. Rights are
 * checked through HTTP status, 200 or 403, on a user's own session. The tests reuse the group and
 * user helpers. Any change to the menu tree or rights is undone in a finally block.
 */
package net.drarara.v3.security.web.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.drarara.v3.test.WebTestSupport;

import org.junit.Test;

/**
 * 角色管理：增改删、保留角色名、授权对URL生效、角色的用户
 */
public class RoleActionTest extends WebTestSupport {

	static final String R = "/security/role_";
	/**
	 * The ajax message returned for a reserved role name.
	 */
	static final String RESERVED = "ajax:角色名为系统保留，请选择其它角色名！";

	/** 新增角色(名称与标题相同)，返回其ID */
	static long addRole(Browser admin, String name) throws Exception {
		assertEquals("success", admin.post(R + "addRole.action", "role.name", name, "role.title", name));
		return list(admin, name).getJSONArray("rows").getJSONObject(0).getLongValue("id");
	}

	static JSONObject list(Browser admin, String title) throws Exception {
		return JSON.parseObject(admin.post(R + "listRole.action", "role_title", title));
	}

	@Test
	public void rolesAddedEditedDeletedAndReservedNamesRefused() throws Exception {
		Browser admin = newBrowser().login("admin", "admin");
		String p = "ROLE_RT" + System.nanoTime();
		long id1 = addRole(admin, p + "A"), id2 = addRole(admin, p + "B");
		assertEquals(2, list(admin, p).getIntValue("totalCount"));
		// A name that is taken gives "error" unless roleid names the role holding it.
		assertEquals("error", admin.post(R + "checkRoleName.action", "role_name", p + "A"));
		assertEquals("success", admin.post(R + "checkRoleName.action", "role_name", p + "A", "roleid", "" + id1));

		assertEquals("success", admin.post(R + "editRole.action", "role.id", "" + id1, "role.name", p + "A", "role.title", p + "改"));
		assertEquals(p + "改", list(admin, p + "改").getJSONArray("rows").getJSONObject(0).getString("title"));
		assertTrue(admin.get(R + "enterEditRole.action?roleid=" + id1).contains(p + "改"));

		assertEquals(RESERVED, admin.post(R + "addRole.action", "role.name", "ROLE_ADMIN", "role.title", p + "X"));
		assertEquals(RESERVED, admin.post(R + "editRole.action", "role.id", "" + id1, "role.name", "ROLE_PUB", "role.title", p + "X"));
		assertEquals(0, list(admin, p + "X").getIntValue("totalCount"));
		assertEquals("error", admin.post(R + "checkRoleName.action", "role_name", p + "A"));

		assertEquals("success", admin.post(R + "deleteRoles.action", "checkboxkeys", id1 + "," + id2));
		assertEquals(0, list(admin, p).getIntValue("totalCount"));
	}

	@Test
	public void authorizationTakesEffectOnUrl() throws Exception {
		Browser admin = newBrowser().login("admin", "admin");
		String p = "ra" + System.nanoTime(), role = "ROLE_" + p;
		long roleId = addRole(admin, role);
		long userId = UserActionTest.addUser(admin, p, "pw");
		assertEquals("success", admin.post(R + "roleUser.action", "roleid", "" + roleId, "addDataids", "" + userId, "delDataids", ""));
		Browser user = newBrowser().login(p, "pw");
		user.get("/security/group_listGroup.action");
		// Before any grant, the user's request is answered with 403.
		assertEquals(403, user.status);

		// The group menu is saved with its URL-form id, so rights on it map to the group action
		// URLs.
		assertEquals("success", admin.post("/security/menu_saveMenuSchema.action",
				"treeNodes4Save", "menu!/security/group_groupManager.action!security_group:ROOT:组管理", "treeNodes4Delete", ""));
		try {
			// Grants only the list right on security_group.
			assertEquals("success", admin.post(R + "grantAuthorization.action", "roleName", role, "checkedData", "ROOT:;security_group:list"));
			assertTrue(admin.get(R + "enterAuthorization.action?roleid=" + roleId).contains("security_group"));
			// The list right opens listGroup and groupManager but not enterEditGroup, and the user
			// manager stays closed.
			assertTrue(user.get("/security/group_listGroup.action").contains("\"totalCount\""));
			assertEquals(200, user.status);
			user.get("/security/group_groupManager.action");
			assertEquals(200, user.status);
			user.get("/security/group_enterEditGroup.action");
			assertEquals(403, user.status);
			user.get("/security/user_userManager.action");
			assertEquals(403, user.status);
			// 改角色名：角色菜单与URL随之改名，在线用户与新登录的用户仍有权限
			assertEquals("success", admin.post(R + "editRole.action", "role.id", "" + roleId, "role.name", role + "N", "role.title", role));
			for (Browser b : new Browser[] { user, newBrowser().login(p, "pw") }) {
				b.get("/security/group_listGroup.action");
				assertEquals(200, b.status);
			}
			// The name is changed back so the finally block, which grants by role name, finds the
			// role.
			assertEquals("success", admin.post(R + "editRole.action", "role.id", "" + roleId, "role.name", role, "role.title", role));
		} finally {
			// An empty grant of "ROOT:" removes all rights from the role.
			assertEquals("success", admin.post(R + "grantAuthorization.action", "roleName", role, "checkedData", "ROOT:"));
			admin.post("/security/menu_saveMenuSchema.action", "treeNodes4Save", "", "treeNodes4Delete", "security_group");
		}
		user.get("/security/group_listGroup.action");
		// The open session loses access at once, without logging in again.
		assertEquals(403, user.status);
	}

	/** 移出角色的用户、移出组的用户、被移出角色的组的用户，在线时立即失去角色 */
	@Test
	public void removedUsersLoseRoleAtOnce() throws Exception {
		Browser admin = newBrowser().login("admin", "admin");
		String p = "rl" + System.nanoTime(), g = GroupActionTest.G;
		long groupId = GroupActionTest.addGroup(admin, p);
		long[] ids = new long[3];
		Browser[] users = new Browser[3];
		for (int i = 0; i < 3; i++) {
			ids[i] = UserActionTest.addUser(admin, p + i, "x");
		}
		// The role with ID 1 is given three ways: directly to user 0, through the group to users 1
		// and 2, and to the group itself.
		assertEquals("success", admin.post(R + "roleUser.action", "roleid", "1", "addDataids", "" + ids[0], "delDataids", ""));
		assertEquals("success", admin.post(g + "groupUser.action", "groupid", "" + groupId, "addDataids", ids[1] + "," + ids[2], "delDataids", ""));
		assertEquals("success", admin.post(R + "roleGroup.action", "roleid", "1", "addDataids", "" + groupId, "delDataids", ""));
		for (int i = 0; i < 3; i++) {
			users[i] = newBrowser().login(p + i, "x");
			users[i].get("/security/user_userManager.action");
			// Each path gives access, which these 200 answers confirm.
			assertEquals(200, users[i].status);
		}
		// Removes user 0 from the role, user 1 from the group, and the group from the role. User 2
		// loses the role only through that last step.
		assertEquals("success", admin.post(R + "roleUser.action", "roleid", "1", "addDataids", "", "delDataids", "" + ids[0]));
		assertEquals("success", admin.post(g + "groupUser.action", "groupid", "" + groupId, "addDataids", "", "delDataids", "" + ids[1]));
		assertEquals("success", admin.post(R + "roleGroup.action", "roleid", "1", "addDataids", "", "delDataids", "" + groupId));
		// All three open sessions now get 403.
		for (Browser user : users) {
			user.get("/security/user_userManager.action");
			assertEquals(403, user.status);
		}
	}

	@Test
	public void roleUsersAssignedAndRemoved() throws Exception {
		Browser admin = newBrowser().login("admin", "admin");
		String p = "ru" + System.nanoTime();
		long roleId = addRole(admin, "ROLE_" + p);
		long u1 = UserActionTest.addUser(admin, p + "a", "x"), u2 = UserActionTest.addUser(admin, p + "b", "x");
		assertEquals("success", admin.post(R + "roleUser.action", "roleid", "" + roleId, "addDataids", u1 + "," + u2, "delDataids", ""));
		String html = admin.get(R + "enterRoleUser.action?roleid=" + roleId);
		// Each assigned user's checkbox is marked data-orig="1" and checked.
		assertTrue(html, html.contains("value=\"" + u1 + "\" data-orig=\"1\" checked") && html.contains("value=\"" + u2 + "\" data-orig=\"1\" checked"));
		assertEquals("success", admin.post(R + "roleUser.action", "roleid", "" + roleId, "addDataids", "", "delDataids", "" + u1));
		html = admin.get(R + "enterRoleUser.action?roleid=" + roleId);
		// The removed user is still listed but marked data-orig="0".
		assertTrue(html.contains("value=\"" + u1 + "\" data-orig=\"0\"") && html.contains("value=\"" + u2 + "\" data-orig=\"1\" checked"));
	}
}
