<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>公告管理</title>
</head>
<body>
<div><@menuCurrentPosition spaceMark=" &gt; "/></div>
<h3>公告管理</h3>
<form id="searchForm" onsubmit="load(1); return false;">
标题：<input type="text" name="data_title"/>
类型：<input type="text" name="noticeType" size="4"/>
发布日期：<input type="date" name="data_begintime"/> 至 <input type="date" name="data_endtime"/>
<#if isAdmin?? && isAdmin && allowUseDepartment?? && allowUseDepartment>
单位编号：<input type="text" name="data_orgId" size="6"/>
</#if>
<button type="submit">查询</button>
<a href="${base}/security/notice_enterAdd.action">新增公告</a>
</form>
<table border="1" cellspacing="0" cellpadding="4">
<thead><tr><th>标题</th><th>发布单位</th><th>发布时间</th><th>发布人</th><th>操作</th></tr></thead>
<tbody id="rows"></tbody>
</table>
<p>
<button type="button" onclick="load(currPage - 1)">上一页</button>
第 <span id="currPage"></span> 页，共 <span id="totalCount"></span> 条
<button type="button" onclick="load(currPage + 1)">下一页</button>
</p>
<script>
var currPage = 1, pageSize = 10, totalCount = 0;
function esc(s) {
	return s == null ? '' : String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;');
}
function load(page) {
	if (page < 1) return;
	if (page > 1 && (page - 1) * pageSize >= totalCount) return;
	var form = document.getElementById('searchForm');
	var body = ['currPage=' + page, 'pageSize=' + pageSize];
	for (var i = 0; i < form.elements.length; i++) {
		var el = form.elements[i];
		if (el.name && el.value) body.push(el.name + '=' + encodeURIComponent(el.value));
	}
	var x = new XMLHttpRequest();
	x.open('POST', '${base}/security/notice_list.action', true);
	x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded; charset=UTF-8');
	x.onreadystatechange = function() {
		if (x.readyState != 4) return;
		var data = JSON.parse(x.responseText);
		currPage = data.currPage;
		totalCount = data.totalCount;
		var html = '';
		for (var i = 0; i < data.rows.length; i++) {
			var r = data.rows[i];
			html += '<tr><td>' + esc(r.title) + '</td><td>' + esc(r.orgName) + '</td><td>' + esc(r.createTime)
				+ '</td><td>' + esc(r.creator) + '</td><td>'
				+ '<a href="${base}/security/notice_view.action?dataid=' + r.id + '">查看</a> '
				+ '<a href="${base}/security/notice_enterEdit.action?dataid=' + r.id + '">修改</a></td></tr>';
		}
		document.getElementById('rows').innerHTML = html;
		document.getElementById('currPage').textContent = currPage;
		document.getElementById('totalCount').textContent = totalCount;
	};
	x.send(body.join('&'));
}
load(1);
</script>
</body>
</html>
