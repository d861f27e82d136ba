<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>新增公告</title>
</head>
<body>
<h3>新增公告</h3>
<form id="noticeForm" onsubmit="return submitNotice();">
<p>标题：<input type="text" name="data.title" size="60"/></p>
<p>类型：<input type="text" name="data.type" size="4"/></p>
<#if isAdmin?? && isAdmin && allowUseDepartment?? && allowUseDepartment>
<p>发布单位编号（空 = 全平台）：<input type="text" name="data.orgId" size="6"/></p>
</#if>
<p>内容（可用HTML）：<br/><textarea name="content" rows="12" cols="80"></textarea></p>
<p><button type="submit">保存</button> <span id="result"></span>
 <a href="${base}/security/notice_manager.action">返回列表</a></p>
</form>
<script>
function submitNotice() {
	var form = document.getElementById('noticeForm');
	var body = [];
	for (var i = 0; i < form.elements.length; i++) {
		var el = form.elements[i];
		if (el.name && (el.value || el.name == 'data.title')) body.push(encodeURIComponent(el.name) + '=' + encodeURIComponent(el.value));
	}
	var x = new XMLHttpRequest();
	x.open('POST', '${base}/security/notice_add.action', true);
	x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded; charset=UTF-8');
	x.onreadystatechange = function() {
		if (x.readyState != 4) return;
		if (x.responseText == 'success') location.href = '${base}/security/notice_manager.action';
		else document.getElementById('result').textContent = x.responseText.replace(/^ajax:/, '');
	};
	x.send(body.join('&'));
	return false;
}
</script>
</body>
</html>
