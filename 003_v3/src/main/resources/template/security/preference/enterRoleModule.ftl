<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>首选项权限（按角色）</title>
</head>
<body>
<div><@menuCurrentPosition spaceMark=" &gt; "/></div>
<h3>首选项权限：按角色分配模块</h3>
<p><a href="${base}/security/preference_enterModuleRole.action">按模块分配角色</a></p>
<p>角色：
<select id="roleID" onchange="loadRole()">
<option value="">请选择角色</option>
<#list roles as r><option value="${r.id?c}">${r.title!}</option></#list>
</select>
</p>
<div id="modules">
<#list moduleInfos as mi>
<label><input type="checkbox" name="moduleids" value="${mi.moduleId}"/>${mi.title!mi.moduleId}</label><br/>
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
function boxes() { return document.getElementById('modules').getElementsByTagName('input'); }
function loadRole() {
	var roleID = document.getElementById('roleID').value;
	document.getElementById('result').textContent = '';
	var b = boxes();
	for (var i = 0; i < b.length; i++) b[i].checked = false;
	if (!roleID) return;
	send('${base}/security/preference_listRoleModule.action', 'roleID=' + encodeURIComponent(roleID), function(text) {
		var ids = JSON.parse(text);
		for (var i = 0; i < b.length; i++) b[i].checked = ids.indexOf(b[i].value) >= 0;
	});
}
function save() {
	var roleID = document.getElementById('roleID').value;
	if (!roleID) { alert('请先选择角色。'); return; }
	var ids = [];
	var b = boxes();
	for (var i = 0; i < b.length; i++) if (b[i].checked) ids.push(b[i].value);
	send('${base}/security/preference_roleModule.action', 'roleID=' + encodeURIComponent(roleID)
		+ '&moduleids=' + encodeURIComponent(ids.join(',')), function(text) {
		document.getElementById('result').textContent = text == 'success' ? '保存成功' : text.replace(/^ajax:/, '');
	});
}
</script>
</body>
</html>
