<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>修改公告</title>
</head>
<body>
<h3>修改公告</h3>
<form id="noticeForm" onsubmit="return submitNotice();">
<input type="hidden" name="data.id" value="<#if data.id??>${data.id?c}</#if>"/>
<p>标题：<input type="text" name="data.title" size="60" value="${(data.title!)?html}"/></p>
<#if isAdmin?? && isAdmin && allowUseDepartment?? && allowUseDepartment>
<p>发布单位编号（空 = 全平台）：<input type="text" name="data.orgId" size="6" value="<#if data.orgId??>${data.orgId?c}</#if>"/></p>
<#else>
<input type="hidden" name="data.orgId" value="<#if data.orgId??>${data.orgId?c}</#if>"/>
</#if>
<p>内容（可用HTML）：<br/><textarea name="content" rows="12" cols="80">${(data.content!)?replace("</textarea", "&lt;/textarea", "i")}</textarea></p>
<p><button type="submit">保存</button> <span id="result"></span>
 <a href="${base}/security/notice_manager.action">返回列表</a></p>
</form>
<script>
function submitNotice() {
	var form = document.getElementById('noticeForm');
	var body = [];
	for (var i = 0; i < form.elements.length; i++) {
		var el = form.elements[i];
		if (el.name && el.value) body.push(encodeURIComponent(el.name) + '=' + encodeURIComponent(el.value));
	}
	var x = new XMLHttpRequest();
	x.open('POST', '${base}/security/notice_edit.action', true);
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
