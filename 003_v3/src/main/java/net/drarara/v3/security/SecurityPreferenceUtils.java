/*
 * Static accessors for the security management module's preferences, built on the same
 * instance-holder pattern: construction records the instance, and every getter throws until one
 * exists. Most getters return a typed value with a fallback default. Two getters parse
 * comma-separated strings, one into ordered system styles and one into default role names.
 * SystemStyle is the immutable name and title pair in which styles are returned.
 */
package net.drarara.v3.security;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.drarara.v3.plugin.preference.V3PreferenceUtils;

import org.apache.commons.lang.StringUtils;

/**
 * 安全管理模块（v3-security）的首选项。
 *
 */
public class SecurityPreferenceUtils extends V3PreferenceUtils {

	/** 新建用户及重置密码时的默认密码 */
	public static final String DEFAULT_USER_PASSWORD = "v3.security.defaultUserPassword";
	/** 新建用户的默认角色，多个以逗号分隔 */
	public static final String DEFAULT_USER_ROLE = "v3.security.defaultUserRole";
	/** 常用菜单显示数量 */
	public static final String COMMONLY_USED_MENU_COUNT = "v3.security.commonlyUsedMenuCount";
	/** 快捷菜单显示数量 */
	public static final String SHORTCUT_MENU_COUNT = "v3.security.shortcutMenuCount";
	/** 系统样式定义：名称:标题，多个以逗号分隔，第一个为默认样式 */
	public static final String SYS_STYLE_DEFINE = "v3.security.sysStyleDefine";
	/** 样式Cookie有效天数 */
	public static final String COOKIES_VALIDITY = "v3.security.cookiesValidity";
	/** 分配用户页面：0列表，1部门树 */
	public static final String ASSIGN_USER = "v3.security.assignUser";
	/** 用户管理页面：0列表，1部门树 */
	public static final String USER_MANAGER_PAGE = "v3.security.userManagerPage";
	/** 是否使用部门 */
	public static final String ALLOW_USE_DEPARTMENT = "v3.security.allowUseDepartment";
	/** 是否使用用户组授权 */
	public static final String ALLOW_USE_GROUP_AUTH = "v3.security.allowUseGroupAuth";
	/** 按部门查询用户时是否包含下级部门的用户 */
	public static final String SHOW_ORG_ALL_USER = "v3.security.showOrgAllUser";
	/** 角色状态 */
	public static final String ROLE_STATE = "v3.security.roleState";
	/** 菜单点击数是否实时提交 */
	public static final String ACTUAL_TIME_COMMIT = "v3.security.actualTimeCommit";
	/** 是否记录菜单点击数 */
	public static final String RECORD_MENU_HITS = "v3.security.recordMenuHits";

	/**
	 * Replaced on each construction, so the most recently created instance serves all static
	 * calls.
	 */
	private static SecurityPreferenceUtils INSTANCE = null;

	public SecurityPreferenceUtils() {
		INSTANCE = this;
	}

	private static SecurityPreferenceUtils getInstance() {
		if (INSTANCE == null) {
			throw new RuntimeException("参数工具类未初始化，不能使用。");
		}
		return INSTANCE;
	}

	public static int getCommonlyUsedMenuCount() {
		return getInstance().getIntegerValue(COMMONLY_USED_MENU_COUNT, 10);
	}

	public static int getShortcutMenuCount() {
		return getInstance().getIntegerValue(SHORTCUT_MENU_COUNT, 10);
	}

	/**
	 * @return 样式名 → 样式，按定义的顺序，第一个为默认样式
	 */
	public static Map<String, SystemStyle> getSysStyleDefine() {
		Map<String, SystemStyle> result = new LinkedHashMap<String, SystemStyle>();
		String define = getInstance().getStringValue(SYS_STYLE_DEFINE);
		if (define != null) {
			// StringUtils.split drops empty tokens, so "a,,b" gives two items.
			for (String item : StringUtils.split(define, ',')) {
				// Each item splits at its first colon, e.g. "blue:Blue Sky, red" gives blue with
				// title Blue Sky and red with title red, since a missing or blank title falls back
				// to the name.
				String name = StringUtils.substringBefore(item, ":").trim();
				String title = StringUtils.substringAfter(item, ":").trim();
				if (name.length() > 0) {
					// Items with a blank name are skipped; a repeated name replaces the style but
					// keeps the map position of its first occurrence.
					result.put(name, new SystemStyle(name, title.length() > 0 ? title : name));
				}
			}
		}
		// Guarantees at least one entry, so the first key can always serve as the default style.
		if (result.isEmpty()) {
			result.put("default", new SystemStyle("default", "默认样式"));
		}
		return result;
	}

	public static int getCookiesValidity() {
		// Falls back to 30 days.
		return getInstance().getIntegerValue(COOKIES_VALIDITY, 30);
	}

	public static int getAssignUser() {
		return getInstance().getIntegerValue(ASSIGN_USER, 0);
	}

	public static int getUserManagerPage() {
		return getInstance().getIntegerValue(USER_MANAGER_PAGE, 0);
	}

	public static boolean allowUseDepartment() {
		return getInstance().getBooleanValue(ALLOW_USE_DEPARTMENT, false);
	}

	public static boolean allowUseGroupAuth() {
		// Falls back to true, unlike the department and sub-department flags, which fall back to
		// false.
		return getInstance().getBooleanValue(ALLOW_USE_GROUP_AUTH, true);
	}

	public static boolean getShowOrgAllUser() {
		return getInstance().getBooleanValue(SHOW_ORG_ALL_USER, false);
	}

	public static int getRoleState() {
		return getInstance().getIntegerValue(ROLE_STATE, 0);
	}

	public static String getDefaultUserPassword() {
		return getInstance().getStringValue(DEFAULT_USER_PASSWORD);
	}

	/**
	 * @return 新建用户的默认角色名
	 */
	public static Collection<String> getDefaultUserRoles() {
		Collection<String> result = new ArrayList<String>();
		String roles = getInstance().getStringValue(DEFAULT_USER_ROLE);
		if (roles != null) {
			// Blank tokens are skipped and the rest trimmed, e.g. " admin , ,user" gives [admin,
			// user].
			for (String role : StringUtils.split(roles, ',')) {
				if (StringUtils.isNotBlank(role)) {
					result.add(role.trim());
				}
			}
		}
		return result;
	}

	public static boolean isActualTimeCommit() {
		return getInstance().getBooleanValue(ACTUAL_TIME_COMMIT, true);
	}

	public static boolean isRecordMenuHits() {
		return getInstance().getBooleanValue(RECORD_MENU_HITS, true);
	}

	/**
	 * 系统样式：名称（样式键）与标题。
	 */
	public static class SystemStyle implements Serializable {
		private static final long serialVersionUID = 1L;

		private final String name;
		private final String title;

		public SystemStyle(String name, String title) {
			this.name = name;
			this.title = title;
		}

		public String getName() {
			return name;
		}

		public String getTitle() {
			return title;
		}

		/**
		 * Returns the name, which is the style key.
		 */
		@Override
		public String toString() {
			return name;
		}
	}
}
