/*
 * Serves the web requests for administering users: paged and filtered user lists, creating and
 * editing users with extra name/value properties, deleting users, checking login names, assigning
 * groups and roles, and changing or resetting passwords. Collaborators arrive through the setters,
 * and the department mapper is derived from the department service, so department-aware methods
 * need setDepartmentService to have run first. The form-bound user field carries submitted values
 * into addUser and editUser. Methods returning a String set request attributes and name a result
 * view, while void methods write text or JSON straight to the response.
 */
package net.drarara.v3.security.web.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.drarara.v3.common.utils.PinyingHelper;
import net.drarara.v3.commons.lang.DateFormatUtils;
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
import net.drarara.v3.security.entity.Role;
import net.drarara.v3.security.entity.User;
import net.drarara.v3.security.entity.UserModelExtField;
import net.drarara.v3.security.entity.UserProp;
import net.drarara.v3.security.manager.GroupManager;
import net.drarara.v3.security.manager.RoleManager;
import net.drarara.v3.security.manager.UserManager;
import net.drarara.v3.security.manager.UserModelExtFieldManager;
import net.drarara.v3.security.service.DepartmentService;
import net.drarara.v3.security.web.tag.extfiled.ExtField;
import net.drarara.v3.security.web.tag.extfiled.ExtFieldHelper;
import net.drarara.v3.springsecurity.authentication.V3LoginRequestSecurityUtils;

import org.apache.commons.lang.StringUtils;

public class UserAction extends BaseAction {
	private static final long serialVersionUID = 1L;

	/**
	 * Created per instance from the runtime class, so any subclass logs under its own name; every
	 * mutating request records the operator, an action label and a detail string.
	 */
	protected V3Logger v3Logger = V3LoggerFactory.getV3Logger(getClass());

	/**
	 * Filled from the submitted form before addUser or editUser runs; editUser only copies values
	 * out of it onto the stored entity.
	 */
	private User user;

	private UserManager userManager;

	private GroupManager groupManager;

	private RoleManager roleManager;

	private UserModelExtFieldManager userModelExtFieldManager;

	private DepartmentService<? super Object> departmentService;
	/**
	 * Assigned only inside setDepartmentService from the service itself, so it stays null until
	 * that setter is called.
	 */
	DepartmentObjectMapper<? super Object> departmentObjectMapper;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
	
	/**
	 * Walks the department tree depth first and appends every descendant id to the caller's list.
	 * For parent 5 with children 7 and 9, where 7 has child 11, a list starting as [5] ends as [5,
	 * 7, 11, 9].
	 */
	private void addChildOrgID(List<Object> childOrgIDS, Long parentID){
		Collection<?> childOrgs = departmentService
		.getDepartmentsByParentID(parentID);
		for(Object childOrg:childOrgs){
			String childOrgID = departmentObjectMapper.getId(childOrg);
			childOrgIDS.add(childOrgID);
			// Mapper ids come back as strings, so each one is parsed back to a Long before
			// recursing into that child.
			addChildOrgID(childOrgIDS, Long.parseLong(childOrgID));
		}
	}

