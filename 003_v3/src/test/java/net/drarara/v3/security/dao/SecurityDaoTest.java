/*
 * These tests run the project's DAOs against an in-memory H2 database. They load the root
 * applicationContext.xml plus v3-security-dao.xml as a child context. The checks cover condition
 * queries and paging, query by example and by property, many-to-many links written from either
 * side, credit countdown, menu function lookup, menu hit accumulation and the JDBC-only
 * module-role table. Writes go through tx(), which runs each lambda in a TransactionTemplate on
 * the root's transaction manager. The database is shared by all tests of the class, so each test
 * uses its own name prefixes, and some checks compare against findAll() rather than fixed totals.
 */
package net.drarara.v3.security.dao;

import static org.junit.Assert.*;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import net.drarara.v3.extend.orm.Condition;
import net.drarara.v3.extend.orm.Pagination;
import net.drarara.v3.extend.orm.condition.Conditions;
import net.drarara.v3.security.entity.Credit;
import net.drarara.v3.security.entity.Group;
import net.drarara.v3.security.entity.MenuHits;
import net.drarara.v3.security.entity.MenuItem;
import net.drarara.v3.security.entity.Role;
import net.drarara.v3.security.entity.RoleMenuItem;
import net.drarara.v3.security.entity.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/** 通过项目自己的DAO测试持久化框架（内存H2，根容器 + v3-security-dao.xml） */
public class SecurityDaoTest {

	/**
	 * root supplies the DataSource and transaction manager; ctx holds the DAOs.
	 */
	private static ClassPathXmlApplicationContext root, ctx;
	private static UserDao userDao;
	private static RoleDao roleDao;
	private static GroupDao groupDao;

	@BeforeClass
	public static void start() {
		// The JDBC URL is overridden only while both contexts are built, then restored or cleared.
		// This keeps it from leaking into other test classes in the JVM, e.g. WebTestSupport,
		// which uses a different H2 database name.
		String old = System.setProperty("v3.jdbc.url", "jdbc:h2:mem:daotest;DB_CLOSE_DELAY=-1");
		root = new ClassPathXmlApplicationContext("applicationContext.xml");
		ctx = new ClassPathXmlApplicationContext(new String[] { "v3-security-dao.xml" }, root);
		if (old == null) System.clearProperty("v3.jdbc.url"); else System.setProperty("v3.jdbc.url", old);
		userDao = ctx.getBean(UserDao.class);
		roleDao = ctx.getBean(RoleDao.class);
		groupDao = ctx.getBean(GroupDao.class);
	}

	@AfterClass
	public static void stop() {
		ctx.close();
		root.close();
	}

	/**
	 * Returns whatever the callback returns. With readOnly true, the last check in
	 * conditionsPagingAndProperties expects a save to throw.
	 */
	private static <T> T tx(boolean readOnly, TransactionCallback<T> action) {
		TransactionTemplate t = new TransactionTemplate(root.getBean(PlatformTransactionManager.class));
		t.setReadOnly(readOnly);
		return t.execute(action);
	}

	/**
	 * Saves right away and returns the saved role, so callers must wrap it in tx().
	 */
	private static Role role(String name, String title, String desc) {
		Role r = new Role();
		r.setName(name);
		r.setTitle(title);
		r.setDescription(desc);
		return roleDao.save(r);
	}

