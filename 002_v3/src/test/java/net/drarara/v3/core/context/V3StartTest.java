/*
 * These tests run against the full web application started by WebTestSupport and fetch beans from
 * the running container. They check three things: a stored preference row replacing its default
 * once the session-factory-created event is published, a preference change switching the password
 * encoder the factory hands out, and menu definitions registered per module. Server and database
 * live for the whole JVM, so each test that changes a preference puts it back in a finally block.
 */
package net.drarara.v3.core.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.sql.DataSource;

import net.drarara.v3.plugin.hibernate.HibernateSessionFactoryCreatedEvent;
import net.drarara.v3.security.SecurityPreferenceUtils;
import net.drarara.v3.security.manager.MenuItemManager;
import net.drarara.v3.security.manager.PreferenceManager;
import net.drarara.v3.springsecurity.authentication.password.V3Md5PasswordEncoder;
import net.drarara.v3.springsecurity.authentication.password.V3PasswordEncoderFactory;
import net.drarara.v3.test.WebTestSupport;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 启动：模块容器、V3生命周期、首选项与菜单定义
 */
public class V3StartTest extends WebTestSupport {

	@Test
	public void storedPreferenceValueReplacesDefault() {
		JdbcTemplate jdbc = new JdbcTemplate(bean("dataSource", DataSource.class));
		// The row is written with plain JDBC, behind the preference manager's back. The assertion
		// then expects the value to show up only after the event is published again.
		jdbc.update("insert into SEC_PREFERENCE(ID_, MODULE_, KEY_, VALUE_) values(900, 'v3-security', 'v3.security.defaultUserPassword', 'stored-pw')");
		try {
			bean("v3Context", V3Context.class).publishEvent(new HibernateSessionFactoryCreatedEvent(this));
			assertEquals("stored-pw", SecurityPreferenceUtils.getDefaultUserPassword());
		} finally {
			// The count check after the finally block expects SEC_PREFERENCE to be empty. Setting
			// the value back to "123456" must therefore leave no stored row behind.
			bean("preferenceManager", PreferenceManager.class).updatePreference("v3-security", "v3.security.defaultUserPassword", "123456");
		}
		assertEquals(0, jdbc.queryForObject("select count(*) from SEC_PREFERENCE", Integer.class).intValue());
	}

	@Test
	public void preferenceChangeSwitchesPasswordEncoder() {
		PreferenceManager preferenceManager = bean("preferenceManager", PreferenceManager.class);
		V3PasswordEncoderFactory factory = bean("passwordEncoderFactory", V3PasswordEncoderFactory.class);
		// execUserModifyPreference must report success. The factory must then return the MD5
		// encoder at once, without a restart.
		assertTrue(preferenceManager.execUserModifyPreference("v3-security-core", "v3.security.core.encryptionAlgorithm", "md5"));
		try {
			assertTrue(factory.getPasswordEncoder() instanceof V3Md5PasswordEncoder);
		} finally {
			preferenceManager.updatePreference("v3-security-core", "v3.security.core.encryptionAlgorithm", "plain");
		}
		// Once "plain" is restored, the factory must stop returning the MD5 encoder.
		assertTrue(!(factory.getPasswordEncoder() instanceof V3Md5PasswordEncoder));
	}

	@Test
	public void moduleMenusKnownAfterStart() {
		MenuItemManager menuItemManager = bean("menuItemManager", MenuItemManager.class);
		// Both module ids must be known to the menu manager after startup, and v3-security must
		// define at least one menu item.
		assertTrue(menuItemManager.getModules().containsKey("v3-security"));
		assertTrue(menuItemManager.getModules().containsKey("v3-iam"));
		assertTrue(!menuItemManager.getModuleMenuItemsDefine().get("v3-security").isEmpty());
	}
}