	/**
	 * Builds one page of users as JSON from request filters; both the AJAX list and the main
	 * management page use it.
	 */
	private JSONObject getUsersJS() throws Exception {
		Integer currPage = getIntParameter("currPage");
		Integer pageSize = getIntParameter("pageSize");
		// Missing paging parameters default to page 1 with 10 rows.
		currPage = currPage == null ? 1 : currPage;
		pageSize = pageSize == null ? 10 : pageSize;
		// One-based index of the first row: page 3 of size 10 gives 21, and findAll below receives
		// the zero-based offset 20.
		Integer beginIndex = (currPage - 1) * pageSize + 1;

		Collection<Condition> conditions = new ArrayList<Condition>();

		String user_username = getParameterUTF8("user_username");
		// The admin account is always excluded, whatever other filters are given.
		conditions
				.add(Conditions.ne("username", "admin"));
		if (StringUtils.isNotBlank(user_username)) {
			conditions.add(Conditions.like("username",
					user_username));
		}
		String user_sex = getParameter("user_sex");
		if (StringUtils.isNotBlank(user_sex)) {
			conditions.add(Conditions.eq("sex", user_sex));
		}
		String user_name = getParameter("user_name");
		if (StringUtils.isNotBlank(user_name)) {
			conditions.add(Conditions.like("name",
					user_name));
		}
		String user_mobile = getParameter("user_mobile");
		if (StringUtils.isNotBlank(user_mobile)) {
			conditions
					.add(Conditions.like("mobile", user_mobile));
		}
		String user_email = getParameter("user_email");
		if (StringUtils.isNotBlank(user_email)) {
			conditions.add(Conditions.like("email", user_email));
		}
		String user_department = getParameter("user_department");
		if (StringUtils.isNotBlank(user_department)) {
			// The pseudo id otherOrg matches users with no department, as offered by the extra
			// tree node that userManager adds.
			if (user_department.equals("otherOrg")) {
				conditions.add(Conditions
						.isNull("department"));
			} else {
				// When the preference is on, the selected department and every descendant match;
				// otherwise only users placed directly in that department match.
				if(SecurityPreferenceUtils.getShowOrgAllUser()){
					List<Object> childOrgIDS = new ArrayList<Object>();
					childOrgIDS.add(user_department);
					addChildOrgID(childOrgIDS, Long.parseLong(user_department));
					conditions.add(Conditions
							.in("department", childOrgIDS.toArray()));
				}else{
					conditions.add(Conditions
							.eq("department", user_department));	
				}
			}
		}
		String user_enable = getParameter("user_enable");
		if (StringUtils.isNotBlank(user_enable)) {
			// Only a trimmed true or false filters on enable; any other value adds no condition.
			user_enable = user_enable.trim();
			if (user_enable.equals("true")) {
				conditions.add(Conditions.eq("enable", true));
			} else if (user_enable.equals("false")) {
				conditions.add(Conditions.eq("enable", false));
			}
		}
		conditions.add(Conditions.asc("ordernum"));

		Pagination<User> pagination = userManager.findAll(beginIndex - 1, pageSize,
				conditions.toArray(new Condition[conditions.size()]));
		Collection<User> users = pagination.getResults();
		JSONObject usersObj = new JSONObject();
		JSONArray usersArray = new JSONArray();
		for (User user : users) {
			JSONObject userObj = new JSONObject();
			userObj.put("id", user.getId());
			userObj.put("loginName", user.getUsername());
			// Maps the stored sex code to its display label and falls back to the raw stored value
			// when the code has no label.
			String sex=User.SEX_CODE.get(user.getSex());
			sex=StringUtils.isBlank(sex)?user.getSex():sex;
			userObj.put("sex",sex);
			userObj.put("userName", user.getName());
			userObj.put("mobile", user.getMobile());
			userObj.put("email", user.getEmail());
			// Only reports whether credentials are bound or not, never the credential itself.
			userObj.put("credentials",
					user.getCredentials() == null ? "未绑定" : "已绑定");
			String depart = user.getDepartment();
			// A department id that no longer resolves leaves the department key out of the row
			// instead of failing the whole list.
			if (StringUtils.isNotBlank(depart)) {
				Object orgObj = departmentService.getDepartmentByID(Long.parseLong(depart));
				if (orgObj != null) {
					userObj.put("department",departmentObjectMapper.getTitle(orgObj));
				}
			}
			userObj.put("enable", user.getEnable() ? "启用" : "不启用");
			usersArray.add(userObj);
		}
		usersObj.put("rows", usersArray);
		usersObj.put("totalCount", pagination.getTotalCount());
		usersObj.put("currPage", currPage);
		return usersObj;
	}

	/**
	 * Logs the view and writes the same JSON that getUsersJS builds, for paging and filtering
	 * without a page reload.
	 */
	public void listUser() throws Exception {
		v3Logger.info(V3SecurityContext.getCurrentOperator(),"用户列表","");				
		ajaxOutPutJson(getUsersJS().toString());
	}

	/**
	 * Chooses between two page layouts by preference; a configured value above 1 is logged and
	 * replaced by 0, and the view name becomes success_0 or success_1.
	 */
	public String userManager() throws Exception {
		setAttribute("allowUseGroup",SecurityPreferenceUtils.allowUseGroupAuth() ? 'T' : 'F');
		int resultType = SecurityPreferenceUtils.getUserManagerPage();
		if(resultType>1){
			resultType = 0;
			v3Logger.info(V3SecurityContext.getCurrentOperator(),"用户管理主界面","用户管理主界面不存在，目前仅0和1可用，请重新配置");				
		}
		setAttribute("users", getUsersJS().toString());
		// Only layout 1 needs the department tree; it is built fully from the root, and an
		// otherOrg node is appended last for users without a department.
		if(resultType==1){
			Object orgObj = departmentService.getRootDepartment();
			JSONArray jsObj = new JSONArray();
			if (orgObj != null) {
				jsObj = getChildrenOrg(Long.parseLong(departmentObjectMapper.getId(orgObj)));
			}
			JSONObject otherOrg=new JSONObject();
			otherOrg.put("id", "otherOrg");
			otherOrg.put("text", "其他");
			jsObj.add(otherOrg);
			setAttribute("orgTree",jsObj);
		}
		setAttribute("sexCode", User.SEX_CODE);
		setAttribute("allowUseDepartment", SecurityPreferenceUtils
				.allowUseDepartment());
		return "success_"+resultType;
	}

