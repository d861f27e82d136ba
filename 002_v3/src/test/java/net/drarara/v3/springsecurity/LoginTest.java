/*
 * These tests check Spring Security login, logout and URL authorization end to end. They post to
 * the login filter, follow redirects with Browser and compare the final path. A successful login
 * lands on /index.action, a refused one on /login.action?error=true, and anonymous requests to
 * protected pages end on /login.action. The server and database are shared across the JVM, so
 * usernames are made unique with nanoTime.
 */
package net.drarara.v3.springsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import net.drarara.v3.security.entity.User;
import net.drarara.v3.security.manager.PreferenceManager;
import net.drarara.v3.security.manager.UserManager;
import net.drarara.v3.test.WebTestSupport;

import org.junit.Test;

/**
 * 登录、注销与URL授权：通过运行中的程序以浏览器方式访问
 */
public class LoginTest extends WebTestSupport {

	private static final String DESKTOP = "/security/main_desktop.action";
	private static final String ADMIN_MENU = "/security/user_userManager.action";


	/**
	 * Appends System.nanoTime(), so users created by earlier tests in the same in-memory database
	 * are not reused.
	 */
	private static String unique(String prefix) {
		return prefix + System.nanoTime();
	}


	/** 到达受保护地址：200，且没有被送去登录页 */
	private static void assertReached(Browser b, String path) throws Exception {
		b.get(path);
		assertEquals(200, b.status);
		assertEquals(path, b.path());
	}

	@Test
	public void adminLogsInAndReachesProtectedUrl() throws Exception {
		Browser b = newBrowser().login("admin", "admin");
		assertEquals("/index.action", b.path());
		assertReached(b, DESKTOP);
		assertReached(b, ADMIN_MENU);
	}

	@Test
	public void wrongPasswordAndUnknownUserAreRefused() throws Exception {
		Browser b = newBrowser().login("admin", "wrong");
		assertEquals("/login.action?error=true", b.path());
		b.get(DESKTOP);
		assertEquals("/login.action", b.path());
		// An unknown user and an empty username both end on the same error path as a wrong
		// password.
		assertEquals("/login.action?error=true", newBrowser().login(unique("nobody"), "x").path());
		assertEquals("/login.action?error=true", newBrowser().login("", "x").path());
	}

	@Test
	public void anonymousIsSentToLogin() throws Exception {
		Browser b = newBrowser();
		b.get(DESKTOP);
		assertEquals("/login.action", b.path());
		b.get(ADMIN_MENU);
		assertEquals("/login.action", b.path());
		// 模块资源定义：未在菜单中授权的模块URL也需登录
		b.get("/security/user_getUser.action");
		assertEquals("/login.action", b.path());
	}

	@Test
	public void userWithoutAdminRoleIsRefusedAdminMenu() throws Exception {
		String username = unique("pub");
		Browser admin = newBrowser().login("admin", "admin");
		// The new user is created with no roles. It can log in and reach the desktop, but must get
		// 403 on the admin menu URL.
		assertEquals("success", admin.post("/security/user_addUser.action", "user.username", username,
				"user.name", username, "user.password", "pw1", "user.enable", "true").trim());

		Browser b = newBrowser().login(username, "pw1");
		assertEquals("/index.action", b.path());
		assertReached(b, DESKTOP);
		b.get(ADMIN_MENU);
		assertEquals(403, b.status);
	}

	@Test
	public void md5PasswordSetByUserManagerLogsIn() throws Exception {
		PreferenceManager preferenceManager = bean("preferenceManager", PreferenceManager.class);
		String username = unique("md5");
		// The algorithm is switched to md5 before addUser, so the stored password must differ from
		// "secret".
		preferenceManager.updatePreference("v3-security-core", "v3.security.core.encryptionAlgorithm", "md5");
		try {
			User user = new User();
			user.setUsername(username);
			user.setName(username);
			user.setPassword("secret");
			user.setEnable(Boolean.TRUE);
			user = bean("userManager", UserManager.class).addUser(user);
			assertNotEquals("secret", user.getPassword());

			// Logging in with the stored hash itself must fail, while "secret" succeeds. So login
			// must encode the typed password before comparing.
			assertEquals("/login.action?error=true", newBrowser().login(username, user.getPassword()).path());
			Browser b = newBrowser().login(username, "secret");
			assertEquals("/index.action", b.path());
			assertReached(b, DESKTOP);
		} finally {
			// Puts "plain" back for the other tests sharing the server.
			preferenceManager.updatePreference("v3-security-core", "v3.security.core.encryptionAlgorithm", "plain");
		}
	}

	@Test
	public void logoutEndsSession() throws Exception {
		Browser b = newBrowser().login("admin", "admin");
		assertReached(b, DESKTOP);
		// Logout redirects to the login page, and the desktop then needs login again.
		b.get("/j_spring_security_logout");
		assertEquals("/login.action", b.path());
		b.get(DESKTOP);
		assertEquals("/login.action", b.path());
	}
}
