<#-- 组管理（groupManager → success）：groups（首页JSON字符串）；表格翻页 listGroup（currPage、pageSize、group_title），删除 deleteGroups（checkboxkeys） -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>组管理</title>
</head>
<body>
<div><@menuCurrentPosition spaceMark=" &gt; "/></div>
<h3>组管理</h3>
<form id="searchForm" onsubmit="loadGrid(1); return false;">
组名称：<input type="text" name="group_title"/>
<button type="submit">查询</button>
</form>
<p>
<a href="${base}/security/group_enterEditGroup.action">新增组</a>
<button type="button" onclick="deleteChecked('/security/group_deleteGroups.action')">删除</button>
</p>
<div id="msg"></div>
<table border="1" cellspacing="0" cellpadding="4">
<thead><tr><th></th><th>组名称</th><th>描述</th><th>操作</th></tr></thead>
<tbody id="gridBody"></tbody>
</table>
<p id="pager"></p>
<#include "../user/_script.ftl">
<script>
grid.listUrl = '/security/group_listGroup.action';
function rowHtml(r) {
	var q = '.action?groupid=' + r.id;
	return '<td>' + esc(r.groupTitle) + '</td><td>' + (r.groupDesc || '') + '</td><td>'
		+ '<a href="' + ctx + '/security/group_enterEditGroup' + q + '">修改</a>'
		+ ' <a href="' + ctx + '/security/group_enterGroupRole' + q + '">分配角色</a>'
		+ ' <a href="' + ctx + '/security/group_enterGrantGroupRole' + q + '">可授予角色</a>'
		+ ' <a href="' + ctx + '/security/group_enterGroupUser' + q + '">分配用户</a></td>';
}
renderGrid(JSON.parse('${groups?js_string}'));
</script>
</body>
</html>