	@Test
	public void conditionsPagingAndProperties() {
		// Each role is saved in its own transaction. Later lookups and deletes by id rely on the
		// ids assigned there.
		final Role a1 = tx(false, s -> role("C_A1", "cond-alpha1", "x")), a2 = tx(false, s -> role("C_A2", "cond-alpha2", null));
		final Role a3 = tx(false, s -> role("C_A3", "cond-alpha3", "y"));
		tx(false, s -> role("C_B1", "cond-beta1", null));
		assertNotNull(a1.getId());
		// The like condition matches a substring: "d-alph" occurs inside cond-alpha1, cond-alpha2
		// and cond-alpha3 but not cond-beta1, giving 3. The second count shows that an ordering
		// condition does not change the count.
		Condition alpha = Conditions.like("title", "d-alph");
		assertEquals(3, roleDao.countByCondition(alpha));
		assertEquals(3, roleDao.countByCondition(alpha, Conditions.asc("title")));
		// An empty like pattern matches every role, including those from other tests.
		assertEquals(roleDao.findAll().size(), roleDao.countByCondition(Conditions.like("title", "")));
		// Descending titles are alpha3, alpha2, alpha1. With one row per page, arguments (1, 1)
		// return the second row, alpha2, and the total still reports 3.
		Pagination<Role> page = roleDao.findAll(1, 1, alpha, Conditions.desc("title"));
		assertEquals(3, page.getTotalCount());
		assertEquals("cond-alpha2", page.getResults().iterator().next().getTitle());
		// Among the cond- roles, description "x" (A1) or null (A2, B1) gives 3; A3 has "y".
		assertEquals(3, roleDao.countByCondition(Conditions.like("title", "cond-"),
				Conditions.or(Conditions.eq("description", "x"), Conditions.isNull("description"))));
		// "none" matches nothing, so the count is 2. In the next line, casting the array to
		// Object[] spreads it into separate values instead of passing one element.
		assertEquals(2, roleDao.countByCondition(Conditions.in("name", Arrays.asList("C_A1", "C_A3", "none"))));
		assertEquals(2, roleDao.countByCondition(Conditions.in("name", (Object[]) new String[] { "C_A1", "C_B1" })));
		// 按样例查询
		Role example = new Role();
		example.setTitle("d-alph");
		// The example's title matches as a substring here too. Total counts all three matches
		// while the page of size 2 returns two results.
		assertEquals(3, roleDao.findByEntity(example, true, 0, 2).getTotalCount());
		assertEquals(2, roleDao.findByEntity(example, true, 0, 2).getResults().size());
		// An empty title places no restriction, so every role matches.
		example.setTitle("");
		assertEquals(roleDao.findAll().size(), roleDao.findByEntity(example, true, 0, 100).getTotalCount());
		// 按属性 / id
		assertEquals(2, roleDao.findByProperty("name", "C_A1", "C_A2").size());
		assertEquals(1, roleDao.findByProperty("name", new Serializable[] { "C_A3" }).size());
		assertEquals(2, roleDao.findById(a1.getId(), a2.getId()).size());
		assertNull(roleDao.findUniqueByProperty("name", "none"));
		assertEquals("cond-alpha3", roleDao.getRolesByRoleName("C_A3").getTitle());
		assertEquals(1, roleDao.countByProperty("name", "C_A1"));
		// Delete methods return the number of rows removed: C_A1 and C_B1 give 2, and the missing
		// id -1 adds nothing to a3's 1.
		assertEquals(2, (int) tx(false, s -> roleDao.deleteByProperty("name", "C_A1", "C_B1")));
		assertEquals(1, (int) tx(false, s -> roleDao.deleteById(a3.getId(), -1L)));
		assertNull(roleDao.get(a3.getId()));
		// a2 is changed outside any transaction and written with update in a new one; reading it
		// back confirms the title.
		a2.setTitle("cond-changed");
		tx(false, s -> roleDao.update(a2));
		assertEquals("cond-changed", roleDao.get(a2.getId()).getTitle());
		// 只读事务中写入失败
		try {
			tx(true, s -> groupDao.save(new Group()));
			fail();
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void manyToManyFromEitherSideAndDeletes() {
		// One transaction creates a user, three roles and a group, writing each link from a
		// different owning side. The ids are returned in an array for the later lambdas, in the
		// order user, ra, rb, rc, group.
		final Long[] ids = tx(false, s -> {
			User u = new User();
			u.setUsername("link-user");
			userDao.save(u);
			Role ra = role("L_RA", "ra", null), rb = role("L_RB", "rb", null), rc = role("L_RC", "rc", null);
			Group g = new Group();
			g.setTitle("link-group");
			groupDao.save(g);
			u.getRoles().add(ra);       // 用户端写
			rb.getUsers().add(u);       // 角色端写
			g.getUsers().add(u);        // 用户组端写
			g.getRoles().add(rc);       // 用户组端写
			rb.getGroups().add(g);      // 角色端写
			return new Long[] { u.getId(), ra.getId(), rb.getId(), rc.getId(), g.getId() };
		});
		tx(true, s -> {
			// The user's direct roles must include L_RA, written from the user side, and L_RB,
			// written from the role side, so both sides must persist.
			assertEquals(new HashSet<String>(Arrays.asList("L_RA", "L_RB")), new HashSet<String>(userDao.searchUserRoles(ids[0])));
			// Roles through the group are rc, added on the group, and rb, added on the role.
			// Together with L_RA, the union in the next line has 3 distinct names.
			assertEquals(new HashSet<String>(Arrays.asList("L_RB", "L_RC")), new HashSet<String>(userDao.searchUserRoleByGroups(ids[0])));
			assertEquals(3, new HashSet<String>(userDao.searchAllUserRoles(ids[0])).size());
			// rb reaches the user through the group it is linked to.
			assertTrue(roleDao.searchRoleUserIdByGroups(ids[2]).contains(ids[0]));
			assertEquals(1, roleDao.get(ids[1]).getUsers().size());
			assertEquals(2, groupDao.get(ids[4]).getRoles().size());
			assertEquals(1, userDao.get(ids[0]).getGroups().size());
			return null;
		});
		tx(false, s -> {
			// Deletes rb, then the group by id, which reports 1 row.
			roleDao.delete(roleDao.get(ids[2]));
			assertEquals(1, groupDao.deleteById(ids[4]));
			return null;
		});
		// rc is loaded outside a transaction and deleted in a new one, so delete must accept a
		// detached entity.
		final Role detached = roleDao.get(ids[3]);
		tx(false, s -> { roleDao.delete(detached); return null; });
		final List<User> users = userDao.findById(ids[0]);
		assertEquals(1, (int) tx(false, s -> userDao.deleteAll(users)));
		assertNull(userDao.get(ids[0]));
		// Of the three link roles, only L_RA is left after rb and rc were deleted.
		assertEquals(1, roleDao.findByProperty("name", "L_RA", "L_RB", "L_RC").size());
	}

	@Test
	public void creditCountdown() {
		final User u = new User();
		u.setUsername("credit-user");
		// The user is saved in one transaction; only its generated id is kept for the credit
		// calls.
		final Long uid = tx(false, s -> userDao.save(u)).getId();
		final Credit credit = new Credit();
		credit.setCount(2);
		// The credit allows a count of 2: the first two lookups must return the user and the third
		// must throw BadCredentialsException.
		final String cid = tx(false, s -> userDao.execBindOperatorCreditId(uid, credit));
		for (int i = 0; i < 3; i++) {
			try {
				// Each lookup runs in its own writable transaction, because the same call gives a
				// different result after two uses.
				User found = tx(false, s -> userDao.getOperatorByCreditId(cid));
				assertTrue(i < 2);
				assertEquals(uid, found.getId());
			} catch (BadCredentialsException e) {
				assertEquals(2, i);
			}
		}
		try {
			tx(false, s -> userDao.getOperatorByCreditId("none"));
			fail();
		} catch (BadCredentialsException expected) {
		}
	}

	@Test
	public void menuFunctionsHitsAndModuleRoles() {
		final MenuItemDao menuItemDao = ctx.getBean(MenuItemDao.class);
		final RoleMenuItemDao rmDao = ctx.getBean(RoleMenuItemDao.class);
		tx(false, s -> {
			for (String id : new String[] { "ROOT", "m1" }) {
				MenuItem m = new MenuItem();
				m.setId(id);
				m.setTitle(id);
				menuItemDao.save(m);
			}
			// Functions are comma-separated and "f2, f3" contains a space. R3 is attached to m2,
			// not m1.
			String[][] rows = { { "R1", "m1", "f1,f2" }, { "R2", "m1", "f2, f3" }, { "R3", "m2", "f9" } };
			for (String[] r : rows) {
				RoleMenuItem rm = new RoleMenuItem();
				rm.setRole(r[0]);
				rm.setMenuId(r[1]);
				rm.setFunctions(r[2]);
				rmDao.save(rm);
			}
			return null;
		});
		tx(true, s -> {
			// For m1, the functions of R1 and R2 merge with duplicates and spaces removed into f1,
			// f2, f3. R3 adds nothing, and passing no roles gives an empty set.
			assertEquals(new HashSet<String>(Arrays.asList("f1", "f2", "f3")),
					menuItemDao.searchMenuFunctionsByRoles("m1", "R1", "R2", "R3"));
			assertTrue(menuItemDao.searchMenuFunctionsByRoles("m1").isEmpty());
			return null;
		});
		// Maps menu id to its function array, so "f1,f2" gives length 2. Roles R1 and R3 cover two
		// menus, m1 and m2.
		assertEquals(2, rmDao.getRoleMenuItem("R1").get("m1").length);
		assertEquals(2, tx(true, s -> rmDao.getRoleMenuItem("R1", "R3")).size());
		// Only m1 is counted as deleted, and ROOT must still exist afterwards.
		assertEquals(1, (int) tx(false, s -> menuItemDao.deleteAllMenuItems()));
		assertNotNull(menuItemDao.get("ROOT"));

		// 菜单点击数：JDBC更新与Hibernate保存在同一事务
		final MenuHitsDao hitsDao = ctx.getBean(MenuHitsDao.class);
		// Hits of 1 and 3 for user 7 on m1 are saved in separate transactions and must add up to
		// one row holding 4.
		for (final long n : new long[] { 1, 3 }) {
			tx(false, s -> hitsDao.addMenuHits(hits(n)));
		}
		List<MenuHits> saved = hitsDao.findByCondition(Conditions.eq("userID", 7L));
		assertEquals(1, saved.size());
		assertEquals(4L, (long) saved.get(0).getHits());

		// SEC_MODULE_ROLE（纯JDBC）
		new JdbcTemplate(root.getBean(javax.sql.DataSource.class)).execute(
				"CREATE TABLE IF NOT EXISTS SEC_MODULE_ROLE(MODULEID_ VARCHAR(100), ROLEID_ BIGINT)");
		final PreferenceDao prefDao = ctx.getBean(PreferenceDao.class);
		tx(false, s -> {
			// Links are written from the module side (modA gets roles 1 and 2) and from the role
			// side (role 3 gets modA and modB). Lookups in either direction must see both.
			prefDao.updateModuleRole("modA", new Serializable[] { 1L, 2L });
			prefDao.updateRoleModule(3L, new String[] { "modA", "modB" });
			return null;
		});
		Collection<Long> roleIds = tx(true, s -> prefDao.findRoleIdByModule("modA"));
		assertEquals(new HashSet<Long>(Arrays.asList(1L, 2L, 3L)), new HashSet<Long>(roleIds));
		assertEquals(new HashSet<String>(Arrays.asList("modA", "modB")),
				new HashSet<String>(tx(true, s -> prefDao.findModuleIdByRole(new Serializable[] { 3L }))));
		tx(false, s -> {
			prefDao.updateModuleRole("modA", new Serializable[0]);
			prefDao.updateModuleRole("modR", new Serializable[] { 5L });
			// setRollbackOnly undoes both JDBC updates, so modA keeps its 3 roles and modR gets
			// none. This shows the JDBC writes take part in the Spring transaction.
			s.setRollbackOnly();
			return null;
		});
		assertEquals(3, tx(true, s -> prefDao.findRoleIdByModule("modA")).size());
		assertTrue(tx(true, s -> prefDao.findRoleIdByModule("modR")).isEmpty());
	}

	/**
	 * Each hits row is for user 7 on menu m1, so all rows target the same pair.
	 */
	private static MenuHits hits(long n) {
		MenuHits h = new MenuHits();
		h.setUserID(7L);
		h.setMenuID("m1");
		h.setHits(n);
		return h;
	}
}
