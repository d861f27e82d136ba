<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>更换样式</title>
</head>
<body>
<h3>更换样式</h3>
<form id="styleForm" onsubmit="return change();">
<#list sysStyleDef as s>
<label><input type="radio" name="userStyle" value="${s.name}"<#if s?is_first> checked="checked"</#if>/>${s.title!s.name}</label><br/>
</#list>
<button type="submit">更换</button> <span id="result"></span>
</form>
<script>
function change() {
	var radios = document.getElementsByName('userStyle');
	var style = '';
	for (var i = 0; i < radios.length; i++) if (radios[i].checked) style = radios[i].value;
	var x = new XMLHttpRequest();
	x.open('POST', '${base}/security/main_changeUserStyle.action', true);
	x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded; charset=UTF-8');
	x.onreadystatechange = function() {
		if (x.readyState == 4) document.getElementById('result').textContent = x.responseText == 'success' ? '更换成功' : x.responseText.replace(/^ajax:/, '');
	};
	x.send('userStyle=' + encodeURIComponent(style));
	return false;
}
</script>
</body>
</html>
