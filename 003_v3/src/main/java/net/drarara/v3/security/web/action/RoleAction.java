/*
 * Serves the role-administration requests: a paged JSON role list, creating, editing and deleting
 * roles, checking that a role name is free, and assigning menu permissions, groups and users to a
 * role. The managers and the department service are injected through setters, and
 * setDepartmentService also derives departmentObjectMapper from the service. Page-entry methods
 * store data as request attributes and return a result name. The ajax handlers write "success" or
 * an error text directly and log each change with the current operator. addRole and editRole read
 * the role field without assigning it, so it must be filled through setRole before they run.
 */
package net.drarara.v3.security.web.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.drarara.v3.common.utils.PinyingHelper;
import net.drarara.v3.commons.lang.StrUtils;
import net.drarara.v3.core.common.Operator;
import net.drarara.v3.core.web.action.BaseAction;
import net.drarara.v3.extend.orm.Condition;
import net.drarara.v3.extend.orm.Pagination;
import net.drarara.v3.extend.orm.condition.Conditions;
import net.drarara.v3.extend.security.V3SecurityContext;
import net.drarara.v3.log.V3Logger;
import net.drarara.v3.log.V3LoggerFactory;
import net.drarara.v3.security.SecurityPreferenceUtils;
import net.drarara.v3.security.entity.DepartmentObjectMapper;
import net.drarara.v3.security.entity.Group;
import net.drarara.v3.security.entity.MenuItem;
import net.drarara.v3.security.entity.Role;
import net.drarara.v3.security.entity.User;
import net.drarara.v3.security.manager.GroupManager;
import net.drarara.v3.security.manager.MenuItemManager;
import net.drarara.v3.security.manager.RoleManager;
import net.drarara.v3.security.manager.UserManager;
import net.drarara.v3.security.service.DepartmentService;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

/**
 * 角色新建，修改，分配分组，分配授权等管理的action
 * 
 */
public class RoleAction extends BaseAction {

	private static final long serialVersionUID = 1L;
	/**
	 * Static, so saveRoleMenuItem calls in grantAuthorization run one at a time across every
	 * instance of this action, not just within one.
	 */
	private static final Object SAVE_ROLE_MENUITEM_LOCK = new Object();

	private DepartmentService<? super Object> departmentService;
	/**
	 * Package-private and never set directly; it is always taken from the department service
	 * inside setDepartmentService.
	 */
	DepartmentObjectMapper<? super Object> departmentObjectMapper;
	
	private GroupManager groupManager;

	private RoleManager roleManager;

	private UserManager userManager;

	private MenuItemManager menuItemManager;

	protected V3Logger v3Logger = V3LoggerFactory.getV3Logger(this.getClass());

	private Role role;

	public Role getRole() {
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
	}

	/**
	 * 获取角色列表的json数据
	 * 
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private JSONObject getRolesJS() throws Exception {
		Integer currPage = getIntParameter("currPage");
		Integer pageSize = getIntParameter("pageSize");
		// Missing paging parameters default to page 1 with 10 rows.
		currPage = currPage == null ? 1 : currPage;
		pageSize = pageSize == null ? 10 : pageSize;
		// beginIndex is 1-based and the manager calls receive beginIndex - 1 as a 0-based offset,
		// e.g. currPage 3, pageSize 10 gives beginIndex 21 and offset 20.
		Integer beginIndex = (currPage - 1) * pageSize + 1;
		String role_title = getParameter("role_title");
		role_title = role_title == null ? "" : role_title;
		Role temprole = new Role();
		temprole.setTitle(role_title);

		Pagination<Role> pagination = null;
		Operator operator = V3SecurityContext.getCurrentOperator();
		// Administrators search every role by the title held in the probe entity, while other
		// operators only get roles returned by searchGrantRoles for their operator id, filtered by
		// a like condition on title.
		if (operator.isAdministrator()) {
			pagination = roleManager.findByEntity(temprole, true, beginIndex - 1,
					pageSize);
		} else {
			pagination = roleManager.searchGrantRoles(operator.getOperatorId(),
					beginIndex - 1, pageSize,
					Conditions.like("title", role_title));
		}
		Collection<Role> roles = pagination.getResults();
		//组织成json数据 
		JSONObject rolesObj = new JSONObject();
		JSONArray rolesArray = new JSONArray();
		for (Role role : roles) {
			JSONObject roleObj = new JSONObject();
			roleObj.put("id", role.getId());
			roleObj.put("name", role.getName());
			roleObj.put("title", role.getTitle());
			// The plain-text description is converted to HTML before it is sent.
			roleObj.put("desc", StrUtils.txt2htm(role.getDescription()));
			rolesArray.add(roleObj);
		}
		rolesObj.put("rows", rolesArray);
		rolesObj.put("totalCount", pagination.getTotalCount());
		// Echoes the defaulted page number, so a request without currPage reports 1.
		rolesObj.put("currPage", currPage);
		return rolesObj;
	}

	public void listRole() throws Exception {
		ajaxOutPutJson(getRolesJS().toString());
	}

	/**
	 * 进入角色管理界面
	 * 
	 * @throws Exception
	 */
	public String roleManager() throws Exception {
		setAttribute("isAdmin", String.valueOf(V3SecurityContext
				.getCurrentOperator().isAdministrator()));
		setAttribute("roleState", SecurityPreferenceUtils.getRoleState());
		setAttribute("allowUseGroup",	SecurityPreferenceUtils.allowUseGroupAuth() ? 'T':'F');
		
		setAttribute("roles", getRolesJS().toString());
		return "success";
	}