	/**
	 * Builds the complete subtree under parentID in one pass, recursing into every child, so each
	 * node already carries its ChildNodes.
	 */
	private JSONArray getChildrenOrg(Long parentID) {
		JSONArray jsObj = new JSONArray();
		Collection<?> orgObjs = departmentService
				.getDepartmentsByParentID(parentID);
		for (Object orgObj : orgObjs) {
			JSONObject objTmp = new JSONObject();
			objTmp.put("id",departmentObjectMapper.getId(orgObj));
			objTmp.put("parentId", departmentObjectMapper.getParentId(orgObj));
			objTmp.put("text", departmentObjectMapper.getTitle(orgObj));
			objTmp.put("complete", true);
			objTmp.put("hasChildren", !departmentObjectMapper.isLeafage(orgObj));
			objTmp.put("ChildNodes", getChildrenOrg(Long.parseLong(departmentObjectMapper.getId(orgObj))));
			jsObj.add(objTmp);
		}
		return jsObj;
	}

	/**
	 * Prepares the add form: extension fields in ordernum order, plus the script and style paths
	 * their field types need.
	 */
	public String enterAddUser() throws Exception {
		List<UserModelExtField> userModelExtFields = userModelExtFieldManager
				.findByCondition(Conditions
						.asc("ordernum"));
		setAttribute("extFields", userModelExtFields);
		Set<String> jsPath = new HashSet<String>();
		Set<String> cssPath = new HashSet<String>();
		// Sets gather the paths so a resource shared by several field types is included once; a
		// field type with no known ExtField adds nothing.
		for (UserModelExtField userModelExtField : userModelExtFields) {
			ExtField extField = ExtFieldHelper.getExtField(userModelExtField
					.getFieldType());
			if (extField != null) {
				jsPath.addAll(extField.getJSPath());
				cssPath.addAll(extField.getCSSPath());
			}
		}
		setAttribute("jsPath", jsPath);
		setAttribute("cssPath", cssPath);
		setAttribute("sexCode", User.SEX_CODE);
		setAttribute("allowUseDepartment", SecurityPreferenceUtils
				.allowUseDepartment());
		return "success";
	}

	/**
	 * Stamps creator and modifier with the current operator and the same timestamp, so a new user
	 * starts with equal create and modify values.
	 */
	public void addUser() throws Exception {
		String creator = V3SecurityContext.getCurrentOperator().getUsername();
		Long creator_stamp = DateFormatUtils.getLongDate();
		String modifier = creator;
		Long modify_stamp = creator_stamp;
		user.setCreator(creator);
		user.setCreateStamp(creator_stamp);
		user.setModifier(modifier);
		user.setModifyStamp(modify_stamp);

		// 添加用户属性的动态标签
		String[] propertyNames = getParameterValues("propertyName");
		String[] propertyValues = getParameterValues("propertyValue");

		UserProp[] userProps = null;
		// Name and value arrays are paired by position; a pair whose name or value is empty is
		// skipped, leaving that slot of the array null.
		if (propertyNames != null) {
			userProps = new UserProp[propertyNames.length];
			for (int count = 0; count < propertyNames.length; count++) {
				if (propertyNames[count].isEmpty()
						|| propertyValues[count].isEmpty()) {
					continue;
				}
				final UserProp userProp = new UserProp();
				userProp.setName(propertyNames[count]);
				userProp.setValue(propertyValues[count]);
				userProp.setUserId(user.getId());
				userProps[count] = userProp;
			}
		}

		// The returned entity, not the form-bound user, supplies the id written to the log.
		User tempUser = userManager.addUser(user, userProps);
		v3Logger.info(V3SecurityContext.getCurrentOperator(),"添加用户","添加的用户ID是"+tempUser.getId()+"用户名是"+tempUser.getName());		
		ajaxOutPutText("success");
	}

