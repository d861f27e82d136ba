<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>首选项权限（按模块）</title>
</head>
<body>
<div><@menuCurrentPosition spaceMark=" &gt; "/></div>
<h3>首选项权限：按模块分配角色</h3>
<p><a href="${base}/security/preference_enterRoleModule.action">按角色分配模块</a></p>
<p>模块：
<select id="moduleID" onchange="loadModule()">
<option value="">请选择模块</option>
<#list moduleInfos as mi><option value="${mi.moduleId}">${mi.title!mi.moduleId}</option></#list>
</select>
</p>
<div id="roles">
<#list roles?values as group>
<div><b>${roles?keys[group?index]}</b>
<#list group as r><label><input type="checkbox" value="${r.id?c}"/>${r.title!}</label> </#list>
</div>
</#list>
</div>
<p><button type="button" onclick="save()">保存</button> <span id="result"></span></p>
<script>
function send(url, body, cb) {
	var x = new XMLHttpRequest();
	x.open('POST', url, true);
	x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded; charset=UTF-8');
	x.onreadystatechange = function() { if (x.readyState == 4) cb(x.responseText); };
	x.send(body);
}
function boxes() { return document.getElementById('roles').getElementsByTagName('input'); }
function loadModule() {
	var moduleID = document.getElementById('moduleID').value;
	document.getElementById('result').textContent = '';
	var b = boxes();
	for (var i = 0; i < b.length; i++) b[i].checked = false;
	if (!moduleID) return;
	send('${base}/security/preference_listModuleRole.action', 'moduleID=' + encodeURIComponent(moduleID), function(text) {
		var ids = JSON.parse(text).map(String);
		for (var i = 0; i < b.length; i++) b[i].checked = ids.indexOf(b[i].value) >= 0;
	});
}
function save() {
	var moduleID = document.getElementById('moduleID').value;
	if (!moduleID) { alert('请先选择模块。'); return; }
	var ids = [];
	var b = boxes();
	for (var i = 0; i < b.length; i++) if (b[i].checked) ids.push(b[i].value);
	send('${base}/security/preference_moduleRole.action', 'moduleID=' + encodeURIComponent(moduleID)
		+ '&roleids=' + encodeURIComponent(ids.join(',')), function(text) {
		document.getElementById('result').textContent = text == 'success' ? '保存成功' : text.replace(/^ajax:/, '');
	});
}
</script>
</body>
</html>