	/**
	 * 删除角色时的处理方法
	 * 
	 * @throws Exception
	 */
	public void deleteRoles() throws Exception {
		// The parameter must be present because split is called on it directly; NumberUtils.toLong
		// turns an unparsable entry into 0, e.g. "5,x" gives [5, 0].
		String[] checkboxkeys = getParameter("checkboxkeys").split("\\,");
		Long[] roleIds = new Long[checkboxkeys.length];
		int i = 0;
		for (String id : checkboxkeys) {
			roleIds[i++] = NumberUtils.toLong(id);
		}
		roleManager.deleteRoleById(roleIds);
		v3Logger.info(V3SecurityContext.getCurrentOperator(), "删除角色", "删除的角色ID分别是"
				+ Arrays.toString(roleIds));
		ajaxOutPutText("success");
	}

	/**
	 * 新增角色处理方法
	 * 
	 * @throws Exception
	 * 
	 */
	public void addRole() throws Exception {
		// The two reserved names are rejected before saving, with a message that carries the
		// "ajax:" prefix.
		if ("ROLE_ADMIN".equals(role.getName())
				|| "ROLE_PUB".equals(role.getName())) {
			ajaxOutPutText("ajax:角色名为系统保留，请选择其它角色名！");
			return;
		}
		// The id is read from the entity returned by save, not from the bound role.
		Role tempRole = roleManager.save(role);
		v3Logger.info(V3SecurityContext.getCurrentOperator(), "增加角色",
				"增加的角色ID是" + tempRole.getId() + "角色名是" + tempRole.getName());
		ajaxOutPutText("success");
	}


	/**
	 * 进入修改角色
	 * 
	 * @throws Exception
	 * 
	 */
	public String enterEditRole() throws Exception {
		String roleId = getParameter("roleid");

		// With a blank roleid no attributes are set and the page still opens empty.
		if (StringUtils.isNotBlank(roleId)) {
			Role role = roleManager.findById(Long.parseLong(roleId));
			// The searchCheck result is stored as its string form.
			setAttribute("checked", String.valueOf(roleManager
					.searchCheck(role.getName())));
			setAttribute("role", role);
		}
		return "success";
	}

	/**
	 * 修改角色处理方法
	 * 
	 * @throws Exception
	 */
	public void editRole() throws Exception {
		if ("ROLE_ADMIN".equals(role.getName())
				|| "ROLE_PUB".equals(role.getName())) {
			ajaxOutPutText("ajax:角色名为系统保留，请选择其它角色名！");
			return;
		}
		roleManager.updateRole(role);
		v3Logger.info(V3SecurityContext.getCurrentOperator(), "修改角色",
				"修改的角色ID是" + role.getId() + "角色名是" + role.getName());
		ajaxOutPutText("success");
	}

	/**
	 * 校验角色名本身和已有的角色名是否重复
	 * 
	 * @throws Exception
	 * 
	 */
	public void checkRoleName() throws Exception {
		String roleName = getParameter("role_name");
		if (StringUtils.isBlank(roleName)) {
			ajaxOutPutText("ajax:角色为空，无法校验！");
			return;
		}
		String roleid = getParameter("roleid");

		Role role = roleManager.getRolesByRoleName(roleName);
		// Passes when no role has the name, or when the role found is the one being edited, e.g.
		// role 7 keeping its own name with roleid "7"; a new role (no roleid) reusing an existing
		// name gets "error".
		if (role == null || role.getId().toString().equals(roleid)) {
			ajaxOutPutText("success");
			
		} else {
			ajaxOutPutText("error");
		}
	}