	/**
	 * Same preparation as enterAddUser; the user and its properties are loaded only when a userid
	 * is given, so without one the page gets only the shared attributes.
	 */
	public String enterEditUser() throws Exception {
		String userid = getParameter("userid");
		if (StringUtils.isNotBlank(userid)) {
			final User user = userManager.findById(Long.parseLong(userid));
			setAttribute("user", user);

			final Collection<UserProp> userProps = userManager
					.getUserPropByUser(user);
			setAttribute("userProps", userProps);
		}
		List<UserModelExtField> userModelExtFields = userModelExtFieldManager
				.findByCondition(Conditions
						.asc("ordernum"));
		setAttribute("extFields", userModelExtFields);
		Set<String> jsPath = new HashSet<String>();
		Set<String> cssPath = new HashSet<String>();
		for (UserModelExtField userModelExtField : userModelExtFields) {
			ExtField extField = ExtFieldHelper.getExtField(userModelExtField
					.getFieldType());
			if (extField != null) {
				jsPath.addAll(extField.getJSPath());
				cssPath.addAll(extField.getCSSPath());
			}
		}
		setAttribute("jsPath", jsPath);
		setAttribute("cssPath", cssPath);
		setAttribute("sexCode", User.SEX_CODE);
		setAttribute("allowUseDepartment", SecurityPreferenceUtils
				.allowUseDepartment());
		return "success";
	}

	/**
	 * Loads the stored user and copies the editable fields from the form onto it, so fields not
	 * copied here, such as creator and create stamp, keep their stored values.
	 */
	public void editUser() throws Exception {
		String modifier = V3SecurityContext.getCurrentOperator().getUsername();
		Long modify_stamp = DateFormatUtils.getLongDate();

		final User persistenceUser = userManager.get(user.getId());
		// A user deleted in the meantime gets an ajax-prefixed message instead of an update.
		if (persistenceUser == null) {
			ajaxOutPutText("ajax:用户已经不存在，可能已经被删除！");
			return;
		}

		persistenceUser.setModifier(modifier);
		persistenceUser.setModifyStamp(modify_stamp);
		persistenceUser.setUsername(user.getUsername());
		persistenceUser.setSex(user.getSex());
		persistenceUser.setName(user.getName());
		persistenceUser.setMobile(user.getMobile());
		persistenceUser.setEmail(user.getEmail());
		persistenceUser.setEnable(user.getEnable());
		persistenceUser.setSysroles(user.getSysroles());
		persistenceUser.setOrdernum(user.getOrdernum());
		persistenceUser.setDescription(user.getDescription());
		persistenceUser.setDepartment(user.getDepartment());

		persistenceUser.setField01(user.getField01());
		persistenceUser.setField02(user.getField02());
		persistenceUser.setField03(user.getField03());
		persistenceUser.setField04(user.getField04());
		persistenceUser.setField05(user.getField05());
		persistenceUser.setField06(user.getField06());
		persistenceUser.setField07(user.getField07());
		persistenceUser.setField08(user.getField08());
		persistenceUser.setField09(user.getField09());
		persistenceUser.setField10(user.getField10());

		// 添加用户属性的动态标签
		String[] propertyNames = getParameterValues("propertyName");
		String[] propertyValues = getParameterValues("propertyValue");

		UserProp[] userProps = null;
		if (propertyNames != null) {
			userProps = new UserProp[propertyNames.length];
			for (int count = 0; count < propertyNames.length; count++) {
				if (propertyNames[count].isEmpty()
						|| propertyValues[count].isEmpty()) {
					continue;
				}
				final UserProp userProp = new UserProp();
				userProp.setName(propertyNames[count]);
				userProp.setValue(propertyValues[count]);
				// Properties are tied to the stored entity's id, which is the one that gets
				// updated.
				userProp.setUserId(persistenceUser.getId());
				userProps[count] = userProp;
			}
		}

		userManager.updateUser(persistenceUser, userProps);
		v3Logger.info(V3SecurityContext.getCurrentOperator(),"修改用户","修改的用户ID是"+user.getId()+"用户名是"+user.getName());		
		ajaxOutPutText("success");
	}

