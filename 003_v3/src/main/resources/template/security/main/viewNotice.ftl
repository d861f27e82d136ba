<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${(data.title!)?html}</title>
</head>
<body>
<h3 id="title">${(data.title!)?html}</h3>
<p>发布单位：${data.orgName!"系统平台"} 发布时间：<#if data.createTime??>${data.createTime?string("yyyy-MM-dd HH:mm")}</#if></p>
<div id="content">${data.content!}</div>
<p><a href="${base}/security/main_showMore.action">更多公告</a> <a href="${base}/security/main_desktop.action">返回桌面</a></p>
</body>
</html>
