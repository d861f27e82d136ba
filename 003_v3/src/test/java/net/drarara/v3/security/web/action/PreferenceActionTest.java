/*
 * Tests editing module preferences and the rights to see them, granted by role or by module.
 * Preference values are changed through the web action and read back both from the page and from
 * SecurityPreferenceUtils, which shows whether a change takes effect. Changed values and created
 * rows are restored or deleted in finally blocks.
 */
package net.drarara.v3.security.web.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.drarara.v3.security.SecurityPreferenceUtils;
import net.drarara.v3.test.WebTestSupport;

import org.junit.Test;

/**
 * 模块首选项的修改与首选项权限（按角色、按模块）
 */
public class PreferenceActionTest extends WebTestSupport {

	private static final String PREF = "/security/preference_";
	private static final String KEY = "v3.security.cookiesValidity";
	private static final String PW = "v3.security.defaultUserPassword";
	/**
	 * Text the preference manager page contains only when the v3-security module is shown to the
	 * user.
	 */
	private static final String SHOWN = "loadModule('v3-security'";

	private static String update(Browser b, String module, String key, String value) throws Exception {
		return b.post(PREF + "updatePreference.action", "moduleID", module, "preferenceKey", key, "preferenceValue", value);
	}

	/**
	 * Returns the digits of the first "id":number in the JSON, failing the test if there is none.
	 */
	private static String firstId(String json) {
		Matcher m = Pattern.compile("\"id\":(\\d+)").matcher(json);
		assertTrue(json, m.find());
		return m.group(1);
	}

	/** 按模块分配角色：从v3-security的角色中去掉该角色 */
	private static String revoke(Browser admin, String roleId) throws Exception {
		String roles = admin.post(PREF + "listModuleRole.action", "moduleID", "v3-security");
		String rest = roles.replaceAll("[\\[\\]\\s]", "").replaceAll("(^|,)" + roleId + "(?=,|$)", "").replaceAll("^,", "");
		return admin.post(PREF + "moduleRole.action", "moduleID", "v3-security", "roleids", rest);
	}

	@Test
	public void preferenceChangedRefusedAndInEffect() throws Exception {
		Browser b = newBrowser().login("admin", "admin");
		assertTrue(b.get(PREF + "preferenceManager.action").contains(SHOWN));
		// Current values are kept so the finally block can put them back.
		int old = SecurityPreferenceUtils.getCookiesValidity();
		String oldPw = SecurityPreferenceUtils.getDefaultUserPassword();
		try {
			assertEquals("47", update(b, "v3-security", KEY, "47"));
			assertEquals("&lt;b&gt;x&lt;/b&gt;", update(b, "v3-security", PW, "<b>x</b>"));
			// The new value is in effect at once.
			assertEquals(47, SecurityPreferenceUtils.getCookiesValidity());
			String list = b.post(PREF + "listPreference.action", "moduleID", "v3-security");
			assertTrue(list, list.contains("<small>" + KEY + "</small>") && list.contains("_value\">47</td>"));
			assertEquals("ajax:首选项值类型不匹配！", update(b, "v3-security", KEY, "abc"));
			assertEquals("ajax:模块mtNoModule未找到！", update(b, "mtNoModule", KEY, "1"));
			assertEquals("ajax:无法修改此参数！", update(b, "v3-security", "v3.security.mtNoKey", "1"));
			assertEquals(47, SecurityPreferenceUtils.getCookiesValidity());
		} finally {
			update(b, "v3-security", KEY, String.valueOf(old));
			update(b, "v3-security", PW, oldPw);
		}
		assertEquals(old, SecurityPreferenceUtils.getCookiesValidity());
	}

	@Test
	public void roleModuleRightsFromBothSides() throws Exception {
		Browser admin = newBrowser().login("admin", "admin");
		// The role and user names are fixed, not unique per run, so the finally block deletes
		// both.
		assertEquals("success", admin.post("/security/role_addRole.action", "role.name", "ROLE_MT_PREF", "role.title", "首选项测试角色"));
		String roleId = firstId(admin.post("/security/role_listRole.action", "role_title", "首选项测试角色"));
		assertEquals("success", admin.post("/security/user_addUser.action", "user.username", "mtprefuser",
				"user.password", "mtpw", "user.name", "首选项测试用户", "user.enable", "true"));
		String userId = firstId(admin.post("/security/user_listUser.action", "user_username", "mtprefuser"));
		try {
			assertEquals("success", admin.post("/security/user_userRole.action", "userid", userId, "addDataids", roleId, "delDataids", ""));
			// A role alone, with no module assigned to it, does not show the module.
			assertFalse(newBrowser().login("mtprefuser", "mtpw").get(PREF + "preferenceManager.action").contains(SHOWN));
			//按角色分配模块
			assertTrue(admin.get(PREF + "enterRoleModule.action").contains("<option value=\"" + roleId + "\">首选项测试角色"));
			assertEquals("success", admin.post(PREF + "roleModule.action", "roleID", roleId, "moduleids", "v3-security"));
			// The role-side list comes back as a JSON array of module IDs.
			assertEquals("[\"v3-security\"]", admin.post(PREF + "listRoleModule.action", "roleID", roleId));
			Browser user = newBrowser().login("mtprefuser", "mtpw");
			String html = user.get(PREF + "preferenceManager.action");
			assertTrue(html, html.contains(SHOWN));
			assertTrue(user.post(PREF + "listPreference.action", "moduleID", "v3-security").contains(KEY));
			//按模块分配角色：去掉该角色
			assertTrue(admin.get(PREF + "enterModuleRole.action").contains("value=\"" + roleId + "\"/>首选项测试角色"));
			String roles = admin.post(PREF + "listModuleRole.action", "moduleID", "v3-security");
			// The \b anchors keep the role ID from matching inside a longer number.
			assertTrue(roles, roles.matches("\\[.*\\b" + roleId + "\\b.*\\]"));
			assertEquals("success", revoke(admin, roleId));
			// Removing the role on the module side also empties the role-side list.
			assertEquals("[]", admin.post(PREF + "listRoleModule.action", "roleID", roleId));
			assertFalse(newBrowser().login("mtprefuser", "mtpw").get(PREF + "preferenceManager.action").contains(SHOWN));
		} finally {
			revoke(admin, roleId);
			admin.post("/security/user_deleteUsers.action", "checkboxkeys", userId);
			admin.post("/security/role_deleteRoles.action", "checkboxkeys", roleId);
		}
	}
}