	/**
	 * 批量删除用户.
	 */
	public void deleteUsers() throws Exception {
		// Expects a comma-separated id list such as 12,34; Long.decode also accepts hex and octal
		// forms, and any entry it cannot parse fails the whole request before anything is deleted.
		final String[] checkboxkeys = getParameter("checkboxkeys")
				.split("\\,");
		final Serializable[] ids = new Long[checkboxkeys.length];
		for (int count = 0; count < ids.length; count++) {
			ids[count] = Long.decode(checkboxkeys[count]);
		}
		userManager.deleteUserByIds(ids);
		v3Logger.info(V3SecurityContext.getCurrentOperator(),"删除用户","删除的用户ID分别是"+Arrays.toString(ids));		
		ajaxOutPutText("success");
	}

	/**
	 * Serves a department selector: one root node (orgRoot if given, else the tree root) with a
	 * single level of children, plus the label of any preselected value.
	 */
	public void loadOrg() throws Exception {
		String orgRoot = getParameter("orgRoot");
		String initValue = getParameter("initValue");
		String lastLevelFlag = getParameter("lastLevelFlag");
		JSONObject obj = new JSONObject();
		Object orgObj = null;
		if (StringUtils.isNotBlank(orgRoot)) {
			orgObj = departmentService.getDepartmentByID(Long.parseLong(orgRoot));
		} else {
			orgObj = departmentService.getRootDepartment();
		}
		// An unknown root is only logged, and the method returns without writing a response.
		if(orgObj==null){
			v3Logger.info(V3SecurityContext.getCurrentOperator(), "组织机构选择组件", "组织机构（ID="+orgRoot+"）不存在，请联系系统管理员！");										
			return;
		}
		JSONArray js = new JSONArray();
		JSONObject objTmp = new JSONObject();
		objTmp.put("id", departmentObjectMapper.getId(orgObj));
		objTmp.put("parentId", departmentObjectMapper.getParentId(orgObj));
		objTmp.put("isexpand", true);
		objTmp.put("text", departmentObjectMapper.getTitle(orgObj));
		objTmp.put("type", departmentObjectMapper.getType(orgObj));
		objTmp.put("hasChildren", !departmentObjectMapper.isLeafage(orgObj));
		objTmp.put("ChildNodes", getChildrenOrg(Long.parseLong(departmentObjectMapper.getId(orgObj)),
				lastLevelFlag));
		js.add(objTmp);
		obj.put("data", js);
		// initValue resolves to the id and title of that department; when it is absent or unknown,
		// empty value and text are sent so the client always receives the key.
		if (StringUtils.isNotBlank(initValue)) {
			objTmp = new JSONObject();
			Object initOrgObj = departmentService.getDepartmentByID(Long.valueOf(initValue));
			if (initOrgObj != null) {
				objTmp.put("value", departmentObjectMapper.getId(initOrgObj));
				objTmp.put("text", departmentObjectMapper.getTitle(initOrgObj));
			} else {
				objTmp = new JSONObject();
				objTmp.put("value", "");
				objTmp.put("text", "");
			}
		} else {
			objTmp = new JSONObject();
			objTmp.put("value", "");
			objTmp.put("text", "");
		}
		obj.put("initValue", objTmp);
		writeJsonDataToResponse(obj.toString());
	}

	/**
	 * Lazily loads one further level of the tree when a node is expanded; a request without an id
	 * writes nothing.
	 */
	public void loadOrgTree() throws Exception {
		String id = getParameter("id");
		if (StringUtils.isNotBlank(id)) {
			String lastLevelFlag = getParameter("lastLevelFlag");
			writeJsonDataToResponse(getChildrenOrg(Long.valueOf(id),lastLevelFlag).toString());
		}
	}

	/**
	 * Returns only the direct children, unlike the one-argument overload, so deeper levels come
	 * from later loadOrgTree calls.
	 */
	private JSONArray getChildrenOrg(Long parentID, String lastLevelFlag) {
		JSONArray jsObj = new JSONArray();
		Collection<?> orgObjs = departmentService.getDepartmentsByParentID(parentID);
		for (Object orgObj : orgObjs) {
			JSONObject objTmp = new JSONObject();
			objTmp.put("id", departmentObjectMapper.getId(orgObj));
			objTmp.put("parentId", departmentObjectMapper.getParentId(orgObj));
			objTmp.put("text", departmentObjectMapper.getTitle(orgObj));
			objTmp.put("type", departmentObjectMapper.getType(orgObj));
			// 类型属于末级标识的机构不再展开
			boolean exists = false;
			// lastLevelFlag is a comma list of department types treated as final. With the flag
			// dept,team, a child of type team is sent with hasChildren false even if it has
			// sub-departments, so the client offers no expand.
			if(StringUtils.isNotBlank(lastLevelFlag)){
				for(String flag:lastLevelFlag.split(",")){
					if(flag.equals(departmentObjectMapper.getType(orgObj))){
						exists = true;
						break;
					}
				}				
			}
			objTmp.put("hasChildren", !exists&&!departmentObjectMapper.isLeafage(orgObj));
			jsObj.add(objTmp);
		}
		return jsObj;
	}

