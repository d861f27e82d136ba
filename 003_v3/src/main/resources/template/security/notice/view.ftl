<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${(data.title!)?html}</title>
</head>
<body>
<h3 id="title">${(data.title!)?html}</h3>
<p>发布单位：${schoolName!} 发布时间：<#if data.createTime??>${data.createTime?string("yyyy-MM-dd HH:mm")}</#if></p>
<div id="content">${data.content!}</div>
<p><#if isAdmin?? && isAdmin><a href="${base}/security/notice_enterEdit.action?dataid=${(Parameters.dataid)!}">修改</a> </#if><a href="${base}/security/notice_manager.action">返回列表</a></p>
</body>
</html>
