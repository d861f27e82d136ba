<#-- 用户管理（userManager → success_0）：users（首页JSON字符串）、allowUseGroup（'T'/'F'）、sexCode、allowUseDepartment；
     userManager_1.ftl 设置 withOrgTree 后包含本页，另显示机构树 orgTree -->
<#assign useGroup = "${allowUseGroup!'F'}" == "T">
<#macro orgNodes nodes>
<ul>
<#list nodes as n>
  <li><a href="#" onclick="selectOrg('${n.id?js_string?html}');return false;">${(n.text!'')?html}</a>
  <#if n.ChildNodes?? && n.ChildNodes?size gt 0><@orgNodes n.ChildNodes/></#if></li>
</#list>
</ul>
</#macro>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>用户管理</title>
</head>
<body>
<div><@menuCurrentPosition spaceMark=" &gt; "/></div>
<h3>用户管理</h3>
<table style="width:100%"><tr>
<#if withOrgTree!false>
<td style="width:200px;vertical-align:top" id="orgTree">
<a href="#" onclick="selectOrg('');return false;">全部机构</a>
<@orgNodes orgTree![]/>
</td>
</#if>
<td style="vertical-align:top">
<form id="searchForm" onsubmit="loadGrid(1); return false;">
登录名：<input type="text" name="user_username" size="10"/>
姓名：<input type="text" name="user_name" size="10"/>
性别：<select name="user_sex"><option value="">全部</option><#list sexCode as code, label><option value="${code?html}">${label?html}</option></#list></select>
手机：<input type="text" name="user_mobile" size="11"/>
邮箱：<input type="text" name="user_email" size="14"/>
状态：<select name="user_enable"><option value="">全部</option><option value="true">启用</option><option value="false">不启用</option></select>
<#if allowUseDepartment!false>
机构：<input type="text" name="user_department" id="user_department" size="6" title="机构编号，otherOrg为无机构"/>
</#if>
<button type="submit">查询</button>
</form>
<p>
<a href="${base}/security/user_enterAddUser.action">新增用户</a>
<button type="button" onclick="deleteChecked('/security/user_deleteUsers.action')">删除</button>
<button type="button" onclick="resetPassword()">重置密码</button>
</p>
<div id="msg"></div>
<table border="1" cellspacing="0" cellpadding="4">
<thead><tr><th></th><th>登录名</th><th>姓名</th><th>性别</th><th>手机</th><th>邮箱</th><th>证书</th><th>机构</th><th>状态</th><th>操作</th></tr></thead>
<tbody id="gridBody"></tbody>
</table>
<p id="pager"></p>
</td>
</tr></table>
<#include "_script.ftl">
<script>
grid.listUrl = '/security/user_listUser.action';
function rowHtml(r) {
	var q = '.action?userid=' + r.id;
	return '<td>' + esc(r.loginName) + '</td><td>' + esc(r.userName) + '</td><td>' + esc(r.sex) + '</td><td>' + esc(r.mobile)
		+ '</td><td>' + esc(r.email) + '</td><td>' + esc(r.credentials) + '</td><td>' + esc(r.department) + '</td><td>' + esc(r.enable)
		+ '</td><td><a href="' + ctx + '/security/user_enterEditUser' + q + '">修改</a>'
<#if useGroup>
		+ ' <a href="' + ctx + '/security/user_enterUserGroup' + q + '">分配组</a>'
		+ ' <a href="' + ctx + '/security/user_enterGrantUserGroup' + q + '">可授予组</a>'
</#if>
		+ ' <a href="' + ctx + '/security/user_enterUserRole' + q + '">分配角色</a>'
		+ ' <a href="' + ctx + '/security/user_enterGrantUserRole' + q + '">可授予角色</a></td>';
}
// 重置密码：一次一个用户
function resetPassword() {
	var ids = checkedIds();
	if (!ids || ids.indexOf(',') >= 0) { showResult('ajax:请勾选一个用户。'); return; }
	ajax('/security/user_resetPassword.action', enc('checkboxkeys', ids), function(t) { showResult(t, '密码已重置。'); });
}
function selectOrg(id) {
	var f = document.getElementById('user_department');
	if (!f) {
		f = document.createElement('input');
		f.type = 'hidden'; f.name = 'user_department'; f.id = 'user_department';
		document.getElementById('searchForm').appendChild(f);
	}
	f.value = id;
	loadGrid(1);
}
renderGrid(JSON.parse('${users?js_string}'));
</script>
</body>
</html>
