<#-- 勾选分配页面（用户的组/角色、角色的组/用户、组的角色/用户）共用的宏：
     已拥有的打勾（data-orig="1"），保存时提交 owner参数 + addDataids + delDataids（逗号分隔的ID） -->
<#function toSeq items>
  <#local result = []>
  <#list items![] as item><#local result = result + [item]></#list>
  <#return result>
</#function>
<#function idsOf items>
  <#local result = []>
  <#list items![] as item><#local result = result + [item.id]></#list>
  <#return result>
</#function>
<#function labelOf item kind>
  <#if kind == "user"><#return (item.name!"") + "（" + (item.username!"") + "）">
  <#elseif kind == "role"><#return (item.title!"") + "（" + (item.name!"") + "）">
  <#else><#return item.title!""></#if>
</#function>
<#-- 一项：kind = user/role/group；owned = 已拥有的ID；marked 中含 item[markBy] 时附注 markText -->
<#macro checkItem item kind owned marked markBy markText>
<#local on = owned?seq_contains(item.id)>
<label><input type="checkbox" name="dataid" value="${item.id?c}" data-orig="<#if on>1<#else>0</#if>"<#if on> checked</#if>/>${labelOf(item, kind)?html}<#if marked?seq_contains(item[markBy])> <em>${markText}</em></#if></label>&nbsp;
</#macro>
<#-- 按拼音首字母分组的列表（Map<Character, Collection>） -->
<#macro pinyinList map kind owned marked=[] markBy="id" markText="">
<#-- 键为Character，按位置取值（不按键查找） -->
<#local groups = toSeq(map?values)>
<#list toSeq(map?keys) as letter>
<p><b>${letter}</b>：<#list groups[letter?index] as item><@checkItem item kind owned marked markBy markText/></#list></p>
<#else>
<p>没有可选项。</p>
</#list>
</#macro>
<#-- 按部门分组的用户列表：departments、userMaps（部门ID → 用户，其他 = otherDepart）、departmentObjectMapper -->
<#macro departmentList owned marked=[] markBy="id" markText="">
<#list departments![] as d>
<p><b>${(departmentObjectMapper.getTitle(d)!"")?html}</b>：<#list userMaps[departmentObjectMapper.getId(d)]![] as item><@checkItem item "user" owned marked markBy markText/></#list></p>
</#list>
<p><b>其他</b>：<#list userMaps.otherDepart![] as item><@checkItem item "user" owned marked markBy markText/></#list></p>
</#macro>
<#-- 页面框架：title 标题，action 保存URL，ownerName/ownerId 所属对象参数，back 返回URL -->
<#macro assignPage title action ownerName ownerId back>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${title?html}</title>
</head>
<body>
<h3>${title?html}</h3>
<div id="msg"></div>
<form id="assignForm" onsubmit="saveAssign('${action}', '${ownerName}', '${ownerId}'); return false;">
<#nested>
<p><button type="submit">保存</button> <a href="${base}${back}">返回</a></p>
</form>
<#include "_script.ftl">
</body>
</html>
</#macro>
