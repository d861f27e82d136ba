/*
 * Serves the group administration pages and their AJAX calls. It lists groups page by page,
 * creates and edits them, checks that a title is unused, deletes them, and assigns roles,
 * grantable roles and users to a group. Page methods put data in attributes and return a view
 * name; the AJAX methods write JSON or text back. Non-administrators are limited in three ways.
 * The list shows only groups granted to them. Deletion ids are filtered by retainGrantIds against
 * those groups, and role ids against the roles they may grant. The user-assignment page can also
 * build a department tree from the injected DepartmentService, whose mapper is captured when that
 * service is set.
 */
package net.drarara.v3.security.web.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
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
import net.drarara.v3.security.entity.Role;
import net.drarara.v3.security.entity.User;
import net.drarara.v3.security.manager.GroupManager;
import net.drarara.v3.security.manager.RoleManager;
import net.drarara.v3.security.manager.UserManager;
import net.drarara.v3.security.service.DepartmentService;

import org.apache.commons.lang.StringUtils;

public class GroupAction extends BaseAction 
{
    private static final long serialVersionUID = 1L;
    private DepartmentService<? super Object> departmentService;
    /**
     * Filled from departmentService inside setDepartmentService, so it stays null until that
     * setter runs; used to read department ids and leaf status.
     */
    DepartmentObjectMapper<? super Object> departmentObjectMapper;
    private GroupManager groupManager;
    private RoleManager roleManager;
    private UserManager userManager;
    /**
     * Holds the group that addGroup and editGroup save and log; both read it directly, so it must
     * be set before either runs.
     */
    private Group group;
    
    /**
     * Created per runtime class, so subclasses log under their own type.
     */
    protected V3Logger v3Logger = V3LoggerFactory.getV3Logger(this.getClass());

    /**
     * @return the group
     */
    public Group getGroup() {
        return group;
    }

    /**
     * @param group the group to set
     */
    public void setGroup(Group group) {
        this.group = group;
    }
    public String groupManager() throws Exception 
    {
        // Embeds the JSON for the requested page of groups as a string attribute, built by the
        // same getGroupsJS that listGroup writes out.
        setAttribute("groups", getGroupsJS().toString());
        return "success";
    }
    
    /**
     * 获取组数据集合对象.
     * 分页参数为currPage和pageSize
     * @return 组数据集合对象
     * @throws Exception 异常
     */
    @SuppressWarnings("unchecked")
    private JSONObject getGroupsJS() throws Exception 
    {
        // ----------------------------------分页参数初始化
        Integer currPage = getIntParameter("currPage");
        Integer pageSize = getIntParameter("pageSize");
        // Missing paging parameters default to page 1 of 10 rows. beginIndex below is one-based:
        // page 3 of size 10 gives (3-1)*10+1 = 21, and both manager calls subtract one to pass
        // offset 20.
        currPage = currPage == null ? 1 : currPage;// 当前页
        pageSize = pageSize == null ? 10 : pageSize;// 每页多少条
        // 将前端分页参数转为sql分页参数
        Integer beginIndex = (currPage - 1) * pageSize + 1;
        v3Logger.info(V3SecurityContext.getCurrentOperator(), "组列表",
                "用户打开组管理列表页面，开始位置：" + beginIndex + " 请求数量：" + pageSize);
        
        // ----------------------------------------获取查询和排序参数
        String group_title = StringUtils.trimToEmpty(getParameter("group_title"));
        // A probe group carrying only the trimmed title; a missing parameter becomes the empty
        // string.
        Group tempGroup = new Group();
        tempGroup.setTitle(group_title);
      
        Pagination<Group> pagination = null;
        Operator operator = V3SecurityContext.getCurrentOperator();
        // Administrators search all groups with the probe entity; anyone else gets only the groups
        // granted to their operator id, filtered by a like condition on the title.
        if(operator.isAdministrator())
        {
            pagination = groupManager.findByEntity(tempGroup, true, beginIndex - 1, pageSize);
        }
        else
        {
            pagination = groupManager.searchGrantGroups(operator.getOperatorId(), beginIndex - 1, pageSize, Conditions.like("title", group_title));
        }
        
        Collection<Group> groups = pagination.getResults();

        JSONObject groupsObj = new JSONObject();
        JSONArray groupsArray = new JSONArray();
        for (Group group : groups)
        {
            JSONObject groupObj = new JSONObject();
            groupObj.put("id", group.getId());
            groupObj.put("groupTitle", group.getTitle());
            // The description is converted with StrUtils.txt2htm before output; id and title go
            // out as stored.
            groupObj.put("groupDesc", StrUtils.txt2htm(group.getDescription()));
            groupsArray.add(groupObj);
        }
        groupsObj.put("rows", groupsArray);
        // totalCount comes from the pagination, while currPage echoes the requested page or the
        // default 1.
        groupsObj.put("totalCount", pagination.getTotalCount());
        groupsObj.put("currPage", currPage);
        return groupsObj;
    }