	/**
	 * Content type and encoding are set before the writer is first obtained, because the servlet
	 * API ignores a character encoding set after getWriter.
	 */
	private void writeJsonDataToResponse(String resultStr) throws Exception {
		getResponse().setContentType("text/plain");
		getResponse().setCharacterEncoding("UTF-8");
		getResponse().getWriter().write(resultStr);
		getResponse().getWriter().flush();
	}

	/**
	 * 检验登录名
	 */
	public void checkUserName() throws Exception {
		final String user_username = getParameter("user_username");
		if (StringUtils.isBlank(user_username)) {
			ajaxOutPutText("ajax:用户名为空，无法完成校验！");
			return;
		}
		final String userid = getParameter("userid");
		final List<User> userList = userManager.findByProperty(
				"username", user_username);
		User user = null;
		if (userList.size() > 0) {
			// Only the first match is compared, so the check assumes login names are unique.
			user = userList.iterator().next();
		}
		if (user == null || user.getId().toString().equals(userid)) {
			ajaxOutPutText("success");
		} else {
			ajaxOutPutText("error");
		}
	}

	/**
	 * Lists every group bucketed by the pinyin initial of its title, together with the groups the
	 * user already belongs to.
	 */
	public String enterUserGroup() throws Exception {
		final Collection<Group> groupList = groupManager.findAll(); // 分组列表
		final Map<Character, Collection<Group>> groups = PinyingHelper
				.groupByPinyingFontChar(groupList,
						new PinyingHelper.DataTitle<Group>() {
							public String getTitle(Group group) {
								return group.getTitle();
							}
						});
		setAttribute("groups", groups);

		final User user = userManager.findById(getLongParameter("userid"));
		setAttribute("user", user);

		final Collection<Group> userGroup = userManager
				.getUserGroups(getLongParameter("userid")); // 拥有的分组列表
		setAttribute("userGroup", userGroup);
		return "success";
	}

	/**
	 * 为用户分配组.
	 */
	public void userGroup() throws Exception {
		// 删除/移除 关系
		final String delDataids = getParameter("delDataids");
		final Serializable[] delGroupIds = StrUtils.stringArrayToLong(
				delDataids, ',');

		// 添加 授权
		final String addDataids = getParameter("addDataids");
		final Serializable[] addGroupIds = StrUtils.stringArrayToLong(
				addDataids, ',');
		final Long userid = getLongParameter("userid");

		userManager.updateUserGroups(userid, addGroupIds, delGroupIds);
		v3Logger.info(V3SecurityContext.getCurrentOperator(),"用户分组","分组的用户ID是"+userid+"，加入组["+ Arrays.toString(addGroupIds) 
					+"]，移除组[" + Arrays.toString(delGroupIds) +"]。");		
		ajaxOutPutText("success");
	}
	
	/**
	 * Administrators choose from every group; other operators choose only from groups they are
	 * themselves allowed to grant, with their operator id converted to a Long through its string
	 * form.
	 */
	public String enterGrantUserGroup() throws Exception {
		Collection<Group> groupList = Collections.emptyList();
		final Operator operator = V3SecurityContext.getCurrentOperator();
		if(operator.isAdministrator()) {
			groupList = groupManager.findAll(); // 分组列表
		} else {
			final Long loginUserId = Long.valueOf(operator.getOperatorId().toString());
			groupList = userManager.getGrantUserGroups(loginUserId); // 分组列表
		}
		final Map<Character, Collection<Group>> groups = PinyingHelper
				.groupByPinyingFontChar(groupList,
						new PinyingHelper.DataTitle<Group>() {
							public String getTitle(Group group) {
								return group.getTitle();
							}
						});
		
		final Long userId = getLongParameter("userid");
		final User user = userManager.findById(userId);
		final Collection<Group> userGroup = userManager.getGrantUserGroups(userId); // 拥有的分组列表
		
		setAttribute("groups", groups);
		setAttribute("user", user);
		setAttribute("userGroup", userGroup);
		
		return "success";
	}
	
