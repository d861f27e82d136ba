/*
 * These tests drive the running application through Browser sessions to check the core pages. They
 * cover login and home with and without a license validation object in the servlet context, the
 * login error message, a home menu built from a saved menu schema, the captcha image and the
 * expired-session page. A license is supplied as a servlet context attribute, and the @After hook
 * removes it so no test sees another test's license.
 */
package net.drarara.v3.security.web.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import net.drarara.v3.core.license.Lic;
import net.drarara.v3.core.license.LicenseValidation;
import net.drarara.v3.test.WebTestSupport;

import org.junit.After;
import org.junit.Test;

/**
 * 核心页面：授权许可检查、登录页、主页菜单、验证码图片、会话过期页
 */
public class CoreMainActionTest extends WebTestSupport {

	/**
	 * Servlet context attribute under which a test puts a LicenseValidation before making
	 * requests.
	 */
	private static final String LICENSE_ATTR = "_v3_license_validation";

	/** 测试用的有效授权许可 */
	private static class ValidLicense implements LicenseValidation {
		public boolean isValid() { return true; }
		public String getValidationMessage() { return "授权有效"; }
		public Lic getLicense() { return null; }
		public String getAuthcationString() { return null; }
		public int getActiveCode() { return 0; }
		public int getValidationDays() { return 30; }
		public int getValidationResult() { return 0; }
		public boolean valitAuthcation(String authcation) { return false; }
		public void updateAuthcation(String authcation) { }
	}

	@After
	public void removeLicense() {
		servletContext().removeAttribute(LICENSE_ATTR);
	}

	@Test
	public void licenseCheckInForce() throws Exception {
		// With no license attribute, the login page shows the license form with an "authcation"
		// field instead of the Spring Security form. After logging in, the home page still shows
		// the license text without the user-management link, and submitting a code returns JSON
		// with result false.
		Browser b = newBrowser();
		String html = b.get("/login.action");
		assertEquals(200, b.status);
		assertTrue(html.contains("软件授权许可") && html.contains("name=\"authcation\""));
		assertFalse(html.contains("j_spring_security_check"));
		b.login("admin", "admin");
		html = b.get("/index.action");
		assertTrue(b.url.endsWith("/index.action"));
		assertTrue(html.contains("软件授权许可"));
		assertFalse(html.contains("user_userManager.action"));
		String json = b.post("/licenseUpdate.action", "authcation", "ABCD-1234");
		assertTrue(json, json.contains("\"result\":false") && json.contains("软件未颁布授权许可"));
	}

	@Test
	public void loginPageAndMenusBehindLicense() throws Exception {
		servletContext().setAttribute(LICENSE_ATTR, new ValidLicense());
		Browser b = newBrowser();
		String html = b.get("/login.action");
		assertTrue(html.contains("action=\"/j_spring_security_check\"") && html.contains("name=\"j_username\"")
				&& html.contains("name=\"j_password\""));
		assertFalse(html.contains("用户名或密码错误"));
		// A wrong password redirects to login.action?error=true, and fetching that URL shows the
		// error text.
		b.login("admin", "wrong-password");
		assertTrue(b.url, b.url.endsWith("/login.action?error=true"));
		html = b.get("/login.action?error=true");
		assertTrue(html.contains("用户名或密码错误，请重新输入！"));
		//菜单树先放入“用户管理”（菜单调整页面的保存），主页列出当前用户可用的菜单
		Browser admin = newBrowser().login("admin", "admin");
		// The admin saves node "security_user" under ROOT titled 用户管理, in the form
		// id:parent:title. The finally block deletes it again so later tests see the original menu
		// tree.
		assertEquals("success", admin.post("/security/menu_saveMenuSchema.action", "treeNodes4Save", "security_user:ROOT:用户管理"));
		try {
			// Browser b failed to log in above. It logs in again to check that the home page now
			// lists the user-management link and the logout link.
			b.login("admin", "admin");
			html = b.get("/index.action");
			assertEquals(200, b.status);
			assertTrue(b.url.endsWith("/index.action"));
			assertTrue(html.contains("href=\"/security/user_userManager.action\"") && html.contains("j_spring_security_logout"));
		} finally {
			admin.post("/security/menu_saveMenuSchema.action", "treeNodes4Delete", "security_user");
		}
	}

	@Test
	public void captchaReturnsImage() throws Exception {
		Browser b = newBrowser();
		String body = b.get("/captcha.action");
		assertEquals(200, b.status);
		assertTrue(String.valueOf(b.contentType), b.contentType != null && b.contentType.startsWith("image/"));
		// The body is decoded as UTF-8 text, so its length is not a byte count. The check only
		// confirms that a non-trivial image body came back.
		assertTrue(body.length() > 100);
	}

	@Test
	public void expiredPageRenders() throws Exception {
		Browser b = newBrowser();
		String html = b.get("/expired.action");
		assertEquals(200, b.status);
		// The expired page is served directly, with no redirect away from /expired.action.
		assertTrue(b.url.endsWith("/expired.action"));
		assertTrue(html.contains("会话已失效") && html.contains("/login.action"));
	}
}
