<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>模块首选项</title>
</head>
<body>
<div><@menuCurrentPosition spaceMark=" &gt; "/></div>
<h3>模块首选项</h3>
<p>模块：
<#list moduleInfos as mi>
<a href="#" onclick="loadModule('${mi.moduleId}', this); return false;">${mi.title!mi.moduleId}</a>
<#else>
没有可以设置的模块。
</#list>
</p>
<p id="current"></p>
<div id="preferences"></div>
<script>
var moduleID = null;
function send(url, body, cb) {
	var x = new XMLHttpRequest();
	x.open('POST', url, true);
	x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded; charset=UTF-8');
	x.onreadystatechange = function() { if (x.readyState == 4) cb(x.responseText); };
	x.send(body);
}
function loadModule(id, a) {
	moduleID = id;
	document.getElementById('current').textContent = '当前模块：' + a.textContent;
	send('${base}/security/preference_listPreference.action', 'moduleID=' + encodeURIComponent(id), function(html) {
		document.getElementById('preferences').innerHTML = html;
	});
}
function updatePreference(key, inputId) {
	var value = document.getElementById(inputId).value;
	send('${base}/security/preference_updatePreference.action',
		'moduleID=' + encodeURIComponent(moduleID) + '&preferenceKey=' + encodeURIComponent(key)
		+ '&preferenceValue=' + encodeURIComponent(value), function(text) {
		var msg = document.getElementById(inputId + '_msg');
		if (text.indexOf('ajax:') == 0) {
			msg.textContent = text.substring(5);
		} else {
			document.getElementById(inputId + '_value').innerHTML = text;
			msg.textContent = '已修改';
		}
	});
}
</script>
</body>
</html>