    public void listGroup() throws Exception 
    {
        ajaxOutPutJson(getGroupsJS().toString());
    }

    public void addGroup() throws Exception 
    {
        // Logged after save, so the message shows whatever id the group holds once save returns.
        groupManager.save(group);
        v3Logger.info(V3SecurityContext.getCurrentOperator(), "组列表",
                "用户添加组：" + group.getTitle() + "[" + group.getId() + "]");
        ajaxOutPutText("success");
    }
    
    /**
     * 进入编辑组页面.
     * @return 编辑组页面
     * @throws Exception 异常
     */
    public String enterEditGroup() throws Exception 
    {
        String groupid = getParameter("groupid");
        // A blank groupid leaves the group attribute unset and still returns success; a
        // non-numeric one makes Long.parseLong throw NumberFormatException.
        if (StringUtils.isNotBlank(groupid))
        {
            Group group = groupManager.findById(Long.parseLong(groupid));
            setAttribute("group", group);
        }
        return "success";
    }
    
    /**
     * 编辑组.
     */
    public void editGroup() throws Exception 
    {
        // Unlike addGroup, the change is logged before the update runs.
        v3Logger.info(V3SecurityContext.getCurrentOperator(), "修改组",
                "用户修改组：" + group.getTitle() + "[" + group.getId() + "]");
        groupManager.updateGroup(group);
        ajaxOutPutText("success");
    }
    
    /**
     * 校验组名称是否可用.
     */
    public void checkGroupTitle() throws Exception 
    {
        String group_title= getParameter("group_title");
        if (StringUtils.isBlank(group_title))
        {
            ajaxOutPutText("ajax:用户名为空，无法完成校验！");
            return;
        }
        String groupid = getParameter("groupid");
        
        // Only the first group with this title is compared. The title counts as free if none
        // exists or if that group's id, as a string, equals groupid. So with no groupid (a new
        // group), any existing group with the title gives error.
        List<Group> groupList = groupManager.findByProperty("title", group_title);
        Group group = null;
        if(groupList.size()>0){
            group = groupList.iterator().next();
        }
        if (group != null && !group.getId().toString().equals(groupid)) {
            ajaxOutPutText("error");
        } 
        else 
        {
            ajaxOutPutText("success");
        }
    }
    
    /**
     * 执行删除组.
     * 
     * @throws Exception 异常
     */
    public void deleteGroups() throws Exception {
        v3Logger.info(V3SecurityContext.getCurrentOperator(), "删除组", "");
        String checkboxkeys = getParameter("checkboxkeys");
        // The comma-separated ids are parsed to longs and, for non-administrators, narrowed to
        // groups granted to them; any other ids are dropped before deletion without notice.
        Serializable[] groupIds = retainGrantIds(StrUtils.stringArrayToLong(checkboxkeys, ','), false);
        groupManager.deleteEntryById(groupIds);
        ajaxOutPutText("success");
    }

