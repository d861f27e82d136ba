<#-- 角色管理（roleManager → success）：roles（首页JSON字符串）、isAdmin（字符串"true"/"false"）、roleState、allowUseGroup（'T'/'F'）
     表格翻页 listRole（currPage、pageSize、role_title），删除 deleteRoles（checkboxkeys） -->
<#assign useGroup = "${allowUseGroup!'F'}" == "T">
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>角色管理</title>
</head>
<body>
<div><@menuCurrentPosition spaceMark=" &gt; "/></div>
<h3>角色管理</h3>
<form id="searchForm" onsubmit="loadGrid(1); return false;">
角色名称：<input type="text" name="role_title"/>
<button type="submit">查询</button>
</form>
<p>
<a href="${base}/security/role_enterEditRole.action">新增角色</a>
<button type="button" onclick="deleteChecked('/security/role_deleteRoles.action')">删除</button>
</p>
<div id="msg"></div>
<table border="1" cellspacing="0" cellpadding="4" data-admin="${(isAdmin!'false')?html}"<#if roleState??> data-role-state="<#if roleState?is_boolean>${roleState?c}<#else>${roleState?string?html}</#if>"</#if>>
<thead><tr><th></th><th>角色名</th><th>名称</th><th>描述</th><th>操作</th></tr></thead>
<tbody id="gridBody"></tbody>
</table>
<p id="pager"></p>
<#include "../user/_script.ftl">
<script>
grid.listUrl = '/security/role_listRole.action';
function rowHtml(r) {
	var q = '.action?roleid=' + r.id;
	return '<td>' + esc(r.name) + '</td><td>' + esc(r.title) + '</td><td>' + (r.desc || '') + '</td><td>'
		+ '<a href="' + ctx + '/security/role_enterEditRole' + q + '">修改</a>'
		+ ' <a href="' + ctx + '/security/role_enterAuthorization' + q + '">授权</a>'
<#if useGroup>
		+ ' <a href="' + ctx + '/security/role_enterRoleGroup' + q + '">分配组</a>'
</#if>
		+ ' <a href="' + ctx + '/security/role_enterRoleUser' + q + '">分配用户</a></td>';
}
renderGrid(JSON.parse('${roles?js_string}'));
</script>
</body>
</html>
