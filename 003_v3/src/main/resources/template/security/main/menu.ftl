<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>菜单</title>
<base target="mainFrame"/>
</head>
<body>
<#macro menuTree pid>
<#local children = childrenMenuItems[pid]![]>
<#if children?has_content>
<ul>
<#list children as m>
<li><#if m.directory>${m.title!}<#elseif m.external><a href="${m.url}">${m.title!}</a><#else><a href="${base}${m.url}">${m.title!}</a></#if>
<#if m.id != pid><@menuTree pid=m.id/></#if>
</li>
</#list>
</ul>
</#if>
</#macro>
<@menuTree pid=rootMenuID/>
</body>
</html>
