/*
 * Tests user management through the admin session: adding, listing, editing and deleting users,
 * checking login names, assigning roles, changing one's own password and resetting a password.
 * Each test uses nanoTime-based names. Login results are checked through the path the browser ends
 * on after login. The helpers addUser and list are reused by the group and role tests.
 */
package net.drarara.v3.security.web.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.drarara.v3.test.WebTestSupport;

import org.junit.Test;

/**
 * 用户管理：增改删查、登录名校验、分配角色、修改自己的密码、重置密码
 */
public class UserActionTest extends WebTestSupport {

	static final String U = "/security/user_";

	/** 新增启用的用户，返回其ID(由列表按登录名查得) */
	static long addUser(Browser admin, String username, String password) throws Exception {
		assertEquals("success", admin.post(U + "addUser.action", "user.username", username, "user.name", username,
				"user.password", password, "user.enable", "true"));
		return list(admin, username).getJSONArray("rows").getJSONObject(0).getLongValue("id");
	}

	static JSONObject list(Browser admin, String username) throws Exception {
		return JSON.parseObject(admin.post(U + "listUser.action", "user_username", username));
	}


	@Test
	public void usersAddedListedEditedDeleted() throws Exception {
		Browser admin = newBrowser().login("admin", "admin");
		String p = "ut" + System.nanoTime();
		long id1 = addUser(admin, p + "a", "x"), id2 = addUser(admin, p + "b", "x");
		// The filter p matches both users, so the username search is not exact.
		assertEquals(2, list(admin, p).getIntValue("totalCount"));
		// A taken name gives "error" unless userid names its owner; an unused name gives
		// "success".
		assertEquals("error", admin.post(U + "checkUserName.action", "user_username", p + "a"));
		assertEquals("success", admin.post(U + "checkUserName.action", "user_username", p + "a", "userid", "" + id1));
		assertEquals("success", admin.post(U + "checkUserName.action", "user_username", p + "c"));

		assertEquals("success", admin.post(U + "editUser.action", "user.id", "" + id1, "user.username", p + "a",
				"user.name", "改名" + p, "user.enable", "false"));
		JSONObject row = list(admin, p + "a").getJSONArray("rows").getJSONObject(0);
		assertEquals("改名" + p, row.getString("userName"));
		assertEquals("不启用", row.getString("enable"));
		assertTrue(admin.get(U + "enterEditUser.action?userid=" + id1).contains("改名" + p));

		// IDs to delete are passed comma-separated in checkboxkeys.
		assertEquals("success", admin.post(U + "deleteUsers.action", "checkboxkeys", id1 + "," + id2));
		assertEquals(0, list(admin, p).getIntValue("totalCount"));
	}

	@Test
	public void userRolesAssignedAndRemoved() throws Exception {
		Browser admin = newBrowser().login("admin", "admin");
		String p = "ur" + System.nanoTime();
		long userId = addUser(admin, p, "x");
		long roleId = RoleActionTest.addRole(admin, "ROLE_" + p);
		// A checkbox marked data-orig="1" and checked means the role is already assigned when the
		// page is rendered.
		String box = "value=\"" + roleId + "\" data-orig=\"1\" checked";
		assertTrue(!admin.get(U + "enterUserRole.action?userid=" + userId).contains(box));
		// One call takes both an add list and a remove list of role IDs.
		assertEquals("success", admin.post(U + "userRole.action", "userid", "" + userId, "addDataids", "" + roleId, "delDataids", ""));
		assertTrue(admin.get(U + "enterUserRole.action?userid=" + userId).contains(box));
		assertEquals("success", admin.post(U + "userRole.action", "userid", "" + userId, "addDataids", "", "delDataids", "" + roleId));
		assertTrue(!admin.get(U + "enterUserRole.action?userid=" + userId).contains(box));
	}

	@Test
	public void ownPasswordChangedAndWrongOldRefused() throws Exception {
		String name = "up" + System.nanoTime();
		addUser(newBrowser().login("admin", "admin"), name, "old1");
		Browser b = newBrowser().login(name, "old1");
		assertEquals(200, b.status);
		assertTrue(b.get(U + "enterEditPassword.action").contains("new_password"));
		// A wrong old password gives the failure message, and the password stays unchanged until
		// the next line.
		assertEquals("ajax:密码修改失败！", b.post(U + "editPassword.action", "old_password", "bad", "new_password", "new1"));
		assertEquals("success", b.post(U + "editPassword.action", "old_password", "old1", "new_password", "new1"));
		// The old password now sends the login to the error path, while the new one reaches
		// /index.action.
		assertEquals("/login.action?error=true", newBrowser().login(name, "old1").path());
		assertEquals("/index.action", newBrowser().login(name, "new1").path());
	}

	@Test
	public void passwordResetToDefault() throws Exception {
		Browser admin = newBrowser().login("admin", "admin");
		String name = "uz" + System.nanoTime();
		long id = addUser(admin, name, "own1");
		// The reset message states the default password the account now has.
		assertEquals("ajax:密码重置成功，重置为：123456", admin.post(U + "resetPassword.action", "checkboxkeys", "" + id));
		// After the reset, the user's own password fails and the default one works.
		assertEquals("/login.action?error=true", newBrowser().login(name, "own1").path());
		assertEquals("/index.action", newBrowser().login(name, "123456").path());
	}
}