	/**
	 * Same add and remove handling as userGroup, but it updates the groups this user may grant to
	 * others rather than the user's memberships.
	 */
	public void grantUserGroup() throws Exception {
		// 删除/移除 关系
		final String delDataids = getParameter("delDataids");
		final Serializable[] delGroupIds = StrUtils.stringArrayToLong(
				delDataids, ',');

		// 添加 授权
		final String addDataids = getParameter("addDataids");
		final Serializable[] addGroupIds = StrUtils.stringArrayToLong(
				addDataids, ',');
		final Long userid = getLongParameter("userid");

		userManager.updateGrantUserGroups(userid, addGroupIds, delGroupIds);
		v3Logger.info(V3SecurityContext.getCurrentOperator(),"用户可授予分组","分组的用户ID是"+userid+"，加入组["+ Arrays.toString(addGroupIds) 
				+"]，移除组[" + Arrays.toString(delGroupIds) +"]。");		
		ajaxOutPutText("success");
	}

	/**
	 * Offers administrators every role and others only roles they may grant, and also supplies the
	 * roles the user holds directly and those that come through the user's groups.
	 */
	public String enterUserRole() throws Exception {
		
		Collection<Role> roleList = Collections.emptyList();
		final Operator operator = V3SecurityContext.getCurrentOperator();
		if(operator.isAdministrator()) {
			roleList = roleManager.findAll(); // 角色列表
		} else {
			final Long loginUserId = Long.valueOf(operator.getOperatorId().toString());
			roleList = userManager.searchAllGrantUserRoles(loginUserId); // 角色列表	
		}
		
		final Map<Character, Collection<Role>> roles = PinyingHelper
				.groupByPinyingFontChar(roleList,
						new PinyingHelper.DataTitle<Role>() {
							public String getTitle(Role role) {
								return role.getTitle();
							}
						});

		final Long userId = getLongParameter("userid");
		final User user = userManager.findById(userId);
		final Collection<Role> userRole = userManager.getUserRoles(userId); // 用户自有角色
		final Collection<String> groupRoleIds = userManager.searchUserRoleByGroups(userId); //用户组角色
		setAttribute("roles", roles);
		setAttribute("user", user);
		setAttribute("userRole", userRole);
		setAttribute("groupRoleIds", groupRoleIds);

		return "success";
	}

	/**
	 * 为用户分配角色.
	 */
	public void userRole() throws Exception {
		// 删除/移除 关系
		final String delDataids = getParameter("delDataids");
		final Serializable[] delIds = StrUtils.stringArrayToLong(delDataids, ',');

		// 添加 授权
		final String addDataids = getParameter("addDataids");
		final Serializable[] addIds = StrUtils.stringArrayToLong(addDataids, ',');

		final Long userid = getLongParameter("userid");
		userManager.updateUserRoles(userid, addIds,delIds);
		v3Logger.info(V3SecurityContext.getCurrentOperator(),"用户分角色","分配角色的用户ID是"+userid+",加入["+addDataids+"],移除["+delDataids+"]。");		
		ajaxOutPutText("success");
	}
	
	/**
	 * Same choice of offered roles as enterUserRole, but shows the roles this user may grant,
	 * directly and through groups.
	 */
	public String enterGrantUserRole() throws Exception {
		Collection<Role> roleList = Collections.emptyList();
		final Operator operator = V3SecurityContext.getCurrentOperator();
		if(operator.isAdministrator()) {
			roleList = roleManager.findAll(); // 角色列表
		} else {
			final Long loginUserId = Long.valueOf(operator.getOperatorId().toString());
			roleList = userManager.searchAllGrantUserRoles(loginUserId); // 角色列表
		}
		
		final Map<Character, Collection<Role>> roles = PinyingHelper
				.groupByPinyingFontChar(roleList,
						new PinyingHelper.DataTitle<Role>() {
							public String getTitle(Role role) {
								return role.getTitle();
							}
						});
		
		final Long userId = getLongParameter("userid");
		final User user = userManager.findById(userId);
		final Collection<Role> userRole = userManager.getGrantUserRoles(userId); //用户已授予角色
		final Collection<Long> groupRoleIds = userManager.searchGrantUserRoleByGroups(userId); //用户组已授予角色
		setAttribute("roles", roles);
		setAttribute("user", user);
		setAttribute("userRole", userRole);
		setAttribute("groupRoleIds", groupRoleIds);
		
		return "success";
	}

