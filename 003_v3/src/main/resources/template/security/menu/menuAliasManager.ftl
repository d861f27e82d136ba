<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>菜单别名</title>
</head>
<body>
<div><@menuCurrentPosition spaceMark=" &gt; "/></div>
<h3>菜单别名</h3>
<#macro aliasTree pid>
<#list menuItems as m>
<#if (m.parent!"") == pid && m.id != pid>
<li>${m.title!m.id}
<#if !m.directory> 别名：<input type="text" class="alias" data-id="${m.id}" value="${m.alias!}"/></#if>
<ul><@aliasTree pid=m.id/></ul>
</li>
</#if>
</#list>
</#macro>
<ul id="aliasTree"><@aliasTree pid=rootId/></ul>
<p><button type="button" onclick="save()">保存</button> <span id="result"></span></p>
<script>
function save() {
	var inputs = document.getElementById('aliasTree').getElementsByTagName('input');
	var body = [];
	for (var i = 0; i < inputs.length; i++) {
		body.push('menuItems[' + i + '].id=' + encodeURIComponent(inputs[i].getAttribute('data-id')));
		body.push('menuItems[' + i + '].alias=' + encodeURIComponent(inputs[i].value));
	}
	var x = new XMLHttpRequest();
	x.open('POST', '${base}/security/menu_saveMenuAlias.action', true);
	x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded; charset=UTF-8');
	x.onreadystatechange = function() {
		if (x.readyState == 4) document.getElementById('result').textContent = x.responseText == 'success' ? '保存成功' : x.responseText.replace(/^ajax:/, '');
	};
	x.send(body.join('&'));
}
</script>
</body>
</html>
