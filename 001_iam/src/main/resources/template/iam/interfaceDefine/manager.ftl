<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>接口定义</title>
</head>
<body>
<h3>接口定义</h3>
<form id="searchForm" onsubmit="loadList(1); return false;">
	标题 <input type="text" name="title">
	别名 <input type="text" name="alise">
	类型 <select name="data_type">
		<option value="">全部</option>
		<#list types?keys as key><option value="${key}">${types[key]?html}</option></#list>
	</select>
	<button type="submit">查询</button>
</form>
<p>新增：<#list types?keys as key><a href="${base}/iam/interfaceDefine_enterAdd.action?interfaceType=${key}">${types[key]?html}</a><#sep> | </#list>
	&nbsp; <button type="button" onclick="batchUpdate()">批量修改选中的接口</button></p>
<table id="grid" border="1" cellspacing="0" cellpadding="3">
	<thead><tr><th></th><th>ID</th><th>标题</th><th>别名</th><th>类型</th><th>修改人</th><th>修改时间</th><th>操作</th></tr></thead>
	<tbody></tbody>
</table>
<p><button type="button" onclick="loadList(currPage - 1)">上一页</button>
	<span id="pageInfo"></span>
	<button type="button" onclick="loadList(currPage + 1)">下一页</button></p>

<h4>调用接口</h4>
<p>请求体（JSON，含 _IFACE_ID 或 _IFACE_ALIAS 及接口参数）：</p>
<textarea id="invokeBody" rows="4" cols="80">{"_IFACE_ID": 0}</textarea><br>
<button type="button" onclick="invoke()">调用</button>
<pre id="invokeResult"></pre>

<#include "_script.ftl">
<script>
var currPage = 1, pageSize = 10, totalCount = 0;

function cell(tr, text) {
	var td = document.createElement('td');
	td.textContent = text == null ? '' : text;
	tr.appendChild(td);
	return td;
}

function loadList(page) {
	if (page < 1) return;
	if (totalCount > 0 && (page - 1) * pageSize >= totalCount) return;
	var ps = new URLSearchParams(new FormData(document.getElementById('searchForm')));
	ps.append('currPage', page);
	ps.append('pageSize', pageSize);
	iamPost('interfaceDefine_list', ps, function(text) {
		var json = JSON.parse(text);
		currPage = json.currPage;
		totalCount = json.totalCount;
		var tbody = document.querySelector('#grid tbody');
		tbody.innerHTML = '';
		json.rows.forEach(function(row) {
			var tr = document.createElement('tr');
			var box = document.createElement('input');
			box.type = 'checkbox';
			box.value = row.id;
			box.name = 'ids';
			cell(tr, '').appendChild(box);
			cell(tr, row.id);
			cell(tr, row.title);
			cell(tr, row.alias);
			cell(tr, row.typeTitle);
			cell(tr, row.mender);
			cell(tr, row.modifyDate);
			var ops = cell(tr, '');
			var edit = document.createElement('a');
			edit.href = '${base}/iam/interfaceDefine_enterEdit.action?dataid=' + row.id;
			edit.textContent = '修改';
			ops.appendChild(edit);
			ops.appendChild(document.createTextNode(' '));
			var call = document.createElement('a');
			call.href = 'javascript:void(0)';
			call.textContent = '调用';
			call.onclick = function() {
				document.getElementById('invokeBody').value = JSON.stringify({_IFACE_ID: row.id});
			};
			ops.appendChild(call);
			tbody.appendChild(tr);
		});
		iamShow('pageInfo', '第' + currPage + '页，共' + totalCount + '条');
	});
}

function batchUpdate() {
	var ids = [];
	document.querySelectorAll('#grid input[name=ids]:checked').forEach(function(box) { ids.push(box.value); });
	if (ids.length == 0) {
		alert('请选择接口');
		return;
	}
	location.href = '${base}/iam/interfaceDefine_enterBatchUpdate.action?ids=' + ids.join(',');
}

function invoke() {
	var x = new XMLHttpRequest();
	x.open('POST', IAM_BASE + 'interfaceInvoke_invokeInterface.action', true);
	x.setRequestHeader('Content-Type', 'application/json;charset=UTF-8');
	x.onreadystatechange = function() {
		if (x.readyState == 4) iamShow('invokeResult', x.responseText);
	};
	x.send(document.getElementById('invokeBody').value);
}

loadList(1);
</script>
</body>
</html>