    /**
     * 非管理员只能操作自己掌控的角色、授予自己的组（与列表和分配页面的限制一致），其余ID忽略.
     */
    private Serializable[] retainGrantIds(Serializable[] ids, boolean role) {
        // The role flag chooses the source: true takes the roles the operator may grant, false the
        // groups granted to the operator. The result follows that source's order, not the order of
        // ids. For example, ids [5, 9] with granted groups [9, 3, 5] yield [9, 5].
        Operator operator = V3SecurityContext.getCurrentOperator();
        if (operator.isAdministrator()) {
            return ids;
        }
        // The operator id goes through its string form, so Long.valueOf throws
        // NumberFormatException if it is not numeric.
        Long loginUserId = Long.valueOf(operator.getOperatorId().toString());
        List<Serializable> grantIds = new ArrayList<Serializable>();
        for (Object grant : role ? userManager.searchAllGrantUserRoles(loginUserId) : userManager.getGrantUserGroups(loginUserId)) {
            grantIds.add(role ? ((Role) grant).getId() : ((Group) grant).getId());
        }
        // retainAll compares with equals, so a parsed id only matches when the entity id is of the
        // same type, such as Long.
        grantIds.retainAll(Arrays.asList(ids));
        return grantIds.toArray(new Serializable[grantIds.size()]);
    }

    /**
     * 进入组分配角色.
     * 
     * @return 跳转页
     * @throws Exception 异常
     */
    public String enterGroupRole() throws Exception {
        Collection<Role> roleList = Collections.emptyList();// 组分配权限时，只允许配置这些当前用户掌控的角色
        Operator operator = V3SecurityContext.getCurrentOperator();
        if (operator.isAdministrator()) {
            // Administrators may assign any role; the empty default above is replaced in both
            // branches.
            roleList = roleManager.findAll();
        } else {
            Long loginUserId = Long.valueOf(operator.getOperatorId().toString());
            roleList = userManager.searchAllGrantUserRoles(loginUserId);
        }
        // 对角色按照拼音首字母分组
        Map<Character, Collection<Role>> roles = PinyingHelper.groupByPinyingFontChar(roleList, new PinyingHelper.DataTitle<Role>() {
            @Override
            public String getTitle(Role role) {
                return role.getTitle();
            }
        });
        // Roles are bucketed under a Character that PinyingHelper derives from each title, read
        // through the anonymous DataTitle adapter.
        setAttribute("roles", roles);// 角色列表

        // 当前组
        Group group = groupManager.findById(getLongParameter("groupid"));
        setAttribute("group", group);// 组

        // 当前组已经有的角色集合
        Collection<Role> groupRole = groupManager.getGroupRoles(getLongParameter("groupid"));
        // The group's current roles are shown next to the full candidate list so the page can mark
        // which are already held.
        setAttribute("groupRole", groupRole);
        
        return "success";
    }
    
    /**
     * 组分配权限.
     * 
     * @throws Exception 异常
     */
    public void groupRole() throws Exception
    {
        String delDataids = getParameter("delDataids");// 移除权限列表
        // Both lists pass through retainGrantIds with role true, so a non-administrator can only
        // add or remove roles they may grant; others are dropped without notice.
        Serializable delIds[] = retainGrantIds(StrUtils.stringArrayToLong(delDataids, ','), true);

        String addDataids = getParameter("addDataids");// 要加入的权限列表
        Serializable addIds[] = retainGrantIds(StrUtils.stringArrayToLong(addDataids, ','), true);

        Long groupId = getLongParameter("groupid");
        // The log records the raw parameter strings, before any filtering.
        v3Logger.info(V3SecurityContext.getCurrentOperator(), "组分角色", "给组[" + groupId + "]分配角色，加入["
                + addDataids + "]，移除[" + delDataids + "]");
        groupManager.updateGroupRoles(groupId, addIds, delIds);
        ajaxOutPutText("success");
    }
    
