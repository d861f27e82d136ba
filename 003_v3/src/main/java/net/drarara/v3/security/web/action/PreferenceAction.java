/*
 * Serves the preference screens: it lists and updates module preferences and edits which roles may
 * use which modules. getCanOperatorModules limits the modules shown. Administrators get every
 * module; other users get those reachable through the role ids that preferenceManager derives from
 * their role names. The preference list is rendered through a template. Role-module links are read
 * back as JSON arrays and written from comma-separated id lists.
 */
package net.drarara.v3.security.web.action;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarara.v3.common.utils.PinyingHelper;
import net.drarara.v3.core.ModuleNotFoundException;
import net.drarara.v3.core.adapter.ModuleInfo;
import net.drarara.v3.core.common.IPreference;
import net.drarara.v3.core.common.Operator;
import net.drarara.v3.core.common.TitleObject;
import net.drarara.v3.core.web.action.BaseAction;
import net.drarara.v3.extend.security.V3SecurityContext;
import net.drarara.v3.security.manager.PreferenceManager;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.springframework.web.util.HtmlUtils;

/**
 * 首选项管理
 */
public class PreferenceAction extends BaseAction {

	private static final long serialVersionUID = 1L;

	private PreferenceManager preferenceManager;

	/**
	 * 根据权限获取角色或者管理员可以操作的模块信息
	 */
	private Collection<ModuleInfo> getCanOperatorModules() {
		boolean isAdmin = V3SecurityContext.getCurrentOperator().isAdministrator();
		Collection<ModuleInfo> result = Collections.emptyList();
		if (isAdmin) {
			result = preferenceManager.searchModuleInfos();
		} else {
			String[] userRoleNames = V3SecurityContext.getCurrentOperatorRoles();
			if (userRoleNames != null) {
				Collection<Serializable> roleIds = preferenceManager.getCanOperatorRoleIds(userRoleNames, false);
				if (roleIds != null) {
					result = preferenceManager.searchModuleInfos(roleIds.toArray(new Serializable[] {}));
				}
			}
		}
		return result;
	}

	/**
	 * 跳转到首选项管理页面
	 */
	public String preferenceManager() {
		setAttribute("moduleInfos", getCanOperatorModules());
		return "success";
	}

	/**
	 * 根据模块查询首选项信息
	 */
	public void listPreference() throws Exception {
		// The context path is passed as ctx for use by the template. A module without a preference
		// map renders an empty list.
		String moduleID = getParameter("moduleID");
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("ctx", getRequest().getContextPath());

		Collection<IPreference> preferences = Collections.emptyList();
		Map<String, IPreference> modulePreferences = preferenceManager.searchModulePreference(moduleID);
		if (modulePreferences != null) {
			preferences = modulePreferences.values();
		}
		data.put("preferences", preferences);
		processTemplate("/template/security/preference/preferenceList.ftl", data);
	}

	/**
	 * 更新单个首选项
	 */
	public void updatePreference() throws Exception {
		String moduleID = getParameter("moduleID");
		String preferenceKey = getParameter("preferenceKey");
		String preferenceValue = getParameter("preferenceValue");

		try {
			boolean result = preferenceManager.execUserModifyPreference(moduleID, preferenceKey, preferenceValue);

			if (result) {
				getResponse().setContentType("text/html; charset=utf-8");
				getResponse().getWriter().write(HtmlUtils.htmlEscape(preferenceValue));
			} else {
				ajaxOutPutText("ajax:无法修改此参数！");
			}
		} catch (ModuleNotFoundException e) {
			log.warn(null, e);
			ajaxOutPutText("ajax:模块" + moduleID + "未找到！");
		} catch (NumberFormatException e) {
			log.warn(null, e);
			ajaxOutPutText("ajax:首选项值类型不匹配！");
		}
	}

	/**
	 * 分配模块页面
	 */
	public String enterRoleModule() throws Exception {
		// Lists the roles this operator may grant, with the admin flag passed through to the
		// manager.
		Operator operator = V3SecurityContext.getCurrentOperator();

		Collection<TitleObject> userRoles = preferenceManager.getCanGrantRoles(operator.getOperatorId(),
				operator.isAdministrator());

		setAttribute("roles", userRoles);
		setAttribute("moduleInfos", getCanOperatorModules());
		return "success";
	}

	public String enterModuleRole() throws Exception {
		Operator operator = V3SecurityContext.getCurrentOperator();
		Collection<TitleObject> roleList = preferenceManager.getCanGrantRoles(operator.getOperatorId(),
				operator.isAdministrator());

		// Groups the roles into a map keyed by a character that PinyingHelper derives from each
		// role's title.
		Map<Character, Collection<TitleObject>> roles = PinyingHelper.groupByPinyingFontChar(roleList,
				new PinyingHelper.DataTitle<TitleObject>() {
					@Override
					public String getTitle(TitleObject role) {
						return role.getTitle();
					}
				});
		setAttribute("roles", roles);
		setAttribute("moduleInfos", getCanOperatorModules());
		return "success";
	}

	/**
	 * 角色模块查询
	 */
	public void listRoleModule() throws Exception {
		String roleId = getParameter("roleID");
		// createLong returns null for a null parameter and throws NumberFormatException for text
		// that is not a number.
		Long id = NumberUtils.createLong(roleId);
		Collection<ModuleInfo> listModule = preferenceManager.searchModuleInfos(id);
		JSONArray resultJS = new JSONArray();
		// Only the module ids are sent, as a JSON array.
		for (ModuleInfo m : listModule) {
			resultJS.add(m.getModuleId());
		}
		ajaxOutPutJson(resultJS.toString());
	}

	/**
	 * 模块角色查询
	 */
	public void listModuleRole() throws Exception {
		String moduleId = getParameter("moduleID");
		List<Long> listRole = preferenceManager.searchRoleIdByModuleId(moduleId);
		JSONArray resultJS = new JSONArray();
		// A null result from the manager is sent as an empty array.
		if (listRole != null) {
			for (int i = 0; i < listRole.size(); i++) {
				resultJS.add(listRole.get(i));
			}
		}

		ajaxOutPutJson(resultJS.toString());
	}

	/**
	 * 分配模块
	 */
	public void roleModule() throws Exception {
		String roleID = getParameter("roleID");
		String ids = getParameter("moduleids");
		// With a value like "a,b" the manager receives {"a","b"}; Java's split drops trailing
		// empty pieces.
		String[] moduleIds = ids.split(",");

		preferenceManager.updateRoleModule(NumberUtils.createLong(roleID), moduleIds);
		ajaxOutPutText("success");
	}

	public void moduleRole() throws Exception {
		String moduleId = getParameter("moduleID");
		// Empty pieces are skipped and the array is compacted. For "3,,5", the split yields
		// {"3","","5"}, i ends at 2, and copyOf trims ids to {3,5}.
		String[]  roleids= getParameter("roleids").split(",");
		Long[] ids=new Long[roleids.length];
		int i=0;
		for (String id : roleids) {
			if(!StringUtils.isEmpty(id)){
				ids[i]=NumberUtils.createLong(id);
				i++;
			}
		}
		if(i<ids.length){
			ids=Arrays.copyOf(ids, i);
		}
		preferenceManager.updateModuleRole(moduleId, ids);
		ajaxOutPutText("success");
	}

	/**
	 * @param preferenceManager
	 *            the preferenceManager to set
	 */
	public void setPreferenceManager(PreferenceManager preferenceManager) {
		this.preferenceManager = preferenceManager;
	}
}
