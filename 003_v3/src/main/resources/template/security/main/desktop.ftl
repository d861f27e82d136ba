<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>桌面</title>
</head>
<body>
<#assign ctx = base>
<#macro menuLink m><#if m.external><a href="${m.url}">${m.title!}</a><#else><a href="${base}${m.url}">${m.title!}</a></#if></#macro>
<h3>常用菜单</h3>
<ul id="commonlyMenuItems">
<#list commonlyMenuItems![] as m><li><@menuLink m=m/></li><#else><li>暂无</li></#list>
</ul>
<h3>快捷菜单</h3>
<ul id="shortMenuItems">
<#list shortMenuItems![] as m><li><@menuLink m=m/></li><#else><li>暂无</li></#list>
</ul>
<p><a href="${base}/security/menu_shortcutMenuManager.action">设置快捷菜单</a> <@menuItem menu="notice"/></p>
<h3>在线用户</h3>
<ul id="operators">
<#list operators![] as o><li>${o.name!} (${o.username!})</li><#else><li>暂无</li></#list>
</ul>
<h3>通知公告</h3>
<ul id="notices">
<#if notices?? && notices.results??>
<#list notices.results as n>
<li><a href="${base}/security/main_viewNotice.action?dataid=${n.id?c}">${(n.title!)?html}</a> <#if n.createTime??>${n.createTime?string("yyyy-MM-dd")}</#if></li>
<#else><li>暂无</li>
</#list>
</#if>
</ul>
<p><a href="${base}/security/main_showMore.action">更多公告</a></p>
<h3>我的角色</h3>
<ul id="canOperatorRoleNames">
<#list canOperatorRoleNames![] as r><li>${r}</li></#list>
</ul>
<h3>可分配的角色</h3>
<ul id="canGrantRoles">
<#list canGrantRoles![] as r><li>${r.title!r.name}</li></#list>
</ul>
<#if listArguments?? && listArguments?has_content>
<h3>登录参数</h3>
<ul id="listArguments">
<#list listArguments?keys as k><#assign v = listArguments[k]!""><li>${k}：<#if v?is_sequence>${v?join(",")}<#else>${v}</#if></li></#list>
</ul>
</#if>
</body>
</html>