    /**
     * 进入组指定可授予角色.
     * 
     * @return 跳转页
     * @throws Exception 异常
     */
    public String enterGrantGroupRole() throws Exception {
        // Same role source and letter grouping as enterGroupRole; only the group's current set
        // differs, coming from getGrantGroupRoles.
        Collection<Role> roleList = Collections.emptyList();
        Operator operator = V3SecurityContext.getCurrentOperator();
        if (operator.isAdministrator()) {
            roleList = roleManager.findAll();
        } else {
            Long loginUserId = Long.valueOf(operator.getOperatorId().toString());
            roleList = userManager.searchAllGrantUserRoles(loginUserId);
        }
        // 对角色按照拼音首字母分组
        Map<Character, Collection<Role>> roles = PinyingHelper.groupByPinyingFontChar(roleList, new PinyingHelper.DataTitle<Role>() {
            @Override
            public String getTitle(Role role) {
                return role.getTitle();
            }
        });
        setAttribute("roles", roles);// 角色列表

        // 当前组
        Long groupid = getLongParameter("groupid");
        Group group = groupManager.findById(groupid);
        setAttribute("group", group);

        // 当前组已经指定可授予的角色集合
        Collection<Role> groupRole = groupManager.getGrantGroupRoles(groupid);
        setAttribute("groupRole", groupRole);

        return "success";
    }
    
    /**
     * 组指定可授予角色.
     */
    public void grantGroupRole() throws Exception {
        String delDataids = getParameter("delDataids");// 移除权限列表
        // Filtered exactly as in groupRole, but the result goes to updateGrantGroupRoles instead
        // of updateGroupRoles.
        Serializable[] delIds = retainGrantIds(StrUtils.stringArrayToLong(delDataids, ','), true);
        String addDataids = getParameter("addDataids");// 要加入的权限列表
        Serializable[] addIds = retainGrantIds(StrUtils.stringArrayToLong(addDataids, ','), true);

        Long groupId = getLongParameter("groupid");
        v3Logger.info(V3SecurityContext.getCurrentOperator(), "组指定可授予角色", "给组[" + groupId + "]分配角色，加入["
                + addDataids + "]，移除[" + delDataids + "]");
        groupManager.updateGrantGroupRoles(groupId, addIds, delIds);
        ajaxOutPutText("success");
    }
    
