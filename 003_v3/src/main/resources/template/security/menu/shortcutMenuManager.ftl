<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>快捷菜单</title>
</head>
<body>
<div><@menuCurrentPosition spaceMark=" &gt; "/></div>
<h3>快捷菜单</h3>
<#assign ticked = []>
<#list shortcutMenus as s><#assign ticked = ticked + [s.menuID]></#list>
<#macro shortcutTree pid>
<#list menuItems as m>
<#if (m.parent!"") == pid && m.id != pid>
<li><#if m.directory>${m.title!m.id}<#else><label><input type="checkbox" value="${m.id}"<#if ticked?seq_contains(m.id)> checked="checked"</#if>/>${m.title!m.id}</label></#if>
<ul><@shortcutTree pid=m.id/></ul>
</li>
</#if>
</#list>
</#macro>
<ul id="shortcutTree"><@shortcutTree pid=rootId/></ul>
<p><button type="button" onclick="save()">保存</button> <span id="result"></span>
 <a href="${base}/security/main_desktop.action">返回桌面</a></p>
<script>
function save() {
	var inputs = document.getElementById('shortcutTree').getElementsByTagName('input');
	var body = [];
	var k = 0;
	for (var i = 0; i < inputs.length; i++) {
		if (!inputs[i].checked) continue;
		body.push('shortcutMenus[' + k + '].menuID=' + encodeURIComponent(inputs[i].value));
		body.push('shortcutMenus[' + k + '].ordernum=' + (k + 1));
		k++;
	}
	var x = new XMLHttpRequest();
	x.open('POST', '${base}/security/menu_saveShortcutMenu.action', true);
	x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded; charset=UTF-8');
	x.onreadystatechange = function() {
		if (x.readyState == 4) document.getElementById('result').textContent = x.responseText == 'success' ? '保存成功' : x.responseText.replace(/^ajax:/, '');
	};
	x.send(body.join('&'));
}
</script>
</body>
</html>