	/**
	 * 进入给角色授予权限页面
	 * 
	 * @throws Exception
	 */
	public String enterAuthorization() throws Exception {
		// Reassigns the role field itself, not a local, so later reads of the field in this
		// request see this role.
		role = roleManager.findById(getLongParameter("roleid"));
		log.debug("进入给角色‘" + role.getTitle() + "’授权页面。");
		Collection<MenuItem> menuItems = menuItemManager
				.searchAllMenuItem(true);
		//权限数据按角色名取得，菜单项ID对应其功能列表
		Map<String, String[]> roleMenuItem = menuItemManager
				.getRoleMenuItem(role.getName());
		// "ROOT" is the root marker that grantAuthorization skips when it parses the submitted
		// tree.
		setAttribute("rootId", "ROOT");
		setAttribute("menuItems", menuItems);		
		setAttribute("roleMenuItem", roleMenuItem);
		return "success";
	}

	/**
	 * 给角色授予权限的处理方法
	 * 
	 * @throws Exception
	 */
	public void grantAuthorization() throws Exception {

		String roleName = getParameter("roleName");
		String checkedData = getParameter("checkedData");
		if (StringUtils.isNotBlank(roleName)) {
			Map<String, String[]> roleMenuItem = new HashMap<String, String[]>();
			// checkedData has the form "id:fun,fun;id:fun", e.g. "ROOT:;12:add,edit" becomes
			// {12=[add, edit]}; empty segments are dropped by StringUtils.split.
			String[] menuItems = StringUtils.split(checkedData, ';');
			for (String menuItem : menuItems) {
				int index = menuItem.indexOf(':');
				// A segment without a colon aborts the whole request, so nothing is saved.
				if (index < 0) {
					ajaxOutPutText("数据错误。");
					return;
				}
				String menuItemId = menuItem.substring(0, index).trim();
				if (!menuItemId.equals("ROOT")) {
					String functions = menuItem.substring(index + 1).trim();
					// An item with no functions after the colon is still stored, with an empty
					// array.
					String[] funs = StringUtils.split(functions, ',');					
					roleMenuItem.put(menuItemId, funs);
				}
			}
			synchronized (SAVE_ROLE_MENUITEM_LOCK) {
				menuItemManager.saveRoleMenuItem(roleName, roleMenuItem);
			}
			v3Logger.info(V3SecurityContext.getCurrentOperator(), "角色授权",
					"授权的角色是" + roleName + "授权的菜单功能ID别是" + checkedData);
			ajaxOutPutText("success");
			
		} else {
			ajaxOutPutText("系统错误，角色名为空无法保存！");
		}
	}

	/**
	 * 给用户进入相应角色的分组页面
	 * 
	 * @throws Exception 
	 * 
	 */
	public String enterRoleGroup() throws Exception {
		Collection<Group> groupList = groupManager.findAll();
		// Groups are bucketed by the pinyin initial of their title for the selection page.
		Map<Character, Collection<Group>> groups = PinyingHelper
				.groupByPinyingFontChar(groupList,
						new PinyingHelper.DataTitle<Group>() {
							public String getTitle(Group group) {
								return group.getTitle();
							}
						});
		setAttribute("groups", groups);
		Role role = roleManager.findById(getLongParameter("roleid"));
		setAttribute("role", role);

		// The roleid parameter is read a second time here rather than reusing the value passed to
		// findById.
		Collection<Group> roleGroup = roleManager.getRoleGroups(getLongParameter("roleid"));
		setAttribute("roleGroup", roleGroup);
		return "success";
	}

	/**
	 * 给角色分配分组的处理方法
	 * 
	 * @throws Exception
	 * 
	 */
	public void roleGroup() throws Exception {
		String delDataids = getParameter("delDataids");
		// Both id lists arrive as comma-separated strings, and the removals and additions are
		// applied together in one updateRoleGroups call.
		Serializable[] delIds = StrUtils.stringArrayToLong(delDataids, ',');

		String addDataids = getParameter("addDataids");
		Serializable[] addIds = StrUtils.stringArrayToLong(addDataids, ',');
		Long roleid = getLongParameter("roleid");
		roleManager.updateRoleGroups(roleid, addIds, delIds);
		v3Logger.info(V3SecurityContext.getCurrentOperator(), "角色分组",
				"分组的角色ID是" + roleid + "， 加入" + Arrays.toString(addIds) + "，移除" + Arrays.toString(delIds));
		ajaxOutPutText("success");
	}