    /**
     * 进入组分配用户.
     * 
     * @return 跳转页
     * @throws Exception 异常
     */
    public String enterGroupUser() throws Exception {
        // Candidates are enabled users other than the one with username admin, ordered by
        // ordernum. The same list feeds both the letter grouping and, in mode 1, the department
        // map.
        Collection<User> userList = userManager.findByCondition(Conditions.asc("ordernum"),Conditions.ne("username", "admin"), Conditions.eq("enable", true));
        // 对用户按照拼音首字母分组
        Map<Character, Collection<User>> users = PinyingHelper.groupByPinyingFontChar(userList, new PinyingHelper.DataTitle<User>() {
            @Override
            public String getTitle(User user) {
                // Users are grouped by display name, not by username.
                return user.getName();
            }
        });
        setAttribute("users", users);// 用户列表

        // 当前组
        Group group = groupManager.findById(getLongParameter("groupid"));
        setAttribute("group", group);

        // 当前组已经有的用户集合
        Collection<User> groupUser = groupManager.getGroupUsers(getLongParameter("groupid"));
        setAttribute("groupUser", groupUser);
        
        // A configured value above 1 falls back to 0 and is logged; the final value picks the
        // view, success_0 or success_1.
        int resultType = SecurityPreferenceUtils.getAssignUser();
        if(resultType>1){
            resultType=0;
            v3Logger.info(V3SecurityContext.getCurrentOperator(), "给组指定用户", "配置的指定用户处理界面不正确，目前仅0和1可用，请重新配置");
        }
        if(resultType==1){//部门显示方式
            //获取用户对应的部门方式
            Map<String,Collection<User>> userMaps = new HashMap<String, Collection<User>>();
            // The otherDepart bucket is created first, so it is present even when empty. Users
            // with a blank department go there; the rest are bucketed under their department
            // string, which must equal the mapper's department ids for the tree pruning below to
            // keep their departments.
            userMaps.put("otherDepart", new ArrayList<User>());
            for(User user:userList){
                String department = user.getDepartment();
                Collection<User> userCollection;
                if(StringUtils.isNotBlank(department)){
                    userCollection = userMaps.get(department);
                    if(userCollection==null){
                        userCollection = new ArrayList<User>();
                        userMaps.put(department, userCollection);
                    }
                    userCollection.add(user);
                }else{
                    userCollection = userMaps.get("otherDepart");
                    userCollection.add(user);
                }
            }
            setAttribute("userMaps", userMaps);
            //获取部门对象树集合
            Collection<Object> departments = new ArrayList<Object>();
            // Without a root department the tree stays empty, but userMaps is still set.
            Object rootDepartment = departmentService.getRootDepartment();
            if(rootDepartment!=null){
                // The root itself is not added; only its descendants are collected, depth-first,
                // each parent before its children.
                processChildDepartments(departmentObjectMapper.getId(rootDepartment),departments,userMaps);
            }
            setAttribute("departments", departments);
            setAttribute("departmentObjectMapper", departmentObjectMapper);
        }
        return "success_"+resultType;
    }
    
    /**
     * 递归遍历子部门，跳过没有用户的叶子部门
     * @param parentID 父部门ID
     * @param departments 存放部门对象集合
     * @param userMaps 部门ID到用户集合的映射
     */
    private void processChildDepartments(String parentID, Collection<Object> departments,Map<String,Collection<User>> userMaps){
        // parentID must be numeric text because of Long.parseLong. Only leaf departments with no
        // userMaps entry are skipped; a non-leaf department is always kept and descended into,
        // even if its whole subtree has no users. Null entries are skipped.
        Collection<?> childDepartments = departmentService.getDepartmentsByParentID(Long.parseLong(parentID));
        for(Object departObj:childDepartments){
            if(departObj!=null){
                String departID = departmentObjectMapper.getId(departObj);
                if(departmentObjectMapper.isLeafage(departObj)&&!userMaps.containsKey(departID)){
                    continue;
                }
                departments.add(departObj);
                processChildDepartments(departID,departments,userMaps);
            }
        }
    }

    /**
     * 组分配用户.
     */
    public void groupUser() throws Exception {
        String delDataids = getParameter("delDataids");// 移除用户列表
        // Unlike the role and delete actions, these user ids are passed on without retainGrantIds.
        Serializable[] delIds = StrUtils.stringArrayToLong(delDataids, ',');
        String addDataids = getParameter("addDataids");// 要加入的用户列表
        Serializable[] addIds = StrUtils.stringArrayToLong(addDataids, ',');

        Long groupId = getLongParameter("groupid");
        // Here the update runs before logging, so a failed update leaves no log entry.
        groupManager.updateGroupUsers(groupId, addIds, delIds);
        v3Logger.info(V3SecurityContext.getCurrentOperator(), "组分用户", "给组[" + groupId + "]分配用户，加入["
                + addDataids + "]，移除[" + delDataids + "]");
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
    
    /**
     * @param departmentService the departmentService to set
     */
    public void setDepartmentService(DepartmentService<? super Object> departmentService){
        this.departmentService = departmentService;
        // The mapper is fetched once here, so it always matches the service set last;
        // departmentService must be non-null or this line throws NullPointerException.
        this.departmentObjectMapper = this.departmentService.getDepartmentObjectMapper();
    }
    
}