	/**
	 * Updates the roles the user may grant to others, with the same add and remove lists as
	 * userRole.
	 */
	public void grantUserRole() throws Exception {
		// 删除/移除 关系
		final String delDataids = getParameter("delDataids");
		final Serializable[] delIds = StrUtils.stringArrayToLong(delDataids, ',');

		// 添加 授权
		final String addDataids = getParameter("addDataids");
		final Serializable[] addIds = StrUtils.stringArrayToLong(addDataids, ',');

		final Long userid = getLongParameter("userid");
		userManager.updateGrantUserRoles(userid, addIds,delIds);
		v3Logger.info(V3SecurityContext.getCurrentOperator(),"用户角色可授予授权","分配角色的用户ID是"+userid+",加入["+addDataids+"],移除["+delDataids+"]。");		
		ajaxOutPutText("success");
	}

	/**
	 * Reads one user id from checkboxkeys; on success the reply text includes the default password
	 * the user was reset to.
	 */
	public void resetPassword() throws Exception {
		final Long userId = getLongParameter("checkboxkeys");
		final boolean result = userManager.updateToDefaultPassword(userId);
		if(!result) {
			ajaxOutPutText("ajax:密码重置失败，用户不存在或已经删除！");
			return;
		}
		v3Logger.info(V3SecurityContext.getCurrentOperator(),"管理员重置用户密码","管理员重置密码的用户ID是"+userId);
		ajaxOutPutText("ajax:密码重置成功，重置为："+ userManager.getDefaultPassword());
	}

	/**
	 * Creates a key pair in the HTTP session before the form is shown, so the page can encrypt the
	 * passwords that editPassword later decrypts with the session's private key.
	 */
	public String enterEditPassword() throws Exception {
		//预先创建密钥提交到前台
		V3LoginRequestSecurityUtils.createHttpSessionKeyPair(this.getRequest());
		return "success";
	}

	public void editPassword() throws Exception {
		String oldPassword = getParameter("j_old_password");
		String newPassword = getParameter("j_new_password");
		// Encrypted fields are used only when both are present; otherwise the plain old_password
		// and new_password parameters are read instead.
		if(StringUtils.isNotBlank(oldPassword) && StringUtils.isNotBlank(newPassword)) {
			oldPassword = V3LoginRequestSecurityUtils.decryptByHttpSessionPrivateKey(this.getRequest(), oldPassword);
			newPassword = V3LoginRequestSecurityUtils.decryptByHttpSessionPrivateKey(this.getRequest(), newPassword);
		} else {
			oldPassword = getParameter("old_password");
			newPassword = getParameter("new_password");
		}
		
		// Always changes the password of the operator who is logged in, never a user named by the
		// request.
		final Serializable userId = V3SecurityContext.getCurrentOperator().getOperatorId();
		final boolean result = userManager.updateUserPassword(userId, oldPassword, newPassword);
		if(result) {
			v3Logger.info(V3SecurityContext.getCurrentOperator(),"用户修改密码","修改密码的用户ID是"+userId);
			ajaxOutPutText("success");
			// The session key pair is dropped only after success, so a failed attempt can retry
			// with the same key.
			V3LoginRequestSecurityUtils.removeHttpSessionKeyPair(this.getRequest());
		} else {
			ajaxOutPutText("ajax:密码修改失败！");
		}
	}

	/**
	 * Sets the user manager.
	 * 
	 * @param userManager
	 *            the new user manager
	 */
	public void setUserManager(final UserManager userManager) {
		this.userManager = userManager;
	}

	public void setGroupManager(GroupManager groupManager) {
		this.groupManager = groupManager;
	}

	public void setRoleManager(RoleManager roleManager) {
		this.roleManager = roleManager;
	}

	/**
	 * Also takes the mapper from the service, which every method that reads department ids, titles
	 * or types depends on.
	 */
	public void setDepartmentService(
			DepartmentService<? super Object> departmentService) {
		this.departmentService = departmentService;
		this.departmentObjectMapper = this.departmentService
				.getDepartmentObjectMapper();
	}

	public void setUserModelExtFieldManager(
			UserModelExtFieldManager userModelExtFieldManager) {
		this.userModelExtFieldManager = userModelExtFieldManager;
	}

}