	/**
	 * 给用户进入相应角色的分配用户页面
	 * 
	 * @throws Exception 
	 * 
	 */
	public String enterRoleUser() throws Exception {
		// Candidates are enabled users other than username "admin", ordered by ordernum; this list
		// feeds both the pinyin buckets and the department buckets.
		Collection<User> userList = userManager.findByCondition(new Condition[] { Conditions
				.asc("ordernum"),Conditions.ne("username", "admin"),Conditions.eq("enable", true) });
		Map<Character, Collection<User>> users = PinyingHelper
				.groupByPinyingFontChar(userList,
						new PinyingHelper.DataTitle<User>() {
							public String getTitle(User user) {
								return user.getName();
							}
						});
		Long roleId = getLongParameter("roleid");
		Role role = roleManager.findById(roleId);

		Collection<User> roleUser = roleManager.getRoleUsers(roleId);
		Collection<Serializable> groupUserIds = roleManager
				.searchRoleUserIdByGroups(roleId);

		setAttribute("role", role);
		setAttribute("users", users);
		setAttribute("roleUser", roleUser);
		setAttribute("groupUserIds", groupUserIds);
		
		// Values above 1 fall back to 0 and are logged; the result name is built from this value,
		// e.g. a configured 2 gives "success_0".
		int resultType = SecurityPreferenceUtils.getAssignUser();
		if(resultType > 1){
			resultType = 0;
			v3Logger.info(V3SecurityContext.getCurrentOperator(), "给角色指定用户", "配置的指定用户处理界面不正确，目前仅0和1可用，请重新配置");
		}
		if(resultType == 1){
			/* 按部门分好组的用户列表 */
			Map<String, Collection<User>> userMaps = new HashMap<String, Collection<User>>();
			// Pre-creating this bucket means the lookup for users with a blank department always
			// finds a collection.
			userMaps.put("otherDepart",new ArrayList<User>());
			
			for(User user:userList){
				String department = user.getDepartment();
				if(StringUtils.isNotBlank(department)){
					Collection<User> userCollection = userMaps.get(department);
					if(userCollection == null){
						userCollection = new ArrayList<User>();
						userMaps.put(department, userCollection);
					}
					userCollection.add(user);
				}else{
					Collection<User> userCollection = userMaps.get("otherDepart");
					userCollection.add(user);
				}
			}
			setAttribute("userMaps", userMaps);
			
			Collection<Object> departments = new ArrayList<Object>();
			// The root itself is never added; only its descendants are collected.
			Object rootDepartment = departmentService.getRootDepartment();
			if(rootDepartment != null){
				processChildDepartments(departmentObjectMapper.getId(rootDepartment),departments,userMaps);
			}
			
			setAttribute("departments", departments);
			setAttribute("departmentObjectMapper",departmentObjectMapper);
		}
		return "success_"+resultType;
	}

	/**
	 * 接着获取当前部门的子部门 将最底部门，并且人员列表中没有的部门过滤掉
	 * 
	 * @param parentID
	 */
	private void processChildDepartments(String parentID,Collection<Object> departments,Map<String, Collection<User>> userMaps) {
		// Walks the tree depth-first, adding each department before its children; parentID must
		// parse as a long.
		Collection<?> childDepartments = departmentService.getDepartmentsByParentID(Long.parseLong(parentID));
		for(Object departObj:childDepartments){
			if(departObj != null){
				String departID = departmentObjectMapper.getId(departObj);
				// Leaf departments with no users in userMaps are skipped, while non-leaf
				// departments are always kept, e.g. A (non-leaf) with a single empty leaf A1
				// yields [A].
				if(departmentObjectMapper.isLeafage(departObj)){
					if(!userMaps.containsKey(departID)){
						continue;
					}
				}
				
				departments.add(departObj);
				processChildDepartments(departID,departments,userMaps);
			}
		}
	}

	/**
	 * 给用户授予角色处理
	 * 
	 * @throws Exception
	 * 
	 */
	public void roleUser() throws Exception {
		String delDataids = getParameter("delDataids");
		Serializable[] delIds = StrUtils.stringArrayToLong(delDataids, ',');

		String addDataids = getParameter("addDataids");
		Serializable[] addIds = StrUtils.stringArrayToLong(addDataids, ',');
		Long roleid = getLongParameter("roleid");
		roleManager.updateRoleUsers(roleid, addIds, delIds);
		v3Logger.info(V3SecurityContext.getCurrentOperator(), "给角色指定用户",
				"选定的角色ID是" + roleid + "，加入[" + addDataids + "]，移除[" + delDataids
						+ "]");
		ajaxOutPutText("success");
	}

	public void setUserManager(UserManager userManager) {
		this.userManager = userManager;
	}

	public void setGroupManager(GroupManager groupManager) {
		this.groupManager = groupManager;
	}

	public void setRoleManager(RoleManager roleManager) {
		this.roleManager = roleManager;
	}
	
	public void setDepartmentService(DepartmentService<? super Object> departmentService) {
		this.departmentService = departmentService;
		// The mapper is derived here, so this setter must run before enterRoleUser or
		// processChildDepartments touches departmentObjectMapper.
		this.departmentObjectMapper = this.departmentService.getDepartmentObjectMapper();
	}

	public void setMenuItemManager(MenuItemManager menuItemManager) {
		this.menuItemManager = menuItemManager;
	}

}
