<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>通知公告</title>
</head>
<body>
<h3>通知公告</h3>
<table border="1" cellspacing="0" cellpadding="4" id="notices">
<tr><th>标题</th><th>发布单位</th><th>发布人</th><th>发布时间</th></tr>
<#list notices![] as n>
<tr>
<td><a href="${base}/security/main_viewNotice.action?dataid=${n.id?c}">${(n.title!)?html}</a></td>
<td>${n.orgName!"系统平台"}</td>
<td>${n.creator!}</td>
<td><#if n.createTime??>${n.createTime?string("yyyy-MM-dd HH:mm")}</#if></td>
</tr>
<#else>
<tr><td colspan="4">暂无公告</td></tr>
</#list>
</table>
<p><a href="${base}/security/main_desktop.action">返回桌面</a></p>
</body>
</html>
